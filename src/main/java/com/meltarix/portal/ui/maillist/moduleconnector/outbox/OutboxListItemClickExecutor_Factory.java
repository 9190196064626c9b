/*
 * Supplies OutboxListItemClickExecutor to Dagger, whose only dependency is an Android Context. get
 * asks the context provider each time and wraps the result in a new executor, and newInstance does
 * the same with a context passed in.
 */
package com.meltarix.portal.ui.maillist.moduleconnector.outbox;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutboxListItemClickExecutor_Factory implements Factory<OutboxListItemClickExecutor> {
  private final Provider<Context> contextProvider;

  public OutboxListItemClickExecutor_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Nothing is cached between calls.
   */
  @Override
  public OutboxListItemClickExecutor get() {
    return new OutboxListItemClickExecutor(
        contextProvider.get()
    );
  }

  public static OutboxListItemClickExecutor_Factory create(
      Provider<Context> contextProvider) {
    return new OutboxListItemClickExecutor_Factory(contextProvider);
  }

  public static OutboxListItemClickExecutor newInstance(Context context) {
    return new OutboxListItemClickExecutor(
        context
    );
  }
}
