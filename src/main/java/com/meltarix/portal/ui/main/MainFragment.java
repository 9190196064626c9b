/*
 * Hosts the mail tab. It makes the toolbar the activity's action bar, wires the drawer toggle, and
 * adds a listener that reloads the drawer fragment each time the drawer opens fully. It swaps the
 * child fragment in the content area whenever the view model reports a folder or account change.
 * On first creation it opens the folder named by the activity's intent, or else the default
 * account's default folder, and adds the drawer fragment. The drawer calls openFolder, openAccount
 * and openSmartInboxSettings; these set the toolbar text at once and hand the choice to the view
 * model, whose LiveData then replaces the content.
 */
package com.meltarix.portal.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.entities.FolderEntity;
import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostAccount;
import com.meltarix.portal.android.mail.tracking.MailModuleTracker;
import com.meltarix.portal.helper.FolderHelperWrapper;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.modules.MailIntentResolver;
import com.meltarix.portal.navigationDrawer.ui.NavigationDrawerFragment;
import com.meltarix.portal.trackandtrace.ui.orders.ShoppingListFragment;
import com.meltarix.portal.ui.maillist.MainFragmentDrawerToggle;
import com.meltarix.portal.ui.maillist.view.MailListFragment;
import com.meltarix.portal.ui.smartinbox.SmartInboxSettingsActivity;

import de.web.mobile.android.mail.R;

/**
 * The mail tab: the toolbar with the folder drawer, and the folder that the account selected opens.
 */
public class MainFragment extends Fragment {

    /**
     * Set by the application component in onAttach and first read in onViewCreated.
     */
    MailModuleTracker tracker;
    MailIntentResolver mailIntentResolver;
    MainFragmentViewModelFactory mainFragmentViewModelFactory;

