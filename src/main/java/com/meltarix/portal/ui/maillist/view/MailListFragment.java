/*
 * Drives one folder's mail list screen. onViewCreated wires a RecyclerView to MailListAdapter and
 * subscribes to the view model, whose list updates flow through show into the adapter, whose
 * empty-view data sets the empty text, and whose selection flag opens, refreshes or closes the
 * action mode. Selection lives only in the view model; the fragment reads it back by id and
 * matches ids against the adapter's rows when it needs the mail items themselves. Taps, long
 * presses, star toggles, ad swipes and action-mode menu items come back through the interfaces
 * this class implements, and deletes and ad hiding run on the io scheduler.
 */
package com.meltarix.portal.ui.maillist.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.android.pcl.ui.PCLActionDelegate;
import com.meltarix.android.pcl.ui.UriBuilderWrapper;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.ads.AdPlacementProvider;
import com.meltarix.portal.ads.inboxad.GoogleInboxAdLoader;
import com.meltarix.portal.ads.inboxad.InboxAdDeleter;
import com.meltarix.portal.ads.inboxad.InboxAdPreferences;
import com.meltarix.portal.android.mail.compose.ui.dialog.AttachmentsPreviewMailListPreferences;
import com.meltarix.portal.android.mail.tracking.MailModuleTracker;
import com.meltarix.portal.android.mail.types.FolderTypes;
import com.meltarix.portal.cocosconfig.ConfigUpdater;
import com.meltarix.portal.database.providers.clients.AccountProviderClient;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.featuretoggle.Swipe2UpsellInterface;
import com.meltarix.portal.helper.ConnectivityManagerWrapper;
import com.meltarix.portal.helper.contacts.ContactBadgeHelper;
import com.meltarix.portal.helper.refresh.MailRefresherProvider;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.manager.AdFreeIAPConfigBlock;
import com.meltarix.portal.manager.ConfigHandler;
import com.meltarix.portal.manager.RatingTypeConfigBlock;
import com.meltarix.portal.modules.MailIntentResolver;
import com.meltarix.portal.pcl.MailPclMessageProvider;
import com.meltarix.portal.push.PlayStoreAvailabilityHelper;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.ui.MailListItemActions;
import com.meltarix.portal.ui.dialog.ChooseFolderDialogFragment;
import com.meltarix.portal.ui.dialog.ConfirmDeletePreferences;
import com.meltarix.portal.ui.maillist.DeleteAction;
import com.meltarix.portal.ui.maillist.MailComposeStarter;
import com.meltarix.portal.ui.maillist.MailListActionProvider;
import com.meltarix.portal.ui.maillist.data.MailListContentItem;
import com.meltarix.portal.ui.maillist.data.MailListItem;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.data.MailListUpsellItem;
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapter;
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapterFolderUpdate;
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapterUpdate;
import com.meltarix.portal.ui.maillist.view.adapter.MailListInboxAdViewHolder;
import com.meltarix.portal.ui.maillist.view.ads.GoogleInboxAdViewHolder;
import com.meltarix.portal.ui.maillist.view.ads.UpsellConfig;
import com.meltarix.portal.ui.maillist.view.ads.UpsellType;
import com.meltarix.portal.ui.maillist.view.ads.Swipe2UpsellConfigBlock;
import com.meltarix.portal.ui.maillist.view.ads.Swipe2UpsellDebugPreferences;
import com.meltarix.portal.ui.maillist.viewmodel.MailListViewModel;

