package com.meltarix.portal.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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
import com.meltarix.portal.android.mail.tracking.MailModuleTracker;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.helper.FolderHelper;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.modules.MailIntentResolver;
import com.meltarix.portal.navigationDrawer.ui.NavigationDrawerFragment;
import com.meltarix.portal.trackandtrace.ui.orders.ShoppingListFragment;
import com.meltarix.portal.ui.maillist.MainFragmentDrawerToggle;
import com.meltarix.portal.ui.maillist.view.MailListFragment;
import com.meltarix.portal.ui.smartinbox.SmartInboxSettingsActivity;

import de.web.mobile.android.mail.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The mail tab: the toolbar with the folder drawer, and the folder that the account selected opens.
 */
public class MainFragment extends Fragment {

    MailModuleTracker tracker;
    MailIntentResolver mailIntentResolver;
    MainFragmentViewModelFactory mainFragmentViewModelFactory;

    private MainFragmentViewModel viewModel;
    private long shownAccountId;
    private final List<Long> folderIds = new ArrayList<>();
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private final ActivityResultLauncher<Intent> smartInboxSettingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    drawerLayout.closeDrawers();
                    viewModel.openSmartInboxCategory(result.getData());
                }
            });

    @Override
    public void onAttach(@NonNull Context context) {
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
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        toolbar = view.findViewById(R.id.mainToolbar);
        activity.setSupportActionBar(toolbar);
        drawerLayout = view.findViewById(R.id.mainDrawerLayout);
        MainFragmentDrawerToggle drawerToggle = new MainFragmentDrawerToggle(activity, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close, tracker, null, this);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        ListView folderList = view.findViewById(R.id.mainDrawerFolders);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                showFolders(folderList);
            }
        });
        folderList.setOnItemClickListener((parent, item, position, id) -> {
            long folderId = folderIds.get(position);
            viewModel.onFolderSelected(shownAccountId, folderId, FolderHelper.getFolderServiceType(folderId));
            drawerLayout.closeDrawers();
        });

        viewModel = new ViewModelProvider(this, mainFragmentViewModelFactory).get(MainFragmentViewModel.class);
        // A folder with a fragment of its own (the orders) shows that instead of a mail list.
        viewModel.getFolderChangeLiveData().observe(getViewLifecycleOwner(), folder ->
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.mainContent, folder.getHasSpecialFragment()
                                ? ShoppingListFragment.newInstance(folder.getAccountId())
                                : MailListFragment.newInstance(folder.getAccountId(),
                                folder.getFolderId() == null ? -1L : folder.getFolderId()))
                        .commit());
        viewModel.getAccountChangeLiveData().observe(getViewLifecycleOwner(), accountAndFolder -> {
            shownAccountId = accountAndFolder.getFirst();
            tracker.trackMailList(0, accountAndFolder.getFirst());
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.mainContent, MailListFragment.newInstance(accountAndFolder.getFirst(),
                            accountAndFolder.getSecond()))
                    .commit();
        });
        Account account = ComponentProvider.getApplicationComponent().getPreferences().getDefaultAccount();
        if (account != null && savedInstanceState == null) {
            toolbar.setSubtitle(account.getEmail());
            viewModel.openDefaultFolderForAccount(account.getId());
        }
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
        toolbar.setTitle(folderName);
        viewModel.onFolderSelected(accountId, folderId, folderType);
        drawerLayout.closeDrawers();
    }

    /**
     * Opens the account's smart inbox settings; a category chosen there opens in this tab.
     */
    public void openSmartInboxSettings(String accountUuid) {
        smartInboxSettingsLauncher.launch(SmartInboxSettingsActivity.intent(requireContext(), accountUuid));
    }

    /**
     * Opens the default folder of the account chosen in the drawer.
     */
    public void openAccount(long accountId) {
        Account account = ComponentProvider.getApplicationComponent().getPreferences().getAccount(accountId);
        if (account != null) {
            toolbar.setSubtitle(account.getEmail());
        }
        viewModel.openDefaultFolderForAccount(accountId);
    }

    /**
     * Lists the shown account's folders, its smart inbox's among them, in the drawer.
     */
    private void showFolders(ListView folderList) {
        Map<Long, String> folders = new FolderProviderClient().getFolderNames(shownAccountId, true);
        folderIds.clear();
        folderIds.addAll(folders.keySet());
        folderList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1,
                new ArrayList<>(folders.values())));
    }
}
