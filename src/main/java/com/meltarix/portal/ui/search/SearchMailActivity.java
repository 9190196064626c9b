/*
 * Lists stored mails that match a query and lets them be selected for bulk actions. showStored
 * runs the query against the mail store through SearchMailSQLHelper and is called on submit, on
 * restore, when the view model reports a finished server search for the shown query, and when
 * MailDbObserver reports a change; shownQuery and serverSearchPending are the state these paths
 * share. The ids in selectedIds drive the action mode: itemChecked opens or closes it, and
 * ActionModeCallback asks ActionModeMenuActions to prepare and handle its menu. Deleting goes
 * through the delete action of the first selected mail's folder type, moving and starring through
 * PersistentCommandEnqueuer.
 */
package com.meltarix.portal.ui.search;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltarix.portal.android.mail.compose.ui.dialog.AttachmentsPreviewMailListPreferences;
import com.meltarix.portal.android.mail.tracking.MailModuleTracker;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.android.mail.trusteddialog.TrustedDialogRepo;
import com.meltarix.portal.database.providers.clients.AccountProviderClient;
import com.meltarix.portal.database.providers.clients.AttachmentProviderClient;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.helper.contacts.ContactBadgeHelper;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.ui.BaseActivity;
import com.meltarix.portal.ui.MailListItemActions;
import com.meltarix.portal.helper.FolderHelper;
import com.meltarix.portal.ui.dialog.ChooseFolderDialogFragment;
import com.meltarix.portal.ui.dialog.ConfirmDeletePreferences;
import com.meltarix.portal.ui.maillist.DeleteAction;
import com.meltarix.portal.ui.maillist.MailListActionProvider;
import com.meltarix.portal.ui.maillist.data.MailListContentItem;
import com.meltarix.portal.ui.maillist.data.MailListItem;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.data.MailListUpsellItem;
import com.meltarix.portal.ui.maillist.view.ActionModeMenuActions;
import com.meltarix.portal.ui.maillist.view.MailListActionMode;
import com.meltarix.portal.ui.maillist.view.MailListAttachmentView;
import com.meltarix.portal.ui.maillist.view.MailSelectorInterface;
import com.meltarix.portal.ui.maillist.viewmodel.MailDbObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.web.mobile.android.mail.R;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * The mail search: a query is sent to the server, its hits are stored and the stored mails that
 * match it are listed, at once from the store and again when the server's hits are stored; the list
 * follows changes of the store. Started from the mail tab's menu; searches every account. Tapping a
 * hit opens it, a long press selects it for the bulk actions of the action mode.
 */
