/*
 * Turns folder load requests into mail list adapter updates and keeps the selection, upsell
 * replacements and promotional message state that those updates carry. loadMails pushes a folder
 * id and filter set into a request stream; each request is loaded on an io thread by
 * ProcessorInitializingCallable, which builds a fresh id-to-item map, swaps it into mailIdItemMap
 * and returns a snapshot that is published on the main thread. Selection and upsell methods edit
 * the same map under the instance lock and publish a new snapshot at once. Empty-state data and
 * whether anything is selected go out on their own streams, each buffering only the latest value.
 */
package com.meltarix.portal.ui.maillist.viewmodel;

import androidx.core.util.Pair;

import com.meltarix.android.pcl.model.PCLMessage;
import com.meltarix.android.pcl.ui.PCLActionDelegate;
import com.meltarix.android.pcl.ui.UriBuilderWrapper;
import com.meltarix.portal.android.database.MailProvider;
import com.meltarix.portal.android.lib.string.StringUtils;
import com.meltarix.portal.android.lib.util.Optional;
import com.meltarix.portal.android.mail.trusteddialog.TrustedDialogRepo;
import com.meltarix.portal.android.mail.types.FolderTypes;
import com.meltarix.portal.database.MailListItemTypeHelper;
import com.meltarix.portal.database.orm.MailFolder;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.helper.FolderHelper;
import com.meltarix.portal.helper.FolderHelperWrapper;
import com.meltarix.portal.helper.contacts.ContactBadgeHelper;
import com.meltarix.portal.model.MessageType;
import com.meltarix.portal.pcl.MailPclMessageProvider;
import com.meltarix.portal.pcl.PclLocation;
import com.meltarix.portal.ui.maillist.MailListActionProvider;
import com.meltarix.portal.ui.maillist.data.EmptyViewData;
import com.meltarix.portal.ui.maillist.data.MailListItem;
import com.meltarix.portal.ui.maillist.data.MailListMailItem;
import com.meltarix.portal.ui.maillist.data.MailListUpsellItem;
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapterFolderUpdate;
import com.meltarix.portal.ui.maillist.view.adapter.MailListAdapterUpdate;
import com.meltarix.portal.ui.maillist.view.ads.UpsellConfig;
import com.meltarix.portal.ui.maillist.viewmodel.converter.MailListInboxAdItemConverterFactory;

import io.reactivex.BackpressureOverflowStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections4.multimap.HashSetValuedHashMap;
import org.apache.commons.collections4.set.UnmodifiableSet;

import timber.log.Timber;

public class MailListProcessor {

    private final FolderHelperWrapper folderHelper;
    private final ContactBadgeHelper contactBadgeHelper;
    private final FolderProviderClient folderProviderClient;
    private final MailPclMessageProvider mailPclMessageProvider;
    private final PCLActionDelegate pclActionDelegate;
    private final TrustedDialogRepo trustedDialogRepo;
    private final MailListActionProvider mailListActionProvider;
    private final MailListInboxAdItemConverterFactory converterFactory;

    /**
     * Load requests as folder id and active filter pairs; replaced by a new processor when the
     * load stream fails, and loadMails always reads this field, so it reaches the replacement.
     */
    private PublishProcessor<Pair<Long, Set<MailFilter>>> processor = PublishProcessor.create();
    private PublishProcessor<MailListAdapterUpdate> mailListAdapterUpdateProcessor = PublishProcessor.create();
    private PublishProcessor<EmptyViewData> emptyViewDataPublishProcessor = PublishProcessor.create();
    private PublishProcessor<Boolean> hasSelectedMailIdsProcessor = PublishProcessor.create();
    private Disposable mailListProcessorDisposable;

