/*
 * Fills the developerActions field of an existing AdbDebugBroadcastReceiver. injectMembers asks
 * the stored provider for a DeveloperActions and passes it to the static injectDeveloperActions,
 * which assigns the field directly.
 */
package com.meltarix.portal.android.onlinestorage.developer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdbDebugBroadcastReceiver_MembersInjector implements MembersInjector<AdbDebugBroadcastReceiver> {
  private final Provider<DeveloperActions> developerActionsProvider;

  public AdbDebugBroadcastReceiver_MembersInjector(
      Provider<DeveloperActions> developerActionsProvider) {
    this.developerActionsProvider = developerActionsProvider;
  }

  public static MembersInjector<AdbDebugBroadcastReceiver> create(
      Provider<DeveloperActions> developerActionsProvider) {
    return new AdbDebugBroadcastReceiver_MembersInjector(developerActionsProvider);
  }

  @Override
  public void injectMembers(AdbDebugBroadcastReceiver instance) {
    injectDeveloperActions(instance, developerActionsProvider.get());
  }

  /**
   * Writes the field without checks, so the field must be reachable from this package. Any earlier
   * value is replaced, and a null argument is stored as it is.
   */
  public static void injectDeveloperActions(AdbDebugBroadcastReceiver instance,
      DeveloperActions developerActions) {
    instance.developerActions = developerActions;
  }
}
