package com.meltarix.portal.android.mail.outboxsync.helper;

import dagger.internal.Factory;

/**
 * Dagger factory for AtomQuoter, which needs nothing. Every get() builds a new one; the factory itself
 * is one shared instance.
 */
public final class AtomQuoter_Factory implements Factory<AtomQuoter> {
  @Override
  public AtomQuoter get() {
    return newInstance();
  }

  public static AtomQuoter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AtomQuoter newInstance() {
    return new AtomQuoter();
  }

  private static final class InstanceHolder {
    private static final AtomQuoter_Factory INSTANCE = new AtomQuoter_Factory();
  }
}
