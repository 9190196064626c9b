package com.meltarix.portal.ui.maillist.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meltarix.portal.helper.FolderHelper;
import com.meltarix.portal.ui.maillist.MailListActionProvider;
import com.meltarix.portal.ui.maillist.MailListObserver;
import com.meltarix.portal.ui.maillist.MailListUpdateObserver;
import com.meltarix.portal.ui.maillist.data.EmptyViewData;
import com.meltarix.portal.ui.maillist.data.MailListUpsellItem;
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapterUpdate;

import java.util.Collections;
import java.util.Set;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The mail list of one folder: its rows as the processor builds them from the store, reloaded
 * whenever the folder's content changes, and the selection. A folder not stored yet (-1) stands
 * for the account's inbox, which is looked up again on each change until it is there.
 */
public class MailListViewModel extends ViewModel implements MailListUpdateObserver {

    private final MailListProcessor mailListProcessor;
    private final MailListActionProvider mailListActionProvider;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MutableLiveData<MailListAdapterUpdate> mailListUpdate = new MutableLiveData<>();
    private final MutableLiveData<EmptyViewData> emptyViewData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasSelectedMails = new MutableLiveData<>(false);

    private MailListObserver mailListObserver;
    private int observedFolderType = Integer.MIN_VALUE;
    private long accountId;
    private long folderId = -1L;

    public MailListViewModel(MailListProcessor mailListProcessor, MailListActionProvider mailListActionProvider) {
        this.mailListProcessor = mailListProcessor;
        this.mailListActionProvider = mailListActionProvider;
        disposables.add(mailListProcessor.getMailListUpdateFlowable().subscribe(mailListUpdate::setValue));
        disposables.add(mailListProcessor.getEmptyViewDataFlowable().subscribe(emptyViewData::postValue));
        disposables.add(mailListProcessor.getHasSelectedMailIdsFlowable().subscribe(hasSelectedMails::postValue));
    }

    public LiveData<MailListAdapterUpdate> getMailListUpdate() {
        return mailListUpdate;
    }

    public LiveData<EmptyViewData> getEmptyViewData() {
        return emptyViewData;
    }

    public LiveData<Boolean> getHasSelectedMails() {
        return hasSelectedMails;
    }

    public long getFolderId() {
        return folderId;
    }

    public void openFolder(long accountId, long folderId) {
        this.accountId = accountId;
        this.folderId = folderId;
        mailListProcessor.resetVirtualFolderLimit();
        load();
    }

    /**
     * A virtual folder lists 25 more of the mails stored for it.
     */
    public void showMore() {
        mailListProcessor.increaseVirtualFolderLimit();
        load();
    }

    /**
     * The notice above the list was closed: the list goes on without it.
     */
    public void onPclClosed() {
        mailListProcessor.onPclClosed();
        load();
    }

    @Override
    public void onFolderContentChanged() {
        load();
    }

    /**
     * Finds the folder and its type off the main thread, observes the folder's content and loads it.
     */
    private void load() {
        disposables.add(Single.fromCallable(() -> {
            long id = folderId < 0 ? FolderHelper.getDefaultFolderId(accountId) : folderId;
            return new long[]{id, FolderHelper.getFolderServiceType(id)};
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(folder -> {
                    folderId = folder[0];
                    int folderType = (int) folder[1];
                    if (folderType != observedFolderType) {
                        if (mailListObserver != null) {
                            mailListObserver.unregister();
                        }
                        observedFolderType = folderType;
                        mailListObserver = mailListActionProvider.registerFolderUpdateObserver(folderType, this);
                        if (folderId < 0) {
                            // The folder, not stored yet, may have come while it was looked up: it is
                            // looked up again now that changes are observed.
                            load();
                            return;
                        }
                    }
                    mailListProcessor.loadMails(folderId, Collections.emptySet(), accountId);
                }));
    }

    public Set<Long> getSelectedMailIds() {
        return mailListProcessor.getSelectedMailIds();
    }

    public int getNumberOfRealMails() {
        return mailListProcessor.getNumberOfRealMails();
    }

    public void setSelected(long mailId, boolean selected) {
        if (selected) {
            mailListProcessor.addSelectedMailId(mailId);
        } else {
            mailListProcessor.removeSelectedMailId(mailId);
        }
    }

    public void setAllSelected(boolean selected) {
        if (selected) {
            mailListProcessor.selectAllMailIds();
        } else {
            mailListProcessor.clearSelectedMailIds();
        }
    }

    public void addUpsellItem(MailListUpsellItem item) {
        mailListProcessor.addUpsellItem(item);
        // A load that ran meanwhile may hand on the list with the ad; the next one lists the upsell.
        load();
    }

    public void removeUpsellItem(MailListUpsellItem item) {
        mailListProcessor.removeUpsellItem(item);
    }

    @Override
    protected void onCleared() {
        if (mailListObserver != null) {
            mailListObserver.unregister();
        }
        disposables.dispose();
    }
}
