/*
 * Creates OutboxNetworkExecutor objects from six providers, including the Android Context and a
 * NetworkStateTrackingHelper, a type that NetworkStateTrackingHelper_Factory builds from a Context
 * of its own. create() and the constructor store the providers untouched, and get() resolves all
 * six and hands them to newInstance, which calls the constructor. The OutboxSyncModuleAdapter type
 * requested here is also one of the seven values that OutboxSyncOperation_Factory requests.
 */
package com.meltarix.portal.android.mail.outboxsync.operation.network;

import android.content.Context;

import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModuleAdapter;
import com.meltarix.portal.android.mail.outboxsync.helper.AddressParser;
import com.meltarix.portal.android.mail.outboxsync.helper.AtomQuoter;
import com.meltarix.portal.android.mail.outboxsync.tracking.NetworkStateTrackingHelper;
import com.meltarix.portal.android.mail.tracking.Tracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutboxNetworkExecutor_Factory implements Factory<OutboxNetworkExecutor> {
  private final Provider<OutboxSyncModuleAdapter> outboxSyncModuleAdapterProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<AddressParser> addressParserProvider;

  private final Provider<AtomQuoter> atomQuoterProvider;

  /**
   * The Context is taken from a provider rather than held directly, so the binding decides which
   * Context the executor receives, not this class.
   */
  private final Provider<Context> contextProvider;

  private final Provider<NetworkStateTrackingHelper> networkStateTrackingHelperProvider;

  public OutboxNetworkExecutor_Factory(
      Provider<OutboxSyncModuleAdapter> outboxSyncModuleAdapterProvider,
      Provider<Tracker> trackerProvider, Provider<AddressParser> addressParserProvider,
      Provider<AtomQuoter> atomQuoterProvider, Provider<Context> contextProvider,
      Provider<NetworkStateTrackingHelper> networkStateTrackingHelperProvider) {
    this.outboxSyncModuleAdapterProvider = outboxSyncModuleAdapterProvider;
    this.trackerProvider = trackerProvider;
    this.addressParserProvider = addressParserProvider;
    this.atomQuoterProvider = atomQuoterProvider;
    this.contextProvider = contextProvider;
    this.networkStateTrackingHelperProvider = networkStateTrackingHelperProvider;
  }

  @Override
  public OutboxNetworkExecutor get() {
    // Arguments are evaluated left to right, so if an earlier provider throws, the later providers
    // are not called; each get() call queries all six again.
    return newInstance(outboxSyncModuleAdapterProvider.get(), trackerProvider.get(), addressParserProvider.get(), atomQuoterProvider.get(), contextProvider.get(), networkStateTrackingHelperProvider.get());
  }

  public static OutboxNetworkExecutor_Factory create(
      Provider<OutboxSyncModuleAdapter> outboxSyncModuleAdapterProvider,
      Provider<Tracker> trackerProvider, Provider<AddressParser> addressParserProvider,
      Provider<AtomQuoter> atomQuoterProvider, Provider<Context> contextProvider,
      Provider<NetworkStateTrackingHelper> networkStateTrackingHelperProvider) {
    return new OutboxNetworkExecutor_Factory(outboxSyncModuleAdapterProvider, trackerProvider, addressParserProvider, atomQuoterProvider, contextProvider, networkStateTrackingHelperProvider);
  }

  public static OutboxNetworkExecutor newInstance(OutboxSyncModuleAdapter outboxSyncModuleAdapter,
      Tracker tracker, AddressParser addressParser, AtomQuoter atomQuoter, Context context,
      NetworkStateTrackingHelper networkStateTrackingHelper) {
    // The argument order must match the parameter order of the OutboxNetworkExecutor constructor.
    return new OutboxNetworkExecutor(outboxSyncModuleAdapter, tracker, addressParser, atomQuoter, context, networkStateTrackingHelper);
  }
}
