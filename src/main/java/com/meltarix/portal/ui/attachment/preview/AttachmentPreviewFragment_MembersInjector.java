/*
 * Fills the dependency fields of an AttachmentPreviewFragment that has already been constructed.
 * It keeps six providers; injectMembers takes one value from each and assigns it through a static
 * inject method for that field. Each of those static methods can also be called alone to set one
 * field. The fields are assigned directly, so they must be visible to this class in the same
 * package, and they stay unset until injectMembers runs on the instance.
 */
package com.meltarix.portal.ui.attachment.preview;

import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.commands.mail.CommandFactory;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.trackingcrashes.CrashManager;
import com.meltarix.portal.ui.attachment.AttachmentViewModelFactory;
import com.meltarix.portal.ui.maildetails.FolderManagerOpener;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AttachmentPreviewFragment_MembersInjector implements MembersInjector<AttachmentPreviewFragment> {
  // One provider per fragment field, read only when injectMembers runs, not when the injector is
  // built.
  private final Provider<CommandFactory> commandFactoryProvider;

  private final Provider<AttachmentViewModelFactory> viewModelFactoryProvider;

  private final Provider<Tracker> trackerHelperProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<CrashManager> crashManagerProvider;

  private final Provider<FolderManagerOpener> folderManagerOpenerProvider;

  // Stores the providers without calling them, so a failing provider surfaces only at
  // injectMembers.
  public AttachmentPreviewFragment_MembersInjector(
      Provider<CommandFactory> commandFactoryProvider,
      Provider<AttachmentViewModelFactory> viewModelFactoryProvider,
      Provider<Tracker> trackerHelperProvider, Provider<FeatureManager> featureManagerProvider,
      Provider<CrashManager> crashManagerProvider,
      Provider<FolderManagerOpener> folderManagerOpenerProvider) {
    this.commandFactoryProvider = commandFactoryProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.trackerHelperProvider = trackerHelperProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.crashManagerProvider = crashManagerProvider;
    this.folderManagerOpenerProvider = folderManagerOpenerProvider;
  }

  // Returns the injector under the MembersInjector interface, built exactly as the constructor
  // builds it.
  public static MembersInjector<AttachmentPreviewFragment> create(
      Provider<CommandFactory> commandFactoryProvider,
      Provider<AttachmentViewModelFactory> viewModelFactoryProvider,
      Provider<Tracker> trackerHelperProvider, Provider<FeatureManager> featureManagerProvider,
      Provider<CrashManager> crashManagerProvider,
      Provider<FolderManagerOpener> folderManagerOpenerProvider) {
    return new AttachmentPreviewFragment_MembersInjector(commandFactoryProvider, viewModelFactoryProvider, trackerHelperProvider, featureManagerProvider, crashManagerProvider, folderManagerOpenerProvider);
  }

  @Override
  public void injectMembers(AttachmentPreviewFragment instance) {
    // Fields are set in this order, and each provider is called once per injection; if one throws,
    // the later fields on the fragment stay unset.
    injectCommandFactory(instance, commandFactoryProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectTrackerHelper(instance, trackerHelperProvider.get());
    injectFeatureManager(instance, featureManagerProvider.get());
    injectCrashManager(instance, crashManagerProvider.get());
    injectFolderManagerOpener(instance, folderManagerOpenerProvider.get());
  }

  // Overwrites the field on every call without any check, null included.
  public static void injectCommandFactory(AttachmentPreviewFragment instance,
      CommandFactory commandFactory) {
    instance.commandFactory = commandFactory;
  }

  public static void injectViewModelFactory(AttachmentPreviewFragment instance,
      AttachmentViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  // The method and field are named trackerHelper, but the injected type is Tracker.
  public static void injectTrackerHelper(AttachmentPreviewFragment instance, Tracker trackerHelper) {
    instance.trackerHelper = trackerHelper;
  }

  public static void injectFeatureManager(AttachmentPreviewFragment instance,
      FeatureManager featureManager) {
    instance.featureManager = featureManager;
  }

  public static void injectCrashManager(AttachmentPreviewFragment instance,
      CrashManager crashManager) {
    instance.crashManager = crashManager;
  }

  public static void injectFolderManagerOpener(AttachmentPreviewFragment instance,
      FolderManagerOpener folderManagerOpener) {
    instance.folderManagerOpener = folderManagerOpener;
  }
}