    private MailListAdapterFolderUpdate currentFolderMetaInfo;
    /**
     * Current list contents keyed by item id in display order; replaced wholesale after each load
     * and edited in place by the selection and upsell methods under the instance lock.
     */
    private Map<Long, MailListItem> mailIdItemMap = new LinkedHashMap<>();
    /**
     * Backed by a ConcurrentHashMap so the io-thread load can read it and entries can be removed
     * while it is being iterated.
     */
    private Set<Long> selectedMailIds = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Upsell configurations by mail id; on each load a mail whose id is here is shown as an upsell
     * item instead of its converted row.
     */
    private HashMap<Long, UpsellConfig> visibleUpsellItems = new HashMap<>();
    private int numberOfRealMails;
    private long accountId;
    private PCLMessage pclMessage = null;
    private boolean containsAds = false;
    private boolean shouldIncreaseCountIfPclPresent = true;
    /**
     * Item limit passed to loads of virtual folder types: starts at 50, grows by 25 per
     * increaseVirtualFolderLimit, e.g. two calls give 100, and returns to 50 on reset or on a
     * folder change.
     */
    private int virtualFolderLimit = 50;

    public MailListProcessor(final FolderHelperWrapper folderHelper, final ContactBadgeHelper contactBadgeHelper,
                             final FolderProviderClient folderProviderClient,
                             final MailPclMessageProvider mailPclMessageProvider,
                             final MailListInboxAdItemConverterFactory converterFactory,
                             final TrustedDialogRepo trustedDialogRepo,
                             MailListActionProvider mailListActionProvider) {
        this.folderHelper = folderHelper;
        this.contactBadgeHelper = contactBadgeHelper;
        this.folderProviderClient = folderProviderClient;
        this.mailPclMessageProvider = mailPclMessageProvider;
        this.pclActionDelegate = new PCLActionDelegate(mailPclMessageProvider.getPclProvider(),
                mailPclMessageProvider.getMailPclActionExecutor(),
                new UriBuilderWrapper());
        this.trustedDialogRepo = trustedDialogRepo;
        this.mailListActionProvider = mailListActionProvider;
        // Starts at folder id 0, so a first load for any non-zero folder id counts as a folder
        // change.
        currentFolderMetaInfo = new MailListAdapterFolderUpdate(0, 0, 0);
        this.converterFactory = converterFactory;
        // Subscribes the load pipeline at construction, so requests from loadMails are handled
        // from then on.
        initMailProcessor();
    }

