package com.meltarix.portal.android.mail.outboxsync.event;

import dagger.internal.Factory;

/**
 * Dagger factory for MailSentEventDispatcher, which needs nothing. Every get() builds a new
 * dispatcher, so sharing one depends on the component's scoping.
 */
public final class MailSentEventDispatcher_Factory implements Factory<MailSentEventDispatcher> {
  @Override
  public MailSentEventDispatcher get() {
    return newInstance();
  }

  public static MailSentEventDispatcher_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MailSentEventDispatcher newInstance() {
    return new MailSentEventDispatcher();
  }

  private static final class InstanceHolder {
    private static final MailSentEventDispatcher_Factory INSTANCE = new MailSentEventDispatcher_Factory();
  }
}
