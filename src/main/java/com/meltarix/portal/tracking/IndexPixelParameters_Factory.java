/*
 * Dagger factory that builds IndexPixelParameters from four providers. create only stores the
 * providers. get resolves them on each call and passes them to newInstance, which calls the
 * constructor directly and is also usable without providers.
 */
package com.meltarix.portal.tracking;

import com.meltarix.portal.billing.BillingUserInventory;
import com.meltarix.portal.manager.PayMailManager;
import com.meltarix.portal.trackingcrashes.optout.CrashTrackingOptOutPreferences;
import com.meltarix.portal.ui.smartinbox.SmartInboxPermissionStore;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class IndexPixelParameters_Factory implements Factory<IndexPixelParameters> {
  private final Provider<CrashTrackingOptOutPreferences> crashTrackingOptOutPreferencesProvider;

  private final Provider<SmartInboxPermissionStore> smartInboxPermissionStoreProvider;

  private final Provider<PayMailManager> payMailManagerProvider;

  private final Provider<BillingUserInventory> billingUserInventoryProvider;

  public IndexPixelParameters_Factory(
      Provider<CrashTrackingOptOutPreferences> crashTrackingOptOutPreferencesProvider,
      Provider<SmartInboxPermissionStore> smartInboxPermissionStoreProvider,
      Provider<PayMailManager> payMailManagerProvider,
      Provider<BillingUserInventory> billingUserInventoryProvider) {
    this.crashTrackingOptOutPreferencesProvider = crashTrackingOptOutPreferencesProvider;
    this.smartInboxPermissionStoreProvider = smartInboxPermissionStoreProvider;
    this.payMailManagerProvider = payMailManagerProvider;
    this.billingUserInventoryProvider = billingUserInventoryProvider;
  }

  @Override
  public IndexPixelParameters get() {
    // Resolved on each get(): crash opt-out preferences, PayMailManager and BillingUserInventory
    // are fetched now. The permission store is wrapped in DoubleCheck.lazy, so its provider runs
    // only when IndexPixelParameters first calls get() on it, and at most once per instance. The
    // argument order must match the constructor's parameter order.
    return newInstance(
        crashTrackingOptOutPreferencesProvider.get(),
        DoubleCheck.lazy(smartInboxPermissionStoreProvider),
        payMailManagerProvider.get(),
        billingUserInventoryProvider.get());
  }

  /**
   * Creates no IndexPixelParameters and calls no provider. Each later get() builds a new instance.
   */
  public static IndexPixelParameters_Factory create(
      Provider<CrashTrackingOptOutPreferences> crashTrackingOptOutPreferencesProvider,
      Provider<SmartInboxPermissionStore> smartInboxPermissionStoreProvider,
      Provider<PayMailManager> payMailManagerProvider,
      Provider<BillingUserInventory> billingUserInventoryProvider) {
    return new IndexPixelParameters_Factory(
        crashTrackingOptOutPreferencesProvider,
        smartInboxPermissionStoreProvider,
        payMailManagerProvider,
        billingUserInventoryProvider);
  }

  /**
   * Takes already-resolved values plus a Lazy store, so callers outside Dagger must supply the
   * lazy wrapper themselves.
   */
  public static IndexPixelParameters newInstance(
      CrashTrackingOptOutPreferences crashTrackingOptOutPreferences,
      Lazy<SmartInboxPermissionStore> smartInboxPermissionStore,
      PayMailManager payMailManager,
      BillingUserInventory billingUserInventory) {
    return new IndexPixelParameters(
        crashTrackingOptOutPreferences,
        smartInboxPermissionStore,
        payMailManager,
        billingUserInventory);
  }
}
