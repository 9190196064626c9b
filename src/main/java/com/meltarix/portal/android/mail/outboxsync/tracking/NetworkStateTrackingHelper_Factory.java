/*
 * Creates a NetworkStateTrackingHelper from a single Context: create() stores the Context
 * provider, and each get() call fetches a Context from it and passes it to newInstance, which
 * calls the constructor.
 */
package com.meltarix.portal.android.mail.outboxsync.tracking;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkStateTrackingHelper_Factory implements Factory<NetworkStateTrackingHelper> {
  private final Provider<Context> contextProvider;

  public NetworkStateTrackingHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkStateTrackingHelper get() {
    // The Context is fetched again on every call and is not cached in this factory.
    return newInstance(contextProvider.get());
  }

  public static NetworkStateTrackingHelper_Factory create(Provider<Context> contextProvider) {
    return new NetworkStateTrackingHelper_Factory(contextProvider);
  }

  public static NetworkStateTrackingHelper newInstance(Context context) {
    return new NetworkStateTrackingHelper(context);
  }
}
