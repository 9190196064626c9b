/*
 * Supplies OutboxSyncWorker.Enqueuer instances to Dagger by resolving a Context, a Tracker and a
 * NetworkStateTrackingHelper and passing them to the Enqueuer constructor.
 */
package com.meltarix.portal.android.mail.outboxsync;

import android.content.Context;

import com.meltarix.portal.android.mail.outboxsync.tracking.NetworkStateTrackingHelper;
import com.meltarix.portal.android.mail.tracking.Tracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutboxSyncWorker_Enqueuer_Factory implements Factory<OutboxSyncWorker.Enqueuer> {
  private final Provider<Context> contextProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<NetworkStateTrackingHelper> networkStateTrackingHelperProvider;

  public OutboxSyncWorker_Enqueuer_Factory(Provider<Context> contextProvider,
      Provider<Tracker> trackerProvider,
      Provider<NetworkStateTrackingHelper> networkStateTrackingHelperProvider) {
    this.contextProvider = contextProvider;
    this.trackerProvider = trackerProvider;
    this.networkStateTrackingHelperProvider = networkStateTrackingHelperProvider;
  }

  @Override
  public OutboxSyncWorker.Enqueuer get() {
    return newInstance(contextProvider.get(), trackerProvider.get(), networkStateTrackingHelperProvider.get());
  }

  public static OutboxSyncWorker_Enqueuer_Factory create(Provider<Context> contextProvider,
      Provider<Tracker> trackerProvider,
      Provider<NetworkStateTrackingHelper> networkStateTrackingHelperProvider) {
    return new OutboxSyncWorker_Enqueuer_Factory(contextProvider, trackerProvider, networkStateTrackingHelperProvider);
  }

  /**
   * Builds an Enqueuer from dependencies already in hand, so callers can skip the providers; it is
   * the single place that calls the constructor.
   */
  public static OutboxSyncWorker.Enqueuer newInstance(Context context, Tracker tracker,
      NetworkStateTrackingHelper networkStateTrackingHelper) {
    return new OutboxSyncWorker.Enqueuer(context, tracker, networkStateTrackingHelper);
  }
}