import de.web.mobile.android.mail.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * The mails of one folder of an account, as the mail store holds them and as it changes, below the
 * folder's in-app notice while there is one. Pulling down refreshes the folder, scrolling to its
 * end loads older mails (and shows more of a virtual folder's); tapping a mail opens it,
 * tapping its badge or a long press selects it, and the selection's actions are in the action
 * mode. Its button starts a new mail.
 */
public class MailListFragment extends Fragment implements MailListItemActions, MailSelectorInterface,
        MailListActionMode, ChooseFolderDialogFragment.Listener {

    /**
     * Argument keys; newInstance writes both and onViewCreated reads them back, so a recreated
     * fragment keeps its account and folder.
     */
    private static final String ACCOUNT_ID = "MailListFragment.AccountId";
    private static final String FOLDER_ID = "MailListFragment.FolderId";

    /**
     * Filled by the application component's inject call in onAttach, so they are set before
     * onViewCreated reads them.
     */
    MailModuleTracker trackerHelper;
    FolderProviderClient folderProviderClient;
    AccountProviderClient accountProviderClient;
    Preferences preferences;
    PersistentCommandEnqueuer persistentCommandEnqueuer;
    FeatureManager featureManager;
    MailRefresherProvider mailRefresherProvider;
    AdPlacementProvider adPlacementProvider;
    ContactBadgeHelper contactBadgeHelper;
    MailIntentResolver mailIntentResolver;
    ActionModeMenuActions actionModeMenuActions;
    MailPclMessageProvider mailPclMessageProvider;
    ConnectivityManagerWrapper connectivityManagerWrapper;
    MailComposeStarter mailComposeStarter;
    Swipe2UpsellConfigBlock swipe2UpsellConfigBlock;
    Swipe2UpsellDebugPreferences swipe2UpsellDebugPreferences;
    GoogleInboxAdLoader googleInboxAdLoader;
    AdFreeIAPConfigBlock adFreeIAPConfigBlock;
    InboxAdPreferences inboxAdPreferences;
    MailListActionProvider mailListActionProvider;
    PlayStoreAvailabilityHelper playStoreAvailabilityHelper;
    ConfirmDeletePreferences confirmDeletePreferences;
    AttachmentsPreviewMailListPreferences attachmentsPreviewMailListPreferences;
    RatingTypeConfigBlock ratingTypeConfigBlock;
    ConfigUpdater configUpdater;
    ConfigHandler configHandler;

    private MailListViewModel viewModel;
    private MailListAdapter adapter;
    private MailSwipeRefreshLayout swipeRefreshLayout;
    private ActionMode actionMode;
    /**
     * Read from the arguments in onViewCreated; the folder id is not kept here but asked of the
     * view model each time.
     */
    private long accountId;
    /**
     * Last folder data received in show; until the first update it is a fresh default instance, so
     * a refresh or scroll before that sees its default folder type.
     */
    private MailListAdapterFolderUpdate folderUpdate = new MailListAdapterFolderUpdate();
    private final InboxAdDeleter inboxAdDeleter = new InboxAdDeleter();

    public static MailListFragment newInstance(long accountId, long folderId) {
        Bundle arguments = new Bundle();
        arguments.putLong(ACCOUNT_ID, accountId);
        arguments.putLong(FOLDER_ID, folderId);
        MailListFragment fragment = new MailListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        // Injection comes before super.onAttach so the fields are set before any fragment
        // machinery runs.
        ComponentProvider.getApplicationComponent().inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mail_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountId = requireArguments().getLong(ACCOUNT_ID);
        // Scoped to this fragment, so the view model with its open folder and selection survives
        // configuration changes while the view is rebuilt.
        viewModel = new ViewModelProvider(this, ComponentProvider.getApplicationComponent()
                .getMailListViewModelFactory()).get(MailListViewModel.class);
        adapter = new MailListAdapter(this, contactBadgeHelper, mailListActionProvider,
                new PCLActionDelegate(mailPclMessageProvider.getPclProvider(),
                        mailPclMessageProvider.getMailPclActionExecutor(), new UriBuilderWrapper()),
                viewModel::onPclClosed);
        RecyclerView recyclerView = view.findViewById(R.id.mailListRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                // Fires on downward scrolls while the last row, counted with any notice row, is
                // visible; for example with 20 adapter rows the trigger is position 19.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    persistentCommandEnqueuer.loadMore(accountId, viewModel.getFolderId());
                    // Virtual folders also widen their shown window in the view model, besides the
                    // load-more command.
                    if (FolderTypes.isVirtualFolderType(folderUpdate.getFolderType())) {
                        viewModel.showMore();
                    }
                }
            }
        });
        // Swipes are limited to ad rows by InboxAdSwipeCallback.getSwipeDirs.
        new ItemTouchHelper(new InboxAdSwipeCallback()).attachToRecyclerView(recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.mailListSwipeRefresh);
        // A user pull passes true so failures are reported; the automatic first refresh below
        // passes false.
        swipeRefreshLayout.setOnRefreshListener(() -> refresh(true));
        TextView emptyText = view.findViewById(R.id.mailListEmptyText);
        view.findViewById(R.id.mailListNewMail).setOnClickListener(v ->
                mailComposeStarter.startCompose(requireActivity(), accountId));

        viewModel.getMailListUpdate().observe(getViewLifecycleOwner(), this::show);
        viewModel.getEmptyViewData().observe(getViewLifecycleOwner(), emptyViewData -> {
            emptyText.setText(emptyViewData.getTextRes());
            // Visibility depends on the adapter's row count, which includes a notice row, so a
            // folder with no mails but a notice hides the text here.
            emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        });
        viewModel.getHasSelectedMails().observe(getViewLifecycleOwner(), hasSelection -> {
            // Three cases: a selection appears with no action mode open, so one is started; the
            // selection is gone, so the mode closes without touching the selection; the selection
            // persists, so title and menu are redrawn for the new count.
            if (hasSelection && actionMode == null) {
                actionMode = ((AppCompatActivity) requireActivity()).startSupportActionMode(new ActionModeCallback());
            } else if (!hasSelection) {
                closeActionModeIfOpen(false);
            } else {
                refreshActionMode();
            }
        });
        // Only on a first creation: after a configuration change the view model already has the
        // folder open, and the refresh is not repeated.
        if (savedInstanceState == null) {
            viewModel.openFolder(accountId, requireArguments().getLong(FOLDER_ID));
            refresh(false);
        }
    }

    private void show(MailListAdapterUpdate update) {
        // Stored first so the action mode refresh at the end and later taps see the new folder
        // type.
        folderUpdate = update.getFolderUpdate();
        adapter.update(update);
        // Any list update ends the pull-to-refresh spinner, including one started by refresh.
        swipeRefreshLayout.setRefreshing(false);
        View emptyText = requireView().findViewById(R.id.mailListEmptyText);
        // Uses the update's items rather than adapter rows, so a notice row does not hide the
        // empty text here.
        emptyText.setVisibility(update.getItems().isEmpty() ? View.VISIBLE : View.GONE);
        refreshActionMode();
    }

    /**
     * Refreshes the folder; the inbox of the account while its folders are not stored yet.
     */
    private void refresh(boolean showErrorToast) {
        long folderId = viewModel.getFolderId();
        // The provider picks the refresher for this folder; if it reports it did not start,
        // nothing else would stop the spinner until the next list update, so it is stopped here.
        boolean started = mailRefresherProvider.getRefresher(accountId, folderId, folderUpdate.getFolderType(),
                false, showErrorToast).refresh();
        if (!started) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    // --- rows ---

    @Override
    public void itemClicked(MailListItem item, int position) {
        // While anything is selected, a tap on a mail toggles its selection instead of opening it;
        // other row kinds still run their actions.
        if (!noneSelected() && item instanceof MailListMailItem) {
            itemChecked((MailListMailItem) item, !isSelected(item.getId()), position);
        } else if (item instanceof MailListContentItem) {
            // The folder's click executor decides what a tap does; filters are passed empty, so an
            // executor using them sees none.
            mailListActionProvider.executeMailItemClickAction((MailListContentItem) item,
                    folderUpdate.getFolderType(), requireActivity(), requireView(), Collections.emptySet());
        } else if (item instanceof MailListUpsellItem) {
            // Opens the target address of whichever source swipe2Upsell picks.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(swipe2Upsell().getTargetUrl())));
        }
    }

    /**
     * The developer override where it is on, else the remote configuration's block.
     */
    private Swipe2UpsellInterface swipe2Upsell() {
        return swipe2UpsellDebugPreferences.isSwipe2UpsellEnabled() ? swipe2UpsellDebugPreferences : swipe2UpsellConfigBlock;
    }

    /**
     * A swiped-away inbox ad is hidden; where swipe-to-upsell is on, every configured number of swipes
     * it gives way to the upsell row instead (the ad-free one only while the ad-free purchase is offered).
     */
    private void inboxAdSwiped(MailListItem item) {
        Swipe2UpsellInterface swipe2Upsell = swipe2Upsell();
        UpsellConfig upsellConfig = UpsellConfig.fromUpsellType(swipe2Upsell.getUpsellType());
        // Example: an AD_FREE upsell counts as offered only while adFreePurchasePossible is true;
        // any other type counts whenever fromUpsellType returns a config for it.
        boolean offered = upsellConfig != null && (swipe2Upsell.getUpsellType() != UpsellType.AD_FREE
                || adFreeIAPConfigBlock.adFreePurchasePossible());
        // Short-circuit order means countSwipe runs only when swipe-to-upsell is on and an upsell
        // is offered; once its result reaches the configured number, the count is reset and an
        // upsell row carrying the ad's ids and config is added.
        if (swipe2Upsell.isSwipe2UpsellEnabled() && offered
                && inboxAdPreferences.countSwipe() >= swipe2Upsell.getNumberOfSwipes()) {
            inboxAdPreferences.resetSwipes();
            viewModel.addUpsellItem(new MailListUpsellItem(item.getAccountId(), item.getFolderId(), item.getMailType(),
                    item.getId(), upsellConfig));
        } else {
            // Runs on the io scheduler as fire-and-forget; the completion and any error are not
            // observed.
            Completable.fromAction(() -> inboxAdDeleter.hideInboxAd(item.getId())).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    private class InboxAdSwipeCallback extends ItemTouchHelper.SimpleCallback {

        InboxAdSwipeCallback() {
            // No drag directions, left and right swipes; getSwipeDirs narrows these per row.
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Any other holder gets 0, so it cannot be swiped.
            return viewHolder instanceof MailListInboxAdViewHolder || viewHolder instanceof GoogleInboxAdViewHolder
                    ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            // Dragging is off, so no move is accepted.
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // The row is looked up at swipe time by adapter position; getItem accounts for the
            // notice row offset.
            inboxAdSwiped(adapter.getItem(viewHolder.getAdapterPosition()));
        }
    }

    @Override
    public void itemLongPressed(MailListMailItem item, int position) {
        // Long press toggles, so on an already selected mail it deselects.
        itemChecked(item, !isSelected(item.getId()), position);
    }

    @Override
    public void itemStarredClicked(MailListMailItem item, boolean starred) {
        // Sent as a persistent command with the requested state rather than changing the row
        // directly.
        persistentCommandEnqueuer.toggleStar(Collections.singleton(item.getId()), starred);
    }

    @Override
    public void itemChecked(MailListMailItem item, boolean checked, int position) {
        // Position is ignored; the view model alone holds the selection, and the action mode
        // follows it through the selection observer.
        viewModel.setSelected(item.getId(), checked);
    }

    @Override
    public void inboxAdDisplayed(MailListItem item) {
        // an inbox ad row counts as seen once it is bound
    }

    @Override
    public void adClicked(MailListItem item, int position) {
        // Clicks on ad rows that are not content items do nothing.
        if (item instanceof MailListContentItem) {
            mailListActionProvider.executeMailItemClickAction((MailListContentItem) item,
                    folderUpdate.getFolderType(), requireActivity(), requireView(), Collections.emptySet());
        }
    }

    @Override
    public void itemUpsellingCloseClicked(MailListUpsellItem item) {
        // Removed from the view model first so the row leaves the list, then the ad behind it is
        // hidden off the main thread.
        viewModel.removeUpsellItem(item);
        Completable.fromAction(() -> inboxAdDeleter.hideInboxAd(item.getId())).subscribeOn(Schedulers.io()).subscribe();
    }

    // --- selection ---

    private Set<MailListMailItem> selectedMails() {
        // Walks all adapter rows, so a selected id whose mail is not among the loaded rows is left
        // out, and each call costs one pass over the rows.
        Set<MailListMailItem> selected = new HashSet<>();
        Set<Long> ids = viewModel.getSelectedMailIds();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MailListItem item = adapter.getItem(i);
            if (item instanceof MailListMailItem && ids.contains(item.getId())) {
                selected.add((MailListMailItem) item);
            }
        }
        return selected;
    }

    @Override
    public boolean isEverySelectionInSpam() {
        // True for any non-empty selection when the shown folder's type is 5; the mails themselves
        // are not inspected.
        return folderUpdate.getFolderType() == 5 && !noneSelected();
    }

    @Override
    public int getSelectedCount() {
        return viewModel.getSelectedMailIds().size();
    }

    @Override
    public boolean allSelected() {
        // Compares against the view model's real mail count rather than adapter rows, so non-mail
        // rows do not count.
        return getSelectedCount() == viewModel.getNumberOfRealMails();
    }

    @Override
    public boolean noneSelected() {
        return viewModel.getSelectedMailIds().isEmpty();
    }

    @Override
    public boolean isSelectionUnread() {
        // True as soon as one selected mail is unread, not only when all are.
        for (MailListMailItem mail : selectedMails()) {
            if (mail.isUnread()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSelectionStarred() {
        for (MailListMailItem mail : selectedMails()) {
            if (mail.isStarred()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAllSelected(boolean selected) {
        viewModel.setAllSelected(selected);
    }

    @Override
    public Set<Long> getSelectedIds() {
        // A copy, so callers may keep or change it while the selection moves on.
        return new HashSet<>(viewModel.getSelectedMailIds());
    }

    @Override
    public boolean isSelected(long mailId) {
        return viewModel.getSelectedMailIds().contains(mailId);
    }

    /**
     * Deletes the selected mails through the folder's delete action, off the main thread.
     */
    @Override
    public void deleteSelected() {
        // The ids are copied before the selection is cleared below, so the background delete still
        // gets them.
        Set<Long> ids = getSelectedIds();
        DeleteAction deleteAction = mailListActionProvider.provideMailDeleteActionHandler(folderUpdate.getFolderType());
        // Folder types without a delete handler skip the delete but still end the selection.
        if (deleteAction != null) {
            Completable.fromAction(() -> deleteAction.delete(ids, accountId)).subscribeOn(Schedulers.io()).subscribe();
        }
        closeActionModeIfOpen(true);
    }

    @Override
    public void onFolderChosen(long accountId, long targetFolderId) {
        // Ids are read before closing, which clears them.
        persistentCommandEnqueuer.moveMails(getSelectedIds(), targetFolderId);
        closeActionModeIfOpen(true);
    }

    @Override
    public void closeActionModeIfOpen(boolean clearSelection) {
        if (clearSelection) {
            viewModel.setAllSelected(false);
        }
        if (actionMode != null) {
            // The field is cleared before finish, so onDestroyActionMode, which finish triggers,
            // sees null and skips its own deselect; clearSelection alone decides that here.
            ActionMode open = actionMode;
            actionMode = null;
            open.finish();
        }
    }

    @Override
    public void refreshActionMode() {
        if (actionMode != null) {
            actionMode.invalidate();
        }
    }

    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.mail_list_action_mode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The title is the selected count as a plain number, refreshed on each invalidate.
            mode.setTitle(String.valueOf(getSelectedCount()));
            actionModeMenuActions.prepareMenu(MailListFragment.this, accountId, folderUpdate.getFolderId(), menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The fragment is passed twice, as selector and as action mode, so menu actions can
            // read the selection and close the mode.
            return actionModeMenuActions.onActionItemClicked(MailListFragment.this, MailListFragment.this,
                    accountId, folderUpdate.getFolderId(), folderUpdate.getFolderType(), item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The field is still set only when the mode ends from outside, such as its close
            // button, and then the selection is cleared too.
            if (actionMode != null) {
                actionMode = null;
                viewModel.setAllSelected(false);
            }
        }
    }
}
