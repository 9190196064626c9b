/*
 * Builds MainFragmentViewModel from the preferences, the folder helper and the folder DAO it is
 * given, and adds the IO dispatcher for the view model's database work.
 */
package com.meltarix.portal.ui.main;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.helper.FolderHelperWrapper;

import kotlinx.coroutines.Dispatchers;

/**
 * Creates MainFragmentViewModel, whose database work runs on the IO dispatcher.
 */
public class MainFragmentViewModelFactory implements ViewModelProvider.Factory {

    /**
     * Held only to be passed on to each view model that create builds.
     */
    private final Preferences preferences;
    private final FolderHelperWrapper folderHelperWrapper;
    private final FolderDao folderDao;

    public MainFragmentViewModelFactory(Preferences preferences, FolderHelperWrapper folderHelperWrapper,
                                        FolderDao folderDao) {
        this.preferences = preferences;
        this.folderHelperWrapper = folderHelperWrapper;
        this.folderDao = folderDao;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not checked, so this factory serves only MainFragmentViewModel; asking it
        // for any other class fails with ClassCastException at the caller.
        return (T) new MainFragmentViewModel(preferences, folderHelperWrapper, folderDao, Dispatchers.getIO());
    }
}
