package com.meltarix.portal.android.mail.outboxsync.conversion;

import dagger.internal.Factory;

/**
 * Dagger factory for RepresentationConverter, which needs nothing. Every get() builds a new
 * converter; the factory itself is one shared instance.
 */
public final class RepresentationConverter_Factory implements Factory<RepresentationConverter> {
  @Override
  public RepresentationConverter get() {
    return newInstance();
  }

  public static RepresentationConverter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RepresentationConverter newInstance() {
    return new RepresentationConverter();
  }

  private static final class InstanceHolder {
    private static final RepresentationConverter_Factory INSTANCE = new RepresentationConverter_Factory();
  }
}
