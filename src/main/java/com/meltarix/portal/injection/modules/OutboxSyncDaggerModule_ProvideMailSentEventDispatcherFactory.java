/*
 * Hands out the MailSentEventDispatcher by calling the no-argument provide method on
 * OutboxSyncDaggerModule. A null result is rejected by the static helper.
 */
package com.meltarix.portal.injection.modules;

import com.meltarix.portal.android.mail.outboxsync.event.MailSentEventDispatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OutboxSyncDaggerModule_ProvideMailSentEventDispatcherFactory implements Factory<MailSentEventDispatcher> {
  private final OutboxSyncDaggerModule module;

  public OutboxSyncDaggerModule_ProvideMailSentEventDispatcherFactory(OutboxSyncDaggerModule module) {
    this.module = module;
  }

  @Override
  public MailSentEventDispatcher get() {
    // Delegates on every call with no caching, so whether the dispatcher is shared depends on the
    // module method.
    return provideMailSentEventDispatcher(module);
  }

  public static OutboxSyncDaggerModule_ProvideMailSentEventDispatcherFactory create(OutboxSyncDaggerModule module) {
    return new OutboxSyncDaggerModule_ProvideMailSentEventDispatcherFactory(module);
  }

  public static MailSentEventDispatcher provideMailSentEventDispatcher(
      OutboxSyncDaggerModule instance) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideMailSentEventDispatcher(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
