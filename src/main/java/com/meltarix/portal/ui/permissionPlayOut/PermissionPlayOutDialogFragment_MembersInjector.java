/*
 * Fills the four injected fields of a PermissionPlayOutDialogFragment for Dagger. The constructor
 * keeps one provider per field. injectMembers asks each provider for a value and writes the values
 * in a fixed order: tracker, helper, time tracker, then config block. Each write goes through its
 * own static method, and a component can also call these methods on their own. The fields are
 * assigned directly, so they have to stay non-private and reachable from this package. Until
 * injectMembers has run, the dialog's code must not read them.
 */
package com.meltarix.portal.ui.permissionPlayOut;

import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.manager.PermissionPlayOutConfigBlock;
import com.meltarix.portal.util.TimeTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PermissionPlayOutDialogFragment_MembersInjector implements MembersInjector<PermissionPlayOutDialogFragment> {
  private final Provider<Tracker> trackerProvider;

  private final Provider<PermissionPlayOutHelper> permissionPlayOutHelperProvider;

  private final Provider<TimeTracker> timeTrackerProvider;

  private final Provider<PermissionPlayOutConfigBlock> permissionPlayOutConfigBlockProvider;

  /**
   * The four providers are kept as given and are not called until injectMembers runs, so building
   * the injector resolves no dependencies.
   */
  public PermissionPlayOutDialogFragment_MembersInjector(Provider<Tracker> trackerProvider,
      Provider<PermissionPlayOutHelper> permissionPlayOutHelperProvider,
      Provider<TimeTracker> timeTrackerProvider,
      Provider<PermissionPlayOutConfigBlock> permissionPlayOutConfigBlockProvider) {
    this.trackerProvider = trackerProvider;
    this.permissionPlayOutHelperProvider = permissionPlayOutHelperProvider;
    this.timeTrackerProvider = timeTrackerProvider;
    this.permissionPlayOutConfigBlockProvider = permissionPlayOutConfigBlockProvider;
  }

  public static MembersInjector<PermissionPlayOutDialogFragment> create(
      Provider<Tracker> trackerProvider,
      Provider<PermissionPlayOutHelper> permissionPlayOutHelperProvider,
      Provider<TimeTracker> timeTrackerProvider,
      Provider<PermissionPlayOutConfigBlock> permissionPlayOutConfigBlockProvider) {
    return new PermissionPlayOutDialogFragment_MembersInjector(trackerProvider, permissionPlayOutHelperProvider, timeTrackerProvider, permissionPlayOutConfigBlockProvider);
  }

  @Override
  public void injectMembers(PermissionPlayOutDialogFragment instance) {
    // No field depends on another one, but they are set in this order. If a provider throws, the
    // fields after it stay unset.
    injectTracker(instance, trackerProvider.get());
    injectPermissionPlayOutHelper(instance, permissionPlayOutHelperProvider.get());
    injectTimeTracker(instance, timeTrackerProvider.get());
    injectPermissionPlayOutConfigBlock(instance, permissionPlayOutConfigBlockProvider.get());
  }

  public static void injectTracker(PermissionPlayOutDialogFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectPermissionPlayOutHelper(PermissionPlayOutDialogFragment instance,
      PermissionPlayOutHelper permissionPlayOutHelper) {
    instance.permissionPlayOutHelper = permissionPlayOutHelper;
  }

  public static void injectTimeTracker(PermissionPlayOutDialogFragment instance,
      TimeTracker timeTracker) {
    instance.timeTracker = timeTracker;
  }

  /**
   * No check is made here, so a null config block from the caller is stored as it is.
   */
  public static void injectPermissionPlayOutConfigBlock(
      PermissionPlayOutDialogFragment instance,
      PermissionPlayOutConfigBlock permissionPlayOutConfigBlock) {
    instance.permissionPlayOutConfigBlock = permissionPlayOutConfigBlock;
  }
}