public class SearchMailActivity extends BaseActivity implements MailListItemActions, MailSelectorInterface,
        MailListAttachmentView.ClickListener, MailListActionMode, ChooseFolderDialogFragment.Listener {

    MailProviderClient mailProviderClient;
    AccountProviderClient accountProviderClient;
    Tracker commonTracker;
    MailModuleTracker mailModuleTracker;
    PersistentCommandEnqueuer persistentCommandEnqueuer;
    ContactBadgeHelper contactBadgeHelper;
    FeatureManager featureManager;
    ActionModeMenuActions actionModeMenuActions;
    FolderNameExtractor folderNameExtractor;
    SearchActivityViewModelFactory searchActivityViewModelFactory;
    TrustedDialogRepo trustedDialogRepo;
    MailListActionProvider mailListActionProvider;
    ConfirmDeletePreferences confirmDeletePreferences;
    AttachmentsPreviewMailListPreferences attachmentsPreviewMailListPreferences;
    AttachmentProviderClient attachmentProviderClient;

    /**
     * The selected mail ids, kept apart from the list: an id stays selected when a relisting drops
     * its mail, and selectedMails then leaves it out.
     */
    private final Set<Long> selectedIds = new HashSet<>();
    private final SearchMailSQLHelper searchMailSQLHelper = new SearchMailSQLHelper();
    private SearchMailRecyclerViewAdapter adapter;
    private View emptyView;
    /**
     * The query the list shows; null until the first query, and matched against each finished
     * server search.
     */
    private String shownQuery;
    /**
     * True from a submit until the server search for the shown query ends; while true, an empty
     * list shows no "No mails found".
     */
    private boolean serverSearchPending;
    private MailDbObserver mailDbObserver;
    /**
     * The open action mode, or null when none is shown.
     */
    private ActionMode actionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mail);
        adapter = new SearchMailRecyclerViewAdapter(this, this, this, contactBadgeHelper, mailListActionProvider,
                false, this);
        RecyclerView list = findViewById(R.id.searchMailRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        emptyView = findViewById(R.id.searchMailEmptyView);
        if (savedInstanceState != null) {
            // The flag is read before showStored so the restored list shows or hides the empty
            // view as before. The retained view model's searchDone replays its last query to the
            // new observer, so a search that ended meanwhile still clears the flag when it
            // matches.
            serverSearchPending = savedInstanceState.getBoolean("serverSearchPending");
            String savedQuery = savedInstanceState.getString("shownQuery");
            if (savedQuery != null) {
                showStored(savedQuery);
            }
        }
        SearchActivityViewModel viewModel = new ViewModelProvider(this, searchActivityViewModelFactory)
                .get(SearchActivityViewModel.class);
        // A search that ends after a later one was sent lists nothing of its own.
        viewModel.getSearchDone().observe(this, query -> {
            // Example: "tax" then "taxes" are submitted; if "tax" ends last, it differs from the
            // shown "taxes", the flag stays true and only the end of "taxes" relists.
            if (query.equals(shownQuery)) {
                serverSearchPending = false;
                showStored(query);
            }
        });
        // Relists the shown query on each change MailDbObserver reports; before the first query
        // there is nothing to relist.
        mailDbObserver = new MailDbObserver(this, () -> {
            if (shownQuery != null) {
                showStored(shownQuery);
            }
        });
        mailDbObserver.register();
        SearchView searchView = findViewById(R.id.searchMailQuery);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The flag is set before showStored, so an empty local result shows no "No mails
                // found" while the server is asked; showStored also sets shownQuery before the
                // search starts, so its searchDone can match.
                serverSearchPending = true;
                showStored(query);
                // -100 is the same account value showStored builds the stored query with.
                viewModel.search(query, -100);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false keeps the SearchView's default handling; typing alone starts no
                // search.
                return false;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both are saved so a recreated screen relists the query and keeps waiting for the server.
        outState.putString("shownQuery", shownQuery);
        outState.putBoolean("serverSearchPending", serverSearchPending);
    }

    @Override
    protected void onDestroy() {
        mailDbObserver.unregister();
        super.onDestroy();
    }

    /**
     * Lists the stored mails that hold the query anywhere in the searched columns; "No mails found"
     * waits for the server's answer.
     */
    private void showStored(String query) {
        shownQuery = query;
        // The query is wrapped in %, the SQL LIKE wildcard for any run of characters, so "tax"
        // also matches "syntax".
        SqlParamData sqlParamData = searchMailSQLHelper.getSearchSQLParamHelperFor("%" + query + "%", -100);
        List<MailListItem> hits = new ArrayList<>(mailProviderClient.getMailsAsListItem(sqlParamData.getSql(),
                sqlParamData.getArgs()));
        adapter.submitList(hits);
        emptyView.setVisibility(hits.isEmpty() && !serverSearchPending ? View.VISIBLE : View.GONE);
        // The new list may change which selected mails are listed, so the action mode's title and
        // menu are prepared again.
        refreshActionMode();
    }

    @Override
    protected void inject() {
        ComponentProvider.getApplicationComponent().inject(this);
    }

    @Override
    public void itemClicked(MailListItem item, int position) {
        // While a selection exists, tapping a mail toggles it instead of opening it; other content
        // items open through the action provider with their folder's service type.
        if (!noneSelected() && item instanceof MailListMailItem) {
            itemChecked((MailListMailItem) item, !isSelected(item.getId()), position);
        } else if (item instanceof MailListContentItem) {
            mailListActionProvider.executeMailItemClickAction((MailListContentItem) item,
                    FolderHelper.getFolderServiceType(item.getFolderId()), this,
                    findViewById(R.id.searchMailRecyclerView), Collections.emptySet());
        }
    }

    @Override
    public void itemLongPressed(MailListMailItem item, int position) {
        // The first long press selects a mail and so opens the action mode through itemChecked.
        itemChecked(item, !isSelected(item.getId()), position);
    }

    @Override
    public void itemStarredClicked(MailListMailItem item, boolean starred) {
        persistentCommandEnqueuer.toggleStar(Collections.singleton(item.getId()), starred);
    }

    @Override
    public void itemChecked(MailListMailItem item, boolean checked, int position) {
        if (checked) {
            selectedIds.add(item.getId());
        } else {
            selectedIds.remove(item.getId());
        }
        adapter.notifyItemChanged(position);
        // The first selected mail starts the action mode; removing the last one closes it without
        // clearing, as the set is already empty; any other change only refreshes the title and
        // menu.
        if (actionMode == null && !selectedIds.isEmpty()) {
            actionMode = startSupportActionMode(new ActionModeCallback());
        } else if (selectedIds.isEmpty()) {
            closeActionModeIfOpen(false);
        } else {
            refreshActionMode();
        }
    }

    @Override
    public void inboxAdDisplayed(MailListItem item) {
        // the search lists no inbox ads
    }

    @Override
    public void adClicked(MailListItem item, int position) {
        // the search lists no ads
    }

    @Override
    public void itemUpsellingCloseClicked(MailListUpsellItem item) {
        // the search lists no upsell rows
    }

    @Override
    public void onAttachmentClicked(long mailId, MailListAttachmentView.DataItem attachment) {
        // attachments are not shown in the search list
    }

    @Override
    public boolean isEverySelectionInSpam() {
        return false;
    }

    @Override
    public int getSelectedCount() {
        return selectedIds.size();
    }

    @Override
    public boolean allSelected() {
        return selectedIds.size() == adapter.getItemCount();
    }

    @Override
    public boolean noneSelected() {
        return selectedIds.isEmpty();
    }

    @Override
    public boolean isSelectionUnread() {
        // True when any selected listed mail is unread; an empty selection gives false.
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

    /**
     * Built from the adapter's current list, in its order, so selected ids whose mails are no
     * longer listed are left out.
     */
    private List<MailListMailItem> selectedMails() {
        List<MailListMailItem> selected = new ArrayList<>();
        for (MailListItem item : adapter.extractList()) {
            if (item instanceof MailListMailItem && selectedIds.contains(item.getId())) {
                selected.add((MailListMailItem) item);
            }
        }
        return selected;
    }

    /**
     * The account of the selected mails, or -100 (all accounts) when they are of several.
     */
    private long selectionAccountId() {
        // Trace: accounts 3 and 3 give 3; 3 then 5 give -100 at the second mail; no selected mail
        // gives -100.
        long accountId = -100L;
        for (MailListMailItem mail : selectedMails()) {
            if (accountId != -100L && accountId != mail.getAccountId()) {
                return -100L;
            }
            accountId = mail.getAccountId();
        }
        return accountId;
    }

    @Override
    public void setAllSelected(boolean selected) {
        selectedIds.clear();
        if (selected) {
            for (MailListItem item : adapter.extractList()) {
                // Every listed row's id is added, whatever kind of item it is.
                selectedIds.add(item.getId());
            }
        }
        adapter.notifyDataSetChanged();
        // Deselecting all closes the action mode; selecting all leaves it as it is.
        if (!selected) {
            closeActionModeIfOpen(false);
        }
    }

    @Override
    public Set<Long> getSelectedIds() {
        return new HashSet<>(selectedIds);
    }

    @Override
    public boolean isSelected(long mailId) {
        return selectedIds.contains(mailId);
    }

    /**
     * Deletes the selected mails through the delete action of the mail store's folders, off the main
     * thread.
     */
    @Override
    public void deleteSelected() {
        List<MailListMailItem> selected = selectedMails();
        // With no selected mail in the list nothing happens, and the action mode stays open.
        if (selected.isEmpty()) {
            return;
        }
        // All selected ids are deleted, also those no longer listed, with one account value from
        // selectionAccountId.
        Set<Long> ids = getSelectedIds();
        long accountId = selectionAccountId();
        // The handler is chosen by the first selected mail's folder service type and used for the
        // whole selection.
        DeleteAction deleteAction = mailListActionProvider.provideMailDeleteActionHandler(
                FolderHelper.getFolderServiceType(selected.get(0).getFolderId()));
        // Without a handler nothing is deleted, but the selection is still cleared and the action
        // mode closed.
        if (deleteAction != null) {
            Completable.fromAction(() -> deleteAction.delete(ids, accountId)).subscribeOn(Schedulers.io()).subscribe();
        }
        closeActionModeIfOpen(true);
    }

    @Override
    public void onFolderChosen(long accountId, long targetFolderId) {
        // All selected ids are moved to the chosen folder, then the selection is cleared.
        persistentCommandEnqueuer.moveMails(getSelectedIds(), targetFolderId);
        closeActionModeIfOpen(true);
    }

    @Override
    public void closeActionModeIfOpen(boolean clearSelection) {
        if (clearSelection) {
            selectedIds.clear();
            adapter.notifyDataSetChanged();
        }
        if (actionMode != null) {
            // The field is cleared before finish, which calls onDestroyActionMode; that callback
            // then sees null and leaves the selection alone, so closeActionModeIfOpen(false) keeps
            // the ids.
            ActionMode open = actionMode;
            actionMode = null;
            open.finish();
        }
    }

    @Override
    public void refreshActionMode() {
        if (actionMode != null) {
            // Invalidating runs onPrepareActionMode again, which sets the title and the menu.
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
            mode.setTitle(String.valueOf(getSelectedCount()));
            // The menu is prepared for the selection's account, -100 when the selected mails are
            // of several accounts.
            actionModeMenuActions.prepareMenu(SearchMailActivity.this, selectionAccountId(), -1L, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return actionModeMenuActions.onSearchActionItemClicked(SearchMailActivity.this, SearchMailActivity.this,
                    SearchMailActivity.this, selectionAccountId(), item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The field is non-null here only when the mode is closed from outside, such as by its
            // done button or back; the selection is then cleared and every row redrawn.
            if (actionMode != null) {
                actionMode = null;
                selectedIds.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
