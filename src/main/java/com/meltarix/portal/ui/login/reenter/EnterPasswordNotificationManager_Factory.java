/*
 * Dagger factory for EnterPasswordNotificationManager that builds each instance from a context and
 * a tracker, both read from providers when get() runs. The static newInstance() takes those two
 * values directly.
 */
package com.meltarix.portal.ui.login.reenter;

import android.content.Context;

import com.meltarix.portal.android.mail.tracking.Tracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnterPasswordNotificationManager_Factory
    implements Factory<EnterPasswordNotificationManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Tracker> trackerHelperProvider;

  public EnterPasswordNotificationManager_Factory(Provider<Context> contextProvider,
      Provider<Tracker> trackerHelperProvider) {
    this.contextProvider = contextProvider;
    this.trackerHelperProvider = trackerHelperProvider;
  }

  @Override
  public EnterPasswordNotificationManager get() {
    // Returns a new manager on every call, since this factory stores no instance.
    return new EnterPasswordNotificationManager(contextProvider.get(), trackerHelperProvider.get());
  }

  public static EnterPasswordNotificationManager_Factory create(Provider<Context> contextProvider,
      Provider<Tracker> trackerHelperProvider) {
    return new EnterPasswordNotificationManager_Factory(contextProvider, trackerHelperProvider);
  }

  public static EnterPasswordNotificationManager newInstance(Context context,
      Tracker trackerHelper) {
    return new EnterPasswordNotificationManager(context, trackerHelper);
  }
}
