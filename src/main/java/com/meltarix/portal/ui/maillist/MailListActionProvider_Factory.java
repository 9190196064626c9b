/*
 * Builds MailListActionProvider instances for Dagger's dependency graph from five providers: a
 * Context, a click executor, a mails getter, a delete action handler and a map of connectors keyed
 * by Integer. The graph calls create once with the providers and then get each time an instance is
 * needed, while newInstance builds one from values already in hand without any provider.
 */
package com.meltarix.portal.ui.maillist;

import android.content.Context;

import com.meltarix.portal.injection.modules.MailListConnector;
import com.meltarix.portal.ui.maillist.viewmodel.MailListClickExecutor;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class MailListActionProvider_Factory implements Factory<MailListActionProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<MailListClickExecutor> mailListItemClickExecutorProvider;

  private final Provider<MailsGetter> mailsGetterProvider;

  private final Provider<MailsDeleteActionHandler> mailsDeleteActionHandlerProvider;

  /**
   * Supplies the whole connector map in one call, and get passes whatever map it returns straight
   * to the constructor with no copying or filtering here.
   */
  private final Provider<Map<Integer, MailListConnector>> specialMailListConnectorsProvider;

  public MailListActionProvider_Factory(Provider<Context> contextProvider,
      Provider<MailListClickExecutor> mailListItemClickExecutorProvider,
      Provider<MailsGetter> mailsGetterProvider,
      Provider<MailsDeleteActionHandler> mailsDeleteActionHandlerProvider,
      Provider<Map<Integer, MailListConnector>> specialMailListConnectorsProvider) {
    this.contextProvider = contextProvider;
    this.mailListItemClickExecutorProvider = mailListItemClickExecutorProvider;
    this.mailsGetterProvider = mailsGetterProvider;
    this.mailsDeleteActionHandlerProvider = mailsDeleteActionHandlerProvider;
    this.specialMailListConnectorsProvider = specialMailListConnectorsProvider;
  }

  /**
   * Each call asks every provider for a value and builds a new MailListActionProvider. The
   * providers are called in constructor argument order, because Java evaluates arguments left to
   * right. Whether those values are shared between calls depends on how each provider is bound.
   */
  @Override
  public MailListActionProvider get() {
    return new MailListActionProvider(
        contextProvider.get(), 
        mailListItemClickExecutorProvider.get(), 
        mailsGetterProvider.get(), 
        mailsDeleteActionHandlerProvider.get(), 
        specialMailListConnectorsProvider.get());
  }

  /**
   * Static entry point used in place of the constructor. It only stores the providers and calls
   * none of them, so no dependency is resolved until get runs.
   */
  public static MailListActionProvider_Factory create(
      Provider<Context> contextProvider,
      Provider<MailListClickExecutor> mailListItemClickExecutorProvider,
      Provider<MailsGetter> mailsGetterProvider,
      Provider<MailsDeleteActionHandler> mailsDeleteActionHandlerProvider,
      Provider<Map<Integer, MailListConnector>> specialMailListConnectorsProvider) {
    return new MailListActionProvider_Factory(contextProvider, mailListItemClickExecutorProvider, mailsGetterProvider, mailsDeleteActionHandlerProvider, specialMailListConnectorsProvider);
  }

  public static MailListActionProvider newInstance(
      Context context,
      MailListClickExecutor mailListItemClickExecutor,
      MailsGetter mailsGetter,
      MailsDeleteActionHandler mailsDeleteActionHandler,
      Map<Integer, MailListConnector> specialMailListConnectors) {
    return new MailListActionProvider(
        context,
        mailListItemClickExecutor,
        mailsGetter,
        mailsDeleteActionHandler,
        specialMailListConnectors);
  }
}
