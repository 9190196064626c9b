/*
 * Fills the four fields that MediaContentObserverJobService takes by injection, from Dagger
 * providers of BackupFolderHelperTools, RxCommandExecutor, AutoBackupAdvertising and
 * SystemPermission. injectMembers asks each provider once per call and assigns the results through
 * the static inject methods. Those methods can also set a single field on their own.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup.mediaobserver;

import com.meltarix.portal.android.lib.commands.RxCommandExecutor;
import com.meltarix.portal.android.onlinestorage.mediabackup.BackupFolderHelperTools;
import com.meltarix.portal.android.onlinestorage.mediabackup.advertising.AutoBackupAdvertising;
import com.meltarix.portal.android.onlinestorage.utils.SystemPermission;
import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds providers rather than instances, so the values are taken only when injectMembers runs.
 * Whether a call gets a new or a shared object depends on each provider.
 */
public final class MediaContentObserverJobService_MembersInjector implements MembersInjector<MediaContentObserverJobService> {
  private final Provider<BackupFolderHelperTools> backupFolderHelperToolsProvider;

  private final Provider<RxCommandExecutor> rxCommandExecutorProvider;

  private final Provider<AutoBackupAdvertising> autoBackupAdvertisingProvider;

  private final Provider<SystemPermission> systemPermissionProvider;

  /**
   * Only stores the providers; nothing is obtained from them here.
   */
  public MediaContentObserverJobService_MembersInjector(Provider<BackupFolderHelperTools> backupFolderHelperToolsProvider,
      Provider<RxCommandExecutor> rxCommandExecutorProvider,
      Provider<AutoBackupAdvertising> autoBackupAdvertisingProvider,
      Provider<SystemPermission> systemPermissionProvider) {
    this.backupFolderHelperToolsProvider = backupFolderHelperToolsProvider;
    this.rxCommandExecutorProvider = rxCommandExecutorProvider;
    this.autoBackupAdvertisingProvider = autoBackupAdvertisingProvider;
    this.systemPermissionProvider = systemPermissionProvider;
  }

  /**
   * A static factory with the same effect as the constructor.
   */
  public static MembersInjector<MediaContentObserverJobService> create(Provider<BackupFolderHelperTools> backupFolderHelperToolsProvider,
      Provider<RxCommandExecutor> rxCommandExecutorProvider,
      Provider<AutoBackupAdvertising> autoBackupAdvertisingProvider,
      Provider<SystemPermission> systemPermissionProvider) {
    return new MediaContentObserverJobService_MembersInjector(backupFolderHelperToolsProvider, rxCommandExecutorProvider, autoBackupAdvertisingProvider, systemPermissionProvider);
  }

  /**
   * Overwrites all four fields on each call, so calling it again replaces earlier values.
   */
  @Override
  public void injectMembers(MediaContentObserverJobService instance) {
    // Each get() may build its object, and these run in a fixed order; a provider that fails stops
    // the later fields from being set.
    injectBackupFolderHelperTools(instance, backupFolderHelperToolsProvider.get());
    injectRxCommandExecutor(instance, rxCommandExecutorProvider.get());
    injectAutoBackupAdvertising(instance, autoBackupAdvertisingProvider.get());
    injectSystemPermission(instance, systemPermissionProvider.get());
  }

  /**
   * Assigns the field directly, which requires it to be visible from this package.
   */
  public static void injectBackupFolderHelperTools(MediaContentObserverJobService instance, BackupFolderHelperTools backupFolderHelperTools) {
    instance.backupFolderHelperTools = backupFolderHelperTools;
  }

  /**
   * Sets only this field; the other three are left as they are.
   */
  public static void injectRxCommandExecutor(MediaContentObserverJobService instance, RxCommandExecutor rxCommandExecutor) {
    instance.rxCommandExecutor = rxCommandExecutor;
  }

  public static void injectAutoBackupAdvertising(MediaContentObserverJobService instance, AutoBackupAdvertising autoBackupAdvertising) {
    instance.autoBackupAdvertising = autoBackupAdvertising;
  }

  public static void injectSystemPermission(MediaContentObserverJobService instance, SystemPermission systemPermission) {
    instance.systemPermission = systemPermission;
  }
}
