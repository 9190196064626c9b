package com.meltarix.portal.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.meltarix.portal.ui.maillist.MainFragmentDrawerToggle;

import de.web.mobile.android.mail.R;

/**
 * The mail tab: the toolbar with the folder drawer, and the folder that the account selected opens.
 */
public class MainFragment extends Fragment {

    MailModuleTracker tracker;
    MailIntentResolver mailIntentResolver;
    MainFragmentViewModelFactory mainFragmentViewModelFactory;

    private MainFragmentViewModel viewModel;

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
        Toolbar toolbar = view.findViewById(R.id.mainToolbar);
        activity.setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = view.findViewById(R.id.mainDrawerLayout);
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
    }
}