    private void initMailProcessor() {
        // At most one request waits in the buffer when downstream is not requesting; on overflow
        // the older one is dropped and logged.
        mailListProcessorDisposable = processor.onBackpressureBuffer(1, () -> Timber.i("Dropped loading mails"), BackpressureOverflowStrategy.DROP_OLDEST)
                .observeOn(Schedulers.io())
                .doOnNext(loadingMailsArgs -> {
                    Long folderId = loadingMailsArgs.first;
                    Timber.d("New Update is incoming for folderId %s", folderId);
                    // Clearing before the callable reads the upsells stops upsell replacements
                    // from the old folder carrying over. currentFolderMetaInfo is
                    // only updated after a load completes, so the callable's own check sees the
                    // same change.
                    if (folderChanged(folderId)) {
                        Timber.d("folder changed, clear mailIdItemMap and manage empty state.");
                        // Locks the same monitor as the synchronized selection and upsell methods,
                        // which read and write these collections from other threads.
                        synchronized (MailListProcessor.this) {
                            mailIdItemMap.clear();
                            visibleUpsellItems.clear();
                        }
                    }
                })
                .flatMap(loadingMailsArgs ->
                        Flowable.fromCallable(new ProcessorInitializingCallable(generateMailListFolderUpdate(loadingMailsArgs.first),
                                loadingMailsArgs.second)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mailListAdapterUpdate -> mailListAdapterUpdateProcessor.onNext(mailListAdapterUpdate), e -> {
                    // The failed request is not retried; only requests sent after the rebuild are
                    // loaded.
                    Timber.e(e, "Something went wrong while processing new update");
                    // the stream is terminated after an error, so rebuild it for further loads
                    mailListProcessorDisposable.dispose();
                    processor = PublishProcessor.create();
                    initMailProcessor();
                });
    }

    private boolean folderChanged(Long folderId) {
        // Compares against the folder of the last completed load, not the last request.
        return currentFolderMetaInfo.getFolderId() != folderId;
    }

    private void manageEmptyStateContent(final Long folderId, final boolean containsAnyFilter) {
        int folderType = this.folderHelper.getFolderServiceType(folderId);
        EmptyViewData emptyViewData = containsAnyFilter ?
                EmptyViewData.forFolderFilter() : EmptyViewData.fromFolderType(folderType);
        // Posted to the main thread because this runs inside the io-thread load.
        AndroidSchedulers.mainThread().scheduleDirect(() -> emptyViewDataPublishProcessor.onNext(emptyViewData));
    }

    Flowable<MailListAdapterUpdate> getMailListUpdateFlowable() {
        // A slow subscriber sees only the latest pending update; older buffered ones are dropped
        // and logged.
        return mailListAdapterUpdateProcessor
                .onBackpressureBuffer(1, () -> Timber.i("Dropped MailListUpdate"), BackpressureOverflowStrategy.DROP_OLDEST);
    }

    Flowable<EmptyViewData> getEmptyViewDataFlowable() {
        return emptyViewDataPublishProcessor
                .onBackpressureBuffer(1, () -> Timber.i("Dropped EmptyViewData"), BackpressureOverflowStrategy.DROP_OLDEST);
    }

    Flowable<Boolean> getHasSelectedMailIdsFlowable() {
        return hasSelectedMailIdsProcessor
                .onBackpressureBuffer(1, () -> Timber.i("Dropped HasSelectedMailIds"), BackpressureOverflowStrategy.DROP_OLDEST);
    }

    Set<Long> getSelectedMailIds() {
        // Read-only view over the live set, so later selection changes show through it.
        return UnmodifiableSet.unmodifiableSet(selectedMailIds);
    }

    int getNumberOfRealMails() {
        return numberOfRealMails;
    }

    /**
     * Returns false and publishes nothing when the id was already selected; otherwise marks the
     * matching item if it is loaded and publishes true plus a fresh snapshot.
     */
    synchronized boolean addSelectedMailId(long mailId) {
        final boolean added = selectedMailIds.add(mailId);
        if (added) {
            MailListItem customMailListItem = mailIdItemMap.get(mailId);
            if (customMailListItem != null) {
                customMailListItem.setSelected(true);
            }
            hasSelectedMailIdsProcessor.onNext(true);
            mailListAdapterUpdateProcessor.onNext(generateMailListAdapterUpdate(mailIdItemMap, currentFolderMetaInfo, pclMessage, containsAds));
        }
        return added;
    }

    synchronized void addUpsellItem(MailListUpsellItem mailListUpsellItem) {
        // The config is kept even when the mail is not in the list yet, so the next load that
        // contains it turns it into an upsell item.
        visibleUpsellItems.put(mailListUpsellItem.getId(), mailListUpsellItem.getUpsellConfig());
        replace(mailListUpsellItem, mailIdItemMap.get(mailListUpsellItem.getId()));
    }

    private void replace(MailListUpsellItem mailListUpsellItem, MailListItem mailListAdItem) {
        // Only an id already present in the list is swapped.
        if (mailListAdItem == null) {
            return;
        }
        // Putting an existing key into a LinkedHashMap keeps its position, so the upsell item
        // takes the place of the row it replaces.
        mailIdItemMap.put(mailListUpsellItem.getId(), mailListUpsellItem);
        mailListAdapterUpdateProcessor.onNext(generateMailListAdapterUpdate(mailIdItemMap, currentFolderMetaInfo, pclMessage, containsAds));
    }

    synchronized void removeUpsellItem(MailListUpsellItem mailListUpsellItem) {
        // Unknown ids are ignored; a known one leaves the configs and its row leaves the list
        // until a later load brings the mail back as a converted row.
        if (visibleUpsellItems.containsKey(mailListUpsellItem.getId())) {
            visibleUpsellItems.remove(mailListUpsellItem.getId());
            remove(mailIdItemMap.get(mailListUpsellItem.getId()));
        }
    }

    private void remove(MailListItem mailListItem) {
        if (mailListItem == null) {
            return;
        }
        mailIdItemMap.remove(mailListItem.getId());
        mailListAdapterUpdateProcessor.onNext(generateMailListAdapterUpdate(mailIdItemMap, currentFolderMetaInfo, pclMessage, containsAds));
    }

    synchronized void removeSelectedMailId(long mailId) {
        final boolean removed = selectedMailIds.remove(mailId);
        if (removed) {
            MailListItem mailListItem = mailIdItemMap.get(mailId);
            if (mailListItem != null) {
                mailListItem.setSelected(false);
            }

            // Publishes false once the last selected id is removed.
            hasSelectedMailIdsProcessor.onNext(!selectedMailIds.isEmpty());
            mailListAdapterUpdateProcessor.onNext(generateMailListAdapterUpdate(mailIdItemMap, currentFolderMetaInfo, pclMessage, containsAds));
        }
    }

    synchronized void selectAllMailIds() {
        for (MailListItem mailListItem : mailIdItemMap.values()) {
            // Only mail items of the email message type are selected; all other items keep their
            // state.
            if (mailListItem instanceof MailListMailItem && StringUtils.areEqual(((MailListMailItem) mailListItem).getMailType(), MessageType.EMAIL.getText())) {
                selectedMailIds.add(mailListItem.getId());
                mailListItem.setSelected(true);
            }
        }
        // Publishes even when nothing new was added.
        hasSelectedMailIdsProcessor.onNext(!selectedMailIds.isEmpty());
        mailListAdapterUpdateProcessor.onNext(generateMailListAdapterUpdate(mailIdItemMap, currentFolderMetaInfo, pclMessage, containsAds));
    }

    synchronized void clearSelectedMailIds() {
        // An empty selection is a no-op with no emission.
        if (!selectedMailIds.isEmpty()) {
            selectedMailIds.clear();
            for (MailListItem mailListItem : mailIdItemMap.values()) {
                mailListItem.setSelected(false);
            }
            hasSelectedMailIdsProcessor.onNext(false);
            mailListAdapterUpdateProcessor.onNext(generateMailListAdapterUpdate(mailIdItemMap, currentFolderMetaInfo, pclMessage, containsAds));
        }
    }

    private List<MailListItem> getMapDeepCopyAsList(Map<Long, MailListItem> mailIdItemMap) {
        List<MailListItem> list = new ArrayList<>();
        for (MailListItem item : mailIdItemMap.values()) {
            // Each item is cloned, so later setSelected calls on the live items do not alter
            // snapshots already handed out; list order follows the map's insertion order.
            list.add(item.clone());
        }
        return list;
    }

    void loadMails(long folderId, Set<MailFilter> activeFilters, long accountId) {
        // The account id is read by the load when it runs, not captured with the request.
        this.accountId = accountId;
        processor.onNext(new Pair<>(folderId, activeFilters));
    }

    private void validateSelection(HashSetValuedHashMap<Long, Long> mapIds) {
        // Drops selected ids that are missing from the loaded ids of every account, e.g. a
        // selection of 4 and 9 with loaded ids 4 and 7 becomes just 4.
        if (!mapIds.values().containsAll(selectedMailIds)) {
            Timber.d("validateSelection() updates the selected ids with the existing mail ids");
            for (Long mailId : selectedMailIds) {
                if (!mapIds.containsValue(mailId)) {
                    // Removing while iterating works because the set's concurrent backing map
                    // gives weakly consistent iterators.
                    selectedMailIds.remove(mailId);
                }
            }
            // Published only when something was removed, and posted to main because this runs on
            // the io thread.
            AndroidSchedulers.mainThread().scheduleDirect(() -> hasSelectedMailIdsProcessor.onNext(!selectedMailIds.isEmpty()));
        }
    }

    private MailListAdapterUpdate generateMailListAdapterUpdate(Map<Long, MailListItem> mailIdItemMap, MailListAdapterFolderUpdate folderMetaInfo, PCLMessage pclMessage, boolean containsAds) {
        return new MailListAdapterUpdate(getMapDeepCopyAsList(mailIdItemMap), folderMetaInfo, pclMessage, containsAds);
    }

    private MailListAdapterFolderUpdate generateMailListFolderUpdate(long folderId) {
        MailFolder mailFolder = folderProviderClient.getMailFolder(folderId);
        // An unknown folder falls back to the requested id with type 7 and zero expire days.
        return mailFolder == null ? new MailListAdapterFolderUpdate(folderId, 7, 0) :
                new MailListAdapterFolderUpdate(mailFolder.getId(), mailFolder.getType(), mailFolder.getExpireDays());
    }

    public void onPclClosed() {
        // With no current message, the next load adopts whatever message the database returns.
        pclMessage = null;
    }

    public void increasePclDisplayCountNextUpdate() {
        // Consumed by the next completed load, which sets it back to false.
        shouldIncreaseCountIfPclPresent = true;
    }

    public void increaseVirtualFolderLimit() {
        virtualFolderLimit += 25;
    }

    public void resetVirtualFolderLimit() {
        virtualFolderLimit = 50;
    }

    private class ProcessorInitializingCallable implements Callable<MailListAdapterUpdate> {

        private MailListAdapterFolderUpdate folderUpdate;
        private Set<MailFilter> filters;

        private ProcessorInitializingCallable(MailListAdapterFolderUpdate folderUpdate, Set<MailFilter> filters) {
            this.folderUpdate = folderUpdate;
            this.filters = filters;
        }

        @Override
        public MailListAdapterUpdate call() {
            int folderType = folderUpdate.getFolderType();
            int folderDisplayLimit = getFolderDisplayLimit(folderType);
            Timber.d("FolderType: %s", folderType);
            // The getter is picked by folder type; the projection, filters and limit are passed
            // through to it.
            List<MailListMailItem> mailListMailItems = mailListActionProvider.
                    provideMailListGetter(folderType)
                    .getMailListMailItems(accountId, folderUpdate, MailProvider.getMailListProjection(),
                            filters, folderDisplayLimit);
            return getMailListAdapterUpdate(mailListMailItems);
        }

        private MailListAdapterUpdate getMailListAdapterUpdate(List<MailListMailItem> mailListMailItems) {
            Map<Long, MailListItem> filteredMails = new LinkedHashMap<>();
            HashSetValuedHashMap<Long, Long> mapIds = new HashSetValuedHashMap<>();
            final Map<Long, UpsellConfig> upsellItems;
            // Copies the configs under the lock so concurrent upsell calls cannot change them
            // while the list is built.
            synchronized (MailListProcessor.this) {
                upsellItems = new HashMap<>(visibleUpsellItems);
            }
            int numberOfRealMails = 0;
            // Reset before counting and set again by any item whose type is not email.
            containsAds = false;

            for (MailListMailItem mailListMailItem : mailListMailItems) {
                // The selection flag follows the selection set.
                mailListMailItem.setSelected(selectedMailIds.contains(mailListMailItem.getId()));
                int contactColor = getContactColor(mailListMailItem);

                mailListMailItem.setTrustedConfiguration(trustedDialogRepo
                        .createTrustedConfiguration(mailListMailItem));

                // An upsell config takes precedence over conversion for the same mail id.
                if (upsellItems.containsKey(mailListMailItem.getId())) {
                    UpsellConfig upsellConfig = upsellItems.get(mailListMailItem.getId());
                    final MailListUpsellItem mailListUpsellItem = new MailListUpsellItem(mailListMailItem.getAccountId(),
                            mailListMailItem.getFolderId(),
                            mailListMailItem.getMailType(),
                            mailListMailItem.getId(),
                            upsellConfig);
                    mapIds.put(mailListMailItem.getAccountId(), mailListUpsellItem.getId());
                    filteredMails.put(mailListMailItem.getId(), mailListUpsellItem);
                } else {
                    final MailListItem item = converterFactory.getConverter().convert(mailListMailItem, contactColor);
                    // A null conversion leaves the mail out of the list and out of mapIds, so
                    // validateSelection also drops it from the selection.
                    if (item != null) {
                        mapIds.put(mailListMailItem.getAccountId(), mailListMailItem.getId());
                        filteredMails.put(mailListMailItem.getId(), item);
                    }
                }

                // Counted over every loaded item, converted or not, and the type match ignores
                // case; e.g. two email-typed items and one other give numberOfRealMails 2 and
                // containsAds true.
                if (MessageType.EMAIL.getText().equalsIgnoreCase(mailListMailItem.getMailType())) {
                    numberOfRealMails++;
                } else {
                    containsAds = true;
                }
            }
            Timber.d("Calculated adapter update: old number of items: %s; new number of items: %s",
                    mailIdItemMap.size(), filteredMails.size());
            // The new map replaces the old one under the lock, so synchronized methods see either
            // the whole old list or the whole new one.
            synchronized (MailListProcessor.this) {
                mailIdItemMap = filteredMails;
            }
            MailListProcessor.this.numberOfRealMails = numberOfRealMails;
            validateSelection(mapIds);
            // currentFolderMetaInfo changes only on a folder change, so snapshots from the
            // selection and upsell methods keep the folder data of the first load of that folder.
            final boolean folderChanged = folderChanged(folderUpdate.getFolderId());
            if (folderChanged) {
                MailListProcessor.this.currentFolderMetaInfo = folderUpdate;
                // A new folder starts again from the base virtual folder limit.
                virtualFolderLimit = 50;
            }
            manageEmptyStateContent(folderUpdate.getFolderId(), !filters.isEmpty());
            updatePclState(folderChanged);
            // Cleared after every load, so increasePclDisplayCountNextUpdate affects only the next
            // completed load.
            shouldIncreaseCountIfPclPresent = false;

            synchronized (MailListProcessor.this) {
                // Built under the lock because filteredMails is now the shared map that the
                // synchronized methods edit.
                return generateMailListAdapterUpdate(filteredMails, folderUpdate, pclMessage, containsAds);
            }
        }

        private int getFolderDisplayLimit(int folderType) {
            // Virtual folder types get the growing virtualFolderLimit; every other type gets 0.
            return FolderTypes.isVirtualFolderType(folderType) ? virtualFolderLimit : 0;
        }

        private int getContactColor(MailListMailItem mailListMailItem) {
            // Inbox ads are colored by their sender; other items use the recipient in folders
            // where isRecipientImportant holds, and the from address elsewhere.
            String contactAddressToColorize = MailListItemTypeHelper.isInboxAd(mailListMailItem)
                    ? mailListMailItem.getSender()
                    : isRecipientImportant(folderUpdate.getFolderType())
                            ? mailListMailItem.getTo()
                            : mailListMailItem.getFrom();
            return contactBadgeHelper.generateContactColor(contactAddressToColorize);
        }

        private void updatePclState(boolean folderChanged) {
            PCLMessage pclMessage = getPclMessageOrNull(folderUpdate.getFolderType());
            // The database message is adopted unless a different current message should be kept: a
            // current one is replaced when the database has the same id, or when the folder
            // changed, its count is 0 or an increment is pending, even if that leaves no message.
            if (!shouldIgnoreDBPclMessage(pclMessage) || isValidStateForDisplayCounterIncrement(folderChanged)) {
                MailListProcessor.this.pclMessage = pclMessage;
            }
            // Re-checked against the message just adopted; e.g. with no current message and a
            // database message with count 0, it is adopted, marked shown, and its count becomes 1.
            if (isValidStateForDisplayCounterIncrement(folderChanged)) {
                MailListProcessor.this.pclActionDelegate.setShown(MailListProcessor.this.pclMessage);
                MailListProcessor.this.pclMessage.setDisplayCounter(MailListProcessor.this.pclMessage.getDisplayCounter() + 1);
            }
        }

        private boolean shouldIgnoreDBPclMessage(PCLMessage databasePclMessage) {
            // True when a current message exists and the database has none or one with a different
            // id.
            return MailListProcessor.this.pclMessage != null
                    && (databasePclMessage == null || !MailListProcessor.this.pclMessage.getId().equals(databasePclMessage.getId()));
        }

        private boolean isValidStateForDisplayCounterIncrement(boolean folderChanged) {
            return MailListProcessor.this.pclMessage != null && (folderChanged
                    || MailListProcessor.this.pclMessage.getDisplayCounter() == 0
                    || shouldIncreaseCountIfPclPresent);
        }

        private PCLMessage getPclMessageOrNull(int folderType) {
            PCLMessage pclMessage = null;
            // Folders that disallow the message yield null, which replaces a current message only
            // when the increment conditions hold.
            if (FolderHelper.isPclAllowedInFolder(folderType)) {
                Optional<PCLMessage> pclMessageOptional = mailPclMessageProvider.loadPclFromLocalDatabase(accountId, PclLocation.MAIL_LIST);
                if (pclMessageOptional.isPresent()) {
                    pclMessage = pclMessageOptional.getValue();
                }
            }
            return pclMessage;
        }

        // folder types 1 and 2 show the recipient instead of the sender
        private boolean isRecipientImportant(int folderType) {
            return folderType == 1 || folderType == 2;
        }
    }
}
