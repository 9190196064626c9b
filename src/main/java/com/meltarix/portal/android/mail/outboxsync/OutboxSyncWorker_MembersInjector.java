/*
 * Fills the injectable fields of an OutboxSyncWorker that was constructed elsewhere, because the
 * worker's dependencies arrive by field assignment, not through its constructor. injectMembers
 * takes one value from each of five providers and hands it to a static setter that assigns the
 * matching field. The worker must pass through injectMembers before it uses any of these fields,
 * or they stay unset.
 */
package com.meltarix.portal.android.mail.outboxsync;

import com.meltarix.portal.android.mail.outboxsync.operation.OutboxSyncOperation;
import com.meltarix.portal.android.mail.outboxsync.tracking.NetworkStateTrackingHelper;
import com.meltarix.portal.android.mail.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The injected fields are assigned directly, so OutboxSyncWorker must keep them non-private and
 * visible from this package.
 */
public final class OutboxSyncWorker_MembersInjector implements MembersInjector<OutboxSyncWorker> {
  private final Provider<OutboxSyncOperation> outboxSyncOperationProvider;

  private final Provider<OutboxSyncModuleAdapter> outboxSyncModuleAdapterProvider;

  private final Provider<OutboxRepo> outboxRepoProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<NetworkStateTrackingHelper> networkStateTrackingHelperProvider;

  public OutboxSyncWorker_MembersInjector(Provider<OutboxSyncOperation> outboxSyncOperationProvider,
      Provider<OutboxSyncModuleAdapter> outboxSyncModuleAdapterProvider,
      Provider<OutboxRepo> outboxRepoProvider, Provider<Tracker> trackerProvider,
      Provider<NetworkStateTrackingHelper> networkStateTrackingHelperProvider) {
    this.outboxSyncOperationProvider = outboxSyncOperationProvider;
    this.outboxSyncModuleAdapterProvider = outboxSyncModuleAdapterProvider;
    this.outboxRepoProvider = outboxRepoProvider;
    this.trackerProvider = trackerProvider;
    this.networkStateTrackingHelperProvider = networkStateTrackingHelperProvider;
  }

  /**
   * Returns the injector typed as MembersInjector, so callers depend only on the injectMembers
   * contract.
   */
  public static MembersInjector<OutboxSyncWorker> create(
      Provider<OutboxSyncOperation> outboxSyncOperationProvider,
      Provider<OutboxSyncModuleAdapter> outboxSyncModuleAdapterProvider,
      Provider<OutboxRepo> outboxRepoProvider, Provider<Tracker> trackerProvider,
      Provider<NetworkStateTrackingHelper> networkStateTrackingHelperProvider) {
    return new OutboxSyncWorker_MembersInjector(outboxSyncOperationProvider, outboxSyncModuleAdapterProvider, outboxRepoProvider, trackerProvider, networkStateTrackingHelperProvider);
  }

  /**
   * Resolves the providers once per call, in a fixed order, and assigns the fields; calling it
   * again on the same worker replaces every field with freshly provided values.
   */
  @Override
  public void injectMembers(OutboxSyncWorker instance) {
    injectOutboxSyncOperation(instance, outboxSyncOperationProvider.get());
    injectOutboxSyncModuleAdapter(instance, outboxSyncModuleAdapterProvider.get());
    injectOutboxRepo(instance, outboxRepoProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectNetworkStateTrackingHelper(instance, networkStateTrackingHelperProvider.get());
  }

  /**
   * Public static setters let an already resolved value be assigned without building the injector
   * or its providers.
   */
  public static void injectOutboxSyncOperation(OutboxSyncWorker instance,
      OutboxSyncOperation outboxSyncOperation) {
    instance.outboxSyncOperation = outboxSyncOperation;
  }

  public static void injectOutboxSyncModuleAdapter(OutboxSyncWorker instance,
      OutboxSyncModuleAdapter outboxSyncModuleAdapter) {
    instance.outboxSyncModuleAdapter = outboxSyncModuleAdapter;
  }

  public static void injectOutboxRepo(OutboxSyncWorker instance, OutboxRepo outboxRepo) {
    instance.outboxRepo = outboxRepo;
  }

  public static void injectTracker(OutboxSyncWorker instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectNetworkStateTrackingHelper(OutboxSyncWorker instance,
      NetworkStateTrackingHelper networkStateTrackingHelper) {
    instance.networkStateTrackingHelper = networkStateTrackingHelper;
  }
}
