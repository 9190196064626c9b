/*
 * Fills the eight fields that NotificationIntentHandlingService takes by injection, from Dagger
 * providers. The fields are NotificationManager, BackupFolderHelperTools, Tracker,
 * TransferQueueHelper, AutoUploadManager, AutoBackupAdvertising, FolderManagerOpener and
 * OnlineStorageAccountManager. injectMembers asks each provider once per call and assigns the
 * results through the static inject methods, which can also set one field alone.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup.notification;

import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager;
import com.meltarix.portal.android.onlinestorage.mediabackup.AutoUploadManager;
import com.meltarix.portal.android.onlinestorage.mediabackup.BackupFolderHelperTools;
import com.meltarix.portal.android.onlinestorage.mediabackup.advertising.AutoBackupAdvertising;
import com.meltarix.portal.android.onlinestorage.tracking.Tracker;
import com.meltarix.portal.android.onlinestorage.transfer.TransferQueueHelper;
import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * One instance serves any number of services; it keeps no state beyond the eight providers.
 */
public final class NotificationIntentHandlingService_MembersInjector implements MembersInjector<NotificationIntentHandlingService> {
  /**
   * Providers are stored unresolved, so creating this injector does not build any of the objects.
   */
  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<BackupFolderHelperTools> backupFolderHelperToolsProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<TransferQueueHelper> transferQueueHelperProvider;

  private final Provider<AutoUploadManager> autoUploadManagerProvider;

  private final Provider<AutoBackupAdvertising> autoBackupAdvertisingProvider;

  private final Provider<FolderManagerOpener> folderManagerOpenerProvider;

  private final Provider<OnlineStorageAccountManager> onlineStorageAccountManagerProvider;

  /**
   * Parameter order matches the field order and the injection order below.
   */
  public NotificationIntentHandlingService_MembersInjector(Provider<NotificationManager> notificationManagerProvider,
      Provider<BackupFolderHelperTools> backupFolderHelperToolsProvider,
      Provider<Tracker> trackerProvider,
      Provider<TransferQueueHelper> transferQueueHelperProvider,
      Provider<AutoUploadManager> autoUploadManagerProvider,
      Provider<AutoBackupAdvertising> autoBackupAdvertisingProvider,
      Provider<FolderManagerOpener> folderManagerOpenerProvider,
      Provider<OnlineStorageAccountManager> onlineStorageAccountManagerProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
    this.backupFolderHelperToolsProvider = backupFolderHelperToolsProvider;
    this.trackerProvider = trackerProvider;
    this.transferQueueHelperProvider = transferQueueHelperProvider;
    this.autoUploadManagerProvider = autoUploadManagerProvider;
    this.autoBackupAdvertisingProvider = autoBackupAdvertisingProvider;
    this.folderManagerOpenerProvider = folderManagerOpenerProvider;
    this.onlineStorageAccountManagerProvider = onlineStorageAccountManagerProvider;
  }

  /**
   * A static factory that does the same as the constructor, with the same argument order.
   */
  public static MembersInjector<NotificationIntentHandlingService> create(Provider<NotificationManager> notificationManagerProvider,
      Provider<BackupFolderHelperTools> backupFolderHelperToolsProvider,
      Provider<Tracker> trackerProvider,
      Provider<TransferQueueHelper> transferQueueHelperProvider,
      Provider<AutoUploadManager> autoUploadManagerProvider,
      Provider<AutoBackupAdvertising> autoBackupAdvertisingProvider,
      Provider<FolderManagerOpener> folderManagerOpenerProvider,
      Provider<OnlineStorageAccountManager> onlineStorageAccountManagerProvider) {
    return new NotificationIntentHandlingService_MembersInjector(notificationManagerProvider, backupFolderHelperToolsProvider, trackerProvider, transferQueueHelperProvider, autoUploadManagerProvider, autoBackupAdvertisingProvider, folderManagerOpenerProvider, onlineStorageAccountManagerProvider);
  }

  /**
   * Replaces all eight fields on each call, so a second call overwrites the first one's values.
   */
  @Override
  public void injectMembers(NotificationIntentHandlingService instance) {
    // Each get() may construct its object; the calls run top to bottom, and an exception leaves
    // the later fields unset.
    injectNotificationManager(instance, notificationManagerProvider.get());
    injectBackupFolderHelperTools(instance, backupFolderHelperToolsProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectTransferQueueHelper(instance, transferQueueHelperProvider.get());
    injectAutoUploadManager(instance, autoUploadManagerProvider.get());
    injectAutoBackupAdvertising(instance, autoBackupAdvertisingProvider.get());
    injectFolderManagerOpener(instance, folderManagerOpenerProvider.get());
    injectOnlineStorageAccountManager(instance, onlineStorageAccountManagerProvider.get());
  }

  /**
   * Writes the field directly, so the field must be visible from this package.
   */
  public static void injectNotificationManager(NotificationIntentHandlingService instance, NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  /**
   * This static setter can be used on its own; it touches only this field and no provider.
   */
  public static void injectBackupFolderHelperTools(NotificationIntentHandlingService instance, BackupFolderHelperTools backupFolderHelperTools) {
    instance.backupFolderHelperTools = backupFolderHelperTools;
  }

  public static void injectTracker(NotificationIntentHandlingService instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  /**
   * Takes the object as an argument and uses no provider, so any instance may be passed in.
   */
  public static void injectTransferQueueHelper(NotificationIntentHandlingService instance, TransferQueueHelper transferQueueHelper) {
    instance.transferQueueHelper = transferQueueHelper;
  }

  public static void injectAutoUploadManager(NotificationIntentHandlingService instance, AutoUploadManager autoUploadManager) {
    instance.autoUploadManager = autoUploadManager;
  }

  public static void injectAutoBackupAdvertising(NotificationIntentHandlingService instance, AutoBackupAdvertising autoBackupAdvertising) {
    instance.autoBackupAdvertising = autoBackupAdvertising;
  }

  public static void injectFolderManagerOpener(NotificationIntentHandlingService instance, FolderManagerOpener folderManagerOpener) {
    instance.folderManagerOpener = folderManagerOpener;
  }

  /**
   * Sets the last field in the injection order.
   */
  public static void injectOnlineStorageAccountManager(NotificationIntentHandlingService instance, OnlineStorageAccountManager onlineStorageAccountManager) {
    instance.onlineStorageAccountManager = onlineStorageAccountManager;
  }
}
