/*
 * Builds MailComposeModulePlugin instances for Dagger from ten dependency providers. The
 * constructor only stores the providers. Each get() call resolves them in argument order and
 * creates a new plugin, but passes the attachment DAO as a Lazy instead of a resolved value.
 * create wraps the providers in a factory, while newInstance bypasses providers and builds a
 * plugin from values the caller already holds.
 */
package com.meltarix.portal.core;

import android.content.Context;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.database.dao.AttachmentDao;
import com.meltarix.portal.commands.mail.CommandFactory;
import com.meltarix.portal.database.providers.clients.AttachmentProviderClient;
import com.meltarix.portal.helper.ConnectivityManagerWrapper;
import com.meltarix.portal.manager.PayMailManager;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.ui.pinlock.PinLockManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MailComposeModulePlugin_Factory implements Factory<MailComposeModulePlugin> {
  /**
   * There is one provider per plugin constructor argument, and none is called before get().
   */
  private final Provider<AttachmentDao> attachmentDaoProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<CommandFactory> commandFactoryProvider;

  private final Provider<PersistentCommandEnqueuer> commandEnqueuerProvider;

  private final Provider<AttachmentProviderClient> attachmentProviderClientProvider;

  private final Provider<PayMailManager> payMailManagerProvider;

  private final Provider<PinLockManager> pinLockManagerProvider;

  private final Provider<Context> applicationContextProvider;

  private final Provider<ConnectivityManagerWrapper> connectivityManagerWrapperProvider;

  private final Provider<MailCommunicatorProvider> mailCommunicatorProvider;

  /**
   * Only stores the providers, so building the factory resolves no dependency.
   */
  public MailComposeModulePlugin_Factory(Provider<AttachmentDao> attachmentDaoProvider,
                                         Provider<Preferences> preferencesProvider,
                                         Provider<CommandFactory> commandFactoryProvider,
                                         Provider<PersistentCommandEnqueuer> commandEnqueuerProvider,
                                         Provider<AttachmentProviderClient> attachmentProviderClientProvider,
                                         Provider<PayMailManager> payMailManagerProvider,
                                         Provider<PinLockManager> pinLockManagerProvider,
                                         Provider<Context> applicationContextProvider,
                                         Provider<ConnectivityManagerWrapper> connectivityManagerWrapperProvider,
                                         Provider<MailCommunicatorProvider> mailCommunicatorProvider) {
    this.attachmentDaoProvider = attachmentDaoProvider;
    this.preferencesProvider = preferencesProvider;
    this.commandFactoryProvider = commandFactoryProvider;
    this.commandEnqueuerProvider = commandEnqueuerProvider;
    this.attachmentProviderClientProvider = attachmentProviderClientProvider;
    this.payMailManagerProvider = payMailManagerProvider;
    this.pinLockManagerProvider = pinLockManagerProvider;
    this.applicationContextProvider = applicationContextProvider;
    this.connectivityManagerWrapperProvider = connectivityManagerWrapperProvider;
    this.mailCommunicatorProvider = mailCommunicatorProvider;
  }

  @Override
  public MailComposeModulePlugin get() {
    // Returns a new plugin on each call. Every provider except the DAO's is asked for its value
    // here. DoubleCheck.lazy delays the DAO until the plugin first calls get on the Lazy, and that
    // Lazy then returns the same DAO on later calls.
    return new MailComposeModulePlugin(
        DoubleCheck.lazy(attachmentDaoProvider), preferencesProvider.get(), commandFactoryProvider.get(), commandEnqueuerProvider.get(), attachmentProviderClientProvider.get(),
        payMailManagerProvider.get(), pinLockManagerProvider.get(), applicationContextProvider.get(), connectivityManagerWrapperProvider.get(), mailCommunicatorProvider.get());
  }

  /**
   * Static entry point that wraps the ten providers in a factory without resolving any of them.
   */
  public static MailComposeModulePlugin_Factory create(
      Provider<AttachmentDao> attachmentDaoProvider,
      Provider<Preferences> preferencesProvider,
      Provider<CommandFactory> commandFactoryProvider,
      Provider<PersistentCommandEnqueuer> commandEnqueuerProvider,
      Provider<AttachmentProviderClient> attachmentProviderClientProvider,
      Provider<PayMailManager> payMailManagerProvider,
      Provider<PinLockManager> pinLockManagerProvider,
      Provider<Context> applicationContextProvider,
      Provider<ConnectivityManagerWrapper> connectivityManagerWrapperProvider,
      Provider<MailCommunicatorProvider> mailCommunicatorProvider) {
    return new MailComposeModulePlugin_Factory(
        attachmentDaoProvider, preferencesProvider, commandFactoryProvider, commandEnqueuerProvider, attachmentProviderClientProvider, payMailManagerProvider, pinLockManagerProvider, applicationContextProvider,
        connectivityManagerWrapperProvider, mailCommunicatorProvider);
  }

  /**
   * Builds a plugin from resolved values; the caller must still pass the DAO as a Lazy, just as
   * get() does.
   */
  public static MailComposeModulePlugin newInstance(
      Lazy<AttachmentDao> attachmentDao,
      Preferences preferences,
      CommandFactory commandFactory,
      PersistentCommandEnqueuer commandEnqueuer,
      AttachmentProviderClient attachmentProviderClient,
      PayMailManager payMailManager,
      PinLockManager pinLockSettingsManager,
      Context context,
      ConnectivityManagerWrapper connectivityManagerWrapper,
      MailCommunicatorProvider mailCommunicatorProvider) {
    return new MailComposeModulePlugin(
        attachmentDao, preferences, commandFactory, commandEnqueuer, attachmentProviderClient, payMailManager, pinLockSettingsManager, context, connectivityManagerWrapper, mailCommunicatorProvider);
  }
}
