/*
 * Fills the three @Inject fields of OnModuleAppUpdateReceiver. The constructor, or create, stores
 * one Provider per field. injectMembers asks each Provider for a value and hands it to the
 * matching static inject method. Each of these methods writes the field directly, which is why the
 * receiver's fields are package-visible rather than private. The static methods can also be called
 * alone to set one field.
 */
package com.meltarix.portal.android.onlinestorage.receiver;

import android.content.SharedPreferences;

import com.meltarix.portal.android.onlinestorage.mediabackup.CameraFolderDetector;
import com.meltarix.portal.android.onlinestorage.mediabackup.SyncDatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnModuleAppUpdateReceiver_MembersInjector
    implements MembersInjector<OnModuleAppUpdateReceiver> {
  /**
   * The Providers are not resolved until injectMembers runs, so each injection gets whatever the
   * Provider yields at that moment.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<SyncDatabaseHelper> syncDatabaseHelperProvider;

  private final Provider<CameraFolderDetector> cameraFolderDetectorProvider;

  public OnModuleAppUpdateReceiver_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SyncDatabaseHelper> syncDatabaseHelperProvider,
      Provider<CameraFolderDetector> cameraFolderDetectorProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.syncDatabaseHelperProvider = syncDatabaseHelperProvider;
    this.cameraFolderDetectorProvider = cameraFolderDetectorProvider;
  }

  public static MembersInjector<OnModuleAppUpdateReceiver> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SyncDatabaseHelper> syncDatabaseHelperProvider,
      Provider<CameraFolderDetector> cameraFolderDetectorProvider) {
    return new OnModuleAppUpdateReceiver_MembersInjector(sharedPreferencesProvider, syncDatabaseHelperProvider, cameraFolderDetectorProvider);
  }

  @Override
  public void injectMembers(OnModuleAppUpdateReceiver instance) {
    // The fields are set in a fixed order: SharedPreferences, then SyncDatabaseHelper, then
    // CameraFolderDetector. Each value is fetched from its Provider right before its assignment.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectSyncDatabaseHelper(instance, syncDatabaseHelperProvider.get());
    injectCameraFolderDetector(instance, cameraFolderDetectorProvider.get());
  }

  public static void injectSharedPreferences(OnModuleAppUpdateReceiver instance,
      SharedPreferences sharedPreferences) {
    // This is a plain field write that depends on the receiver being in the same package with
    // non-private fields. Making a field private would break this line.
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectSyncDatabaseHelper(OnModuleAppUpdateReceiver instance,
      SyncDatabaseHelper syncDatabaseHelper) {
    instance.syncDatabaseHelper = syncDatabaseHelper;
  }

  public static void injectCameraFolderDetector(OnModuleAppUpdateReceiver instance,
      CameraFolderDetector cameraFolderDetector) {
    instance.cameraFolderDetector = cameraFolderDetector;
  }
}
