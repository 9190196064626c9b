/*
 * Supplies OutboxGetter to Dagger from two providers, one for OutboxRepo and one for
 * OutboxItemConverter. The repo is the first argument in the constructor, in create and in
 * newInstance alike. get resolves the repo before the converter, since Java evaluates arguments
 * left to right.
 */
package com.meltarix.portal.ui.maillist.moduleconnector.outbox;

import com.meltarix.portal.android.mail.outboxsync.OutboxRepo;
import com.meltarix.portal.ui.maillist.viewmodel.converter.OutboxItemConverter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutboxGetter_Factory implements Factory<OutboxGetter> {
  private final Provider<OutboxRepo> outboxRepoProvider;

  private final Provider<OutboxItemConverter> outboxItemConverterProvider;

  public OutboxGetter_Factory(Provider<OutboxRepo> outboxRepoProvider,
      Provider<OutboxItemConverter> outboxItemConverterProvider) {
    this.outboxRepoProvider = outboxRepoProvider;
    this.outboxItemConverterProvider = outboxItemConverterProvider;
  }

  /**
   * Builds a new getter on each call, and this factory caches no result. Any sharing of the repo
   * or converter between getters comes from how their providers are bound.
   */
  @Override
  public OutboxGetter get() {
    return new OutboxGetter(
        outboxRepoProvider.get(), 
        outboxItemConverterProvider.get());
  }

  public static OutboxGetter_Factory create(Provider<OutboxRepo> outboxRepoProvider,
      Provider<OutboxItemConverter> outboxItemConverterProvider) {
    return new OutboxGetter_Factory(outboxRepoProvider, outboxItemConverterProvider);
  }

  public static OutboxGetter newInstance(OutboxRepo outboxRepo,
      OutboxItemConverter outboxItemConverter) {
    return new OutboxGetter(
        outboxRepo,
        outboxItemConverter
    );
  }
}
