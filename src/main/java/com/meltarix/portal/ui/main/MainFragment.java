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
import com.meltarix.portal.android.mail.tracking.MailModuleTracker;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.modules.MailIntentResolver;
import com.meltarix.portal.navigationDrawer.ui.NavigationDrawerFragment;
import com.meltarix.portal.ui.maillist.MainFragmentDrawerToggle;
import com.meltarix.portal.ui.smartinbox.SmartInboxSettingsActivity;

import de.web.mobile.android.mail.R;

/**
 * The mail tab: the toolbar with the folder drawer, and the folder that the account selected opens.
 */
public class MainFragment extends Fragment {

    MailModuleTracker tracker;
    MailIntentResolver mailIntentResolver;
    MainFragmentViewModelFactory mainFragmentViewModelFactory;

    private MainFragmentViewModel viewModel;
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

        viewModel = new ViewModelProvider(this, mainFragmentViewModelFactory).get(MainFragmentViewModel.class);
        viewModel.getAccountChangeLiveData().observe(getViewLifecycleOwner(), accountAndFolder ->
                tracker.trackMailList(0, accountAndFolder.getFirst()));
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
}