    private MainFragmentViewModel viewModel;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    /**
     * Registered while the fragment is being constructed, because AndroidX accepts
     * registerForActivityResult only before the fragment is created. The callback uses
     * drawerLayout, toolbar and viewModel, which exist only once onViewCreated has run.
     */
    private final ActivityResultLauncher<Intent> smartInboxSettingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled settings screen, or one that returns no data, leaves the tab as it
                // is. Only an OK result with data closes the drawer, shows the returned title and
                // opens the category.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    drawerLayout.closeDrawers();
                    toolbar.setTitle(result.getData().getStringExtra("SmartViewTitle"));
                    viewModel.openSmartInboxCategory(result.getData());
                }
            });

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection comes before super.onAttach, so the injected fields are filled before any
        // later lifecycle step can read them.
        ComponentProvider.getApplicationComponent().inject(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        toolbar = view.findViewById(R.id.mainToolbar);
        activity.setSupportActionBar(toolbar);
        drawerLayout = view.findViewById(R.id.mainDrawerLayout);
        // The toggle gets this fragment itself, and the tracker, so it can report drawer movement.
        MainFragmentDrawerToggle drawerToggle = new MainFragmentDrawerToggle(activity, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close, tracker, null, this);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState brings the toggle into step with the drawer's state at the moment it is
        // attached.
        drawerToggle.syncState();
        // Each full opening reloads the drawer's content. The cast relies on the child at
        // mainDrawer being the NavigationDrawerFragment added below, or restored by the fragment
        // manager after re-creation.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                ((NavigationDrawerFragment) getChildFragmentManager().findFragmentById(R.id.mainDrawer)).reload();
            }
        });

        // Scoped to this fragment and built by the injected factory, so the same view model
        // survives a configuration change.
        viewModel = new ViewModelProvider(this, mainFragmentViewModelFactory).get(MainFragmentViewModel.class);
        // A folder with a fragment of its own (the orders) shows that instead of a mail list.
        viewModel.getFolderChangeLiveData().observe(getViewLifecycleOwner(), folder ->
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.mainContent, folder.getHasSpecialFragment()
                                ? ShoppingListFragment.newInstance(folder.getAccountId())
                                : MailListFragment.newInstance(folder.getAccountId(),
                                folder.getFolderId() == null ? -1L : folder.getFolderId()))
                        .commit());
        // The pair's first value is the account id, which is both tracked and handed to the mail
        // list; the second is the folder id.
        viewModel.getAccountChangeLiveData().observe(getViewLifecycleOwner(), accountAndFolder -> {
            tracker.trackMailList(0, accountAndFolder.getFirst());
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.mainContent, MailListFragment.newInstance(accountAndFolder.getFirst(),
                            accountAndFolder.getSecond()))
                    .commit();
        });
        // May be null when no default account is set; the branch below then opens nothing.
        Account account = ComponentProvider.getApplicationComponent().getPreferences().getDefaultAccount();
        // An intent may name the folder to open: a refused mail's notification names the drafts
        // (MailOutboxSyncModuleAdapter.getDraftFolderIntent), the login the new account's inbox.
        FolderEntity folder = ComponentProvider.getApplicationComponent().getFolderDao()
                .getFolder(requireActivity().getIntent().getLongExtra("MailListFragment.FolderId", -1L));
        // The intent's folder takes precedence over the default account. Both apply only on first
        // creation; after re-creation the restored child fragments keep what was shown.
        if (folder != null && savedInstanceState == null) {
            // The subtitle names the account that owns the folder, not the default account.
            toolbar.setSubtitle(ComponentProvider.getApplicationComponent().getPreferences()
                    .getAccount(folder.getAccountId()).getEmail());
            // The toolbar takes the activity's title once the activity is created.
            activity.setTitle(folder.getName());
            viewModel.onFolderSelected(folder.getAccountId(), folder.getId(), folder.getType());
        } else if (account != null && savedInstanceState == null) {
            toolbar.setSubtitle(account.getEmail());
            viewModel.openDefaultFolderForAccount(account.getId());
        }
        // Added only once; on re-creation the fragment manager restores the drawer fragment
        // itself.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.mainDrawer, new NavigationDrawerFragment())
                    .commit();
        }
    }

    /**
     * Opens the folder chosen in the drawer and closes the drawer.
     */
    public void openFolder(long accountId, long folderId, int folderType, String folderName) {
        // The title is set at once, while the content is replaced later, through the view model's
        // folder LiveData.
        toolbar.setTitle(folderName);
        viewModel.onFolderSelected(accountId, folderId, folderType);
        drawerLayout.closeDrawers();
    }

    /**
     * Opens the account's smart inbox settings; a category chosen there opens in this tab.
     */
    public void openSmartInboxSettings(String accountUuid) {
        // The chosen category comes back through smartInboxSettingsLauncher, which closes the
        // drawer and opens it.
        smartInboxSettingsLauncher.launch(SmartInboxSettingsActivity.intent(requireContext(), accountUuid));
    }

    /**
     * Opens the default folder of the account chosen in the drawer; for all accounts (null) the
     * unified inbox. As for a folder, the list is titled with the folder's name and the drawer closes.
     */
    public void openAccount(@Nullable HostAccount hostAccount) {
        // For null, the account lookup is done with a null uuid; a null account here stands for
        // all accounts.
        Account account = ComponentProvider.getApplicationComponent().getPreferences()
                .getAccount(hostAccount == null ? null : hostAccount.getUuid());
        toolbar.setSubtitle(account == null ? getString(R.string.virtual_folder_unified_inbox) : account.getEmail());
        // -100 stands for all accounts, as in the view model.
        FolderDao folderDao = ComponentProvider.getApplicationComponent().getFolderDao();
        FolderEntity folder = folderDao.getFolder(new FolderHelperWrapper(folderDao)
                .getDefaultFolderId(account == null ? -100L : account.getId()));
        // When no default folder is found, the toolbar keeps its previous title.
        if (folder != null) {
            toolbar.setTitle(folder.getName());
        }
        viewModel.onAccountSelected(hostAccount);
        drawerLayout.closeDrawers();
    }
}
