/*
 * Builds ActivityLifecycleTracker instances from a Tracker provider for Dagger. create and
 * newInstance are static entry points, and get wires the provider through newInstance.
 */
package com.meltarix.portal.tracking;

import com.meltarix.portal.android.mail.tracking.Tracker;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityLifecycleTracker_Factory implements Factory<ActivityLifecycleTracker> {
  private final Provider<Tracker> trackerHelperProvider;

  public ActivityLifecycleTracker_Factory(Provider<Tracker> trackerHelperProvider) {
    this.trackerHelperProvider = trackerHelperProvider;
  }

  @Override
  public ActivityLifecycleTracker get() {
    // DoubleCheck.lazy gives each tracker its own Lazy, which calls the provider at most once, on
    // its first get().
    return newInstance(DoubleCheck.lazy(trackerHelperProvider));
  }

  public static ActivityLifecycleTracker_Factory create(Provider<Tracker> trackerHelperProvider) {
    return new ActivityLifecycleTracker_Factory(trackerHelperProvider);
  }

  public static ActivityLifecycleTracker newInstance(Lazy<Tracker> trackerHelper) {
    return new ActivityLifecycleTracker(trackerHelper);
  }
}
