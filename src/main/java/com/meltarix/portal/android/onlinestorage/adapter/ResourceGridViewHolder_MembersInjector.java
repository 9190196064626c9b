/*
 * Fills a ResourceGridViewHolder's ShareExpirityDecider and Tracker fields. injectMembers takes
 * one fresh value from each provider per call, the decider first, and hands them to the static
 * inject methods, which write the package-visible fields directly; those static methods also work
 * alone when the values are already at hand.
 */
package com.meltarix.portal.android.onlinestorage.adapter;

import com.meltarix.portal.android.onlinestorage.shares.ShareExpirityDecider;
import com.meltarix.portal.android.onlinestorage.tracking.Tracker;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ResourceGridViewHolder_MembersInjector implements MembersInjector<ResourceGridViewHolder> {
  private final Provider<ShareExpirityDecider> shareExpirityDeciderProvider;

  private final Provider<Tracker> trackerProvider;

  public ResourceGridViewHolder_MembersInjector(Provider<ShareExpirityDecider> shareExpirityDeciderProvider,
      Provider<Tracker> trackerProvider) {
    this.shareExpirityDeciderProvider = shareExpirityDeciderProvider;
    this.trackerProvider = trackerProvider;
  }

  /**
   * Only wraps the providers; no value is fetched until injectMembers runs.
   */
  public static MembersInjector<ResourceGridViewHolder> create(
      Provider<ShareExpirityDecider> shareExpirityDeciderProvider, Provider<Tracker> trackerProvider) {
    return new ResourceGridViewHolder_MembersInjector(shareExpirityDeciderProvider, trackerProvider);
  }

  @Override
  public void injectMembers(ResourceGridViewHolder instance) {
    injectShareExpirityDecider(instance, shareExpirityDeciderProvider.get());
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectShareExpirityDecider(ResourceGridViewHolder instance,
      ShareExpirityDecider shareExpirityDecider) {
    instance.shareExpirityDecider = shareExpirityDecider;
  }

  public static void injectTracker(ResourceGridViewHolder instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
