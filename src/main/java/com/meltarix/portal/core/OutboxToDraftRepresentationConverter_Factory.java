/*
 * Supplies OutboxToDraftRepresentationConverter instances for Dagger, each built with the time
 * provider's value at the moment of the call. create wraps the provider, while newInstance takes a
 * TimeProvider directly.
 */
package com.meltarix.portal.core;

import com.meltarix.portal.util.TimeProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutboxToDraftRepresentationConverter_Factory implements Factory<OutboxToDraftRepresentationConverter> {
  private final Provider<TimeProvider> timeProvider;

  public OutboxToDraftRepresentationConverter_Factory(Provider<TimeProvider> timeProvider) {
    this.timeProvider = timeProvider;
  }

  @Override
  public OutboxToDraftRepresentationConverter get() {
    // Returns a new converter on each call.
    return new OutboxToDraftRepresentationConverter(timeProvider.get());
  }

  public static OutboxToDraftRepresentationConverter_Factory create(
      Provider<TimeProvider> timeProvider) {
    return new OutboxToDraftRepresentationConverter_Factory(timeProvider);
  }

  public static OutboxToDraftRepresentationConverter newInstance(TimeProvider timeProvider) {
    return new OutboxToDraftRepresentationConverter(timeProvider);
  }
}
