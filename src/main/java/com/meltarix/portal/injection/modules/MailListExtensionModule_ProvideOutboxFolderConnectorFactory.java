/*
 * Supplies the MailListConnector for the outbox folder. It pairs
 * MailListExtensionModule.provideOutboxFolderConnector with providers for the outbox getter,
 * deletion handler, folder observer and item click executor. Each get() asks every provider for a
 * value and passes the four results to the module. The module's return value is checked for null
 * before the connector leaves the factory.
 */
package com.meltarix.portal.injection.modules;

import com.meltarix.portal.ui.maillist.moduleconnector.outbox.OutboxDeletionActionHandler;
import com.meltarix.portal.ui.maillist.moduleconnector.outbox.OutboxFolderObserver;
import com.meltarix.portal.ui.maillist.moduleconnector.outbox.OutboxGetter;
import com.meltarix.portal.ui.maillist.moduleconnector.outbox.OutboxListItemClickExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MailListExtensionModule_ProvideOutboxFolderConnectorFactory implements Factory<MailListConnector> {
  private final MailListExtensionModule module;

  /**
   * Lazily yields the outbox getter. Nothing is fetched until get() runs, so building the factory
   * does not build the outbox pieces.
   */
  private final Provider<OutboxGetter> outboxGetterProvider;

  private final Provider<OutboxDeletionActionHandler> outboxDeletionActionHandlerProvider;

  private final Provider<OutboxFolderObserver> outboxFolderObserverProvider;

  private final Provider<OutboxListItemClickExecutor> outboxItemClickExecutorProvider;

  /**
   * Keeps references only and performs no work. Providers are stored as given, so a null provider
   * would fail later, inside get().
   */
  public MailListExtensionModule_ProvideOutboxFolderConnectorFactory(MailListExtensionModule module,
      Provider<OutboxGetter> outboxGetterProvider,
      Provider<OutboxDeletionActionHandler> outboxDeletionActionHandlerProvider,
      Provider<OutboxFolderObserver> outboxFolderObserverProvider,
      Provider<OutboxListItemClickExecutor> outboxItemClickExecutorProvider) {
    this.module = module;
    this.outboxGetterProvider = outboxGetterProvider;
    this.outboxDeletionActionHandlerProvider = outboxDeletionActionHandlerProvider;
    this.outboxFolderObserverProvider = outboxFolderObserverProvider;
    this.outboxItemClickExecutorProvider = outboxItemClickExecutorProvider;
  }

  /**
   * Calls the four providers' get() left to right on each invocation, then delegates to the static
   * method below. The result is not memoised here.
   */
  @Override
  public MailListConnector get() {
    return provideOutboxFolderConnector(module, outboxGetterProvider.get(), outboxDeletionActionHandlerProvider.get(), outboxFolderObserverProvider.get(), outboxItemClickExecutorProvider.get());
  }

  /**
   * Used by the component so that it does not call the constructor directly. The effect is the
   * same as new.
   */
  public static MailListExtensionModule_ProvideOutboxFolderConnectorFactory create(MailListExtensionModule module,
      Provider<OutboxGetter> outboxGetterProvider,
      Provider<OutboxDeletionActionHandler> outboxDeletionActionHandlerProvider,
      Provider<OutboxFolderObserver> outboxFolderObserverProvider,
      Provider<OutboxListItemClickExecutor> outboxItemClickExecutorProvider) {
    return new MailListExtensionModule_ProvideOutboxFolderConnectorFactory(module, outboxGetterProvider, outboxDeletionActionHandlerProvider, outboxFolderObserverProvider, outboxItemClickExecutorProvider);
  }

  /**
   * Shared construction path for get() and for callers that already hold the four dependencies.
   */
  public static MailListConnector provideOutboxFolderConnector(MailListExtensionModule instance,
      OutboxGetter outboxGetter, OutboxDeletionActionHandler outboxDeletionActionHandler,
      OutboxFolderObserver outboxFolderObserver,
      OutboxListItemClickExecutor outboxItemClickExecutor) {
    // Converts a null connector from the module into an immediate NullPointerException with the
    // given message.
    return Preconditions.checkNotNull(instance.provideOutboxFolderConnector(outboxGetter, outboxDeletionActionHandler, outboxFolderObserver, outboxItemClickExecutor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
