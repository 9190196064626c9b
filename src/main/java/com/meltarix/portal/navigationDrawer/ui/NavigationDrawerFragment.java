/*
 * Builds the drawer as a LinearLayout of text rows, rebuilt whenever the view model emits a new
 * account list or folder list for the account id it was last told to load. onResume reloads
 * through reload(), and tapping an account row loads that account. Row clicks are handed to the
 * parent fragment, cast to MainFragment, so this fragment must be its child. A flag limits the
 * premium link tracking call to one between resets.
 */
package com.meltarix.portal.navigationDrawer.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.dao.AccountDao;
import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostAccount;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.navigationDrawer.data.AccountWithUnreadCount;
import com.meltarix.portal.navigationDrawer.data.DrawerFolder;
import com.meltarix.portal.navigationDrawer.repo.AccountListRepo;
import com.meltarix.portal.navigationDrawer.repo.NavigationDrawerRepo;
import com.meltarix.portal.tracking.MailTrackerSections;
import com.meltarix.portal.ui.foldermanagement.FolderManagementActivity;
import com.meltarix.portal.ui.main.MainFragment;

import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.Dispatchers;

import de.web.mobile.android.mail.R;

/**
 * The content of the folder drawer: all inboxes where there is more than one account, the accounts
 * and the folders of the account shown, each with its unread count, and the way to the folder
 * management. Choosing an account, all inboxes or a folder opens it in the mail tab. Its premium
 * link counts as seen once per opening of the drawer, and only when the whole link is on screen.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Not private, because the component's inject call in onAttach writes it directly.
     */
    public Tracker trackerHelper;

    private boolean premiumLinkTracked;
    private NavigationDrawerViewModel viewModel;
    /**
     * Starts empty so that showContent can run before both lists have arrived.
     */
    private List<AccountWithUnreadCount> accounts = Collections.emptyList();
    private List<DrawerFolder> folders = Collections.emptyList();

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection comes first, so trackerHelper is set before any later callback uses it.
        ComponentProvider.getApplicationComponent().inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ApplicationComponent component = ComponentProvider.getApplicationComponent();
        // ViewModelProvider returns this fragment's existing view model when there is one, so the
        // factory and its two repos, both on the IO dispatcher, are only used the first time.
        viewModel = new ViewModelProvider(this, new NavigationDrawerViewModel.Factory(
                new AccountListRepo(Dispatchers.getIO(), new AccountDao(requireContext(), component.getPreferences())),
                new NavigationDrawerRepo(Dispatchers.getIO(), component.getFolderDao())))
                .get(NavigationDrawerViewModel.class);
        // Observed with the view's lifecycle, so updates stop when the view is destroyed. Each
        // emission rebuilds the drawer together with the other list's latest value.
        viewModel.getAccounts().observe(getViewLifecycleOwner(), accounts -> {
            this.accounts = accounts;
            showContent();
        });
        viewModel.getFolders().observe(getViewLifecycleOwner(), folders -> {
            this.folders = folders;
            showContent();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // reload needs viewModel, which onViewCreated sets. onResume always comes after that.
        reload();
    }

    /**
     * Reads the accounts and folders again, for the account shown (at first the default account),
     * so that changes made in the folder management show on return and new folders and counts
     * each time the drawer opens.
     */
    public void reload() {
        Account account = ComponentProvider.getApplicationComponent().getPreferences().getDefaultAccount();
        // An id the view model already holds wins over the default account, so the drawer stays on
        // the account picked last. A negative id counts as none, and if there is no default
        // account either, nothing is loaded.
        if (viewModel.getAccountId() >= 0) {
            viewModel.load(viewModel.getAccountId());
        } else if (account != null) {
            viewModel.load(account.getId());
        }
    }

    private void showContent() {
        LinearLayout content = requireView().findViewById(R.id.navigationDrawerContent);
        content.removeAllViews();
        // The all-inboxes row is shown only with two or more accounts, and it opens with a null
        // account.
        if (accounts.size() > 1) {
            addRow(content, getString(R.string.virtual_folder_unified_inbox), 0, true).setOnClickListener(v ->
                    ((MainFragment) requireParentFragment()).openAccount(null));
        }
        for (AccountWithUnreadCount account : accounts) {
            // Loads this account's folders into the drawer, then opens the account by the uuid
            // found again through its id.
            addRow(content, account.getName(), account.getUnreadCount(), true).setOnClickListener(v -> {
                viewModel.load(account.getId());
                ((MainFragment) requireParentFragment()).openAccount(new HostAccount(ComponentProvider
                        .getApplicationComponent().getPreferences().getAccount(account.getId()).getUuid()));
            });
        }
        for (DrawerFolder folder : folders) {
            addRow(content, folder.getName(), folder.getUnreadCount(), false).setOnClickListener(v ->
                    ((MainFragment) requireParentFragment()).openFolder(folder.getAccountId(), folder.getId(),
                            folder.getType(), folder.getName()));
        }
        // The account id is read when the row is clicked, not when it is built.
        addRow(content, getString(R.string.navigation_drawer_manage_folders), 0, true).setOnClickListener(v ->
                startActivity(FolderManagementActivity.intent(requireContext(), viewModel.getAccountId())));
        // The smart inbox settings row is added only when getAccount finds an account for the view
        // model's current id.
        Account account = ComponentProvider.getApplicationComponent().getPreferences().getAccount(viewModel.getAccountId());
        if (account != null) {
            addRow(content, getString(R.string.navigation_drawer_smart_inbox_settings), 0, true).setOnClickListener(v ->
                    ((MainFragment) requireParentFragment()).openSmartInboxSettings(account.getUuid()));
        }
    }

    private TextView addRow(LinearLayout content, String name, int unreadCount, boolean bold) {
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.navigation_drawer_item, content, false);
        // A count of 0 or below shows just the name. Otherwise the unread format string gets both
        // values, for example "Inbox" and 3.
        row.setText(unreadCount > 0 ? getString(R.string.navigation_drawer_item_unread, name, unreadCount) : name);
        if (bold) {
            row.setTypeface(row.getTypeface(), android.graphics.Typeface.BOLD);
        }
        content.addView(row);
        return row;
    }

    public boolean isPremiumLinkFullyVisible() {
        View root = getView();
        // Before the view exists, after it is gone, or when the layout has no premium link, the
        // answer is false.
        View premiumLink = root == null ? null : root.findViewById(R.id.navigationDrawerPremiumLink);
        if (premiumLink == null || !premiumLink.isShown()) {
            return false;
        }
        Rect visible = new Rect();
        // getLocalVisibleRect gives the unclipped part of the link. A 300 by 48 link with only 20
        // pixels of height on screen gives a 300 by 20 rect, so the answer is false.
        return premiumLink.getLocalVisibleRect(visible)
                && visible.width() == premiumLink.getWidth()
                && visible.height() == premiumLink.getHeight();
    }

    public void trackPremiumLinkIfNotTracked() {
        if (!premiumLinkTracked) {
            premiumLinkTracked = true;
            trackerHelper.callTracker(MailTrackerSections.FOLDER_LIST_DRAWER_PREMIUM_LINK_VIEW);
        }
    }

    public void resetPremiumLinkTrackingState() {
        premiumLinkTracked = false;
    }
}
