/*
 * Builds MailOutboxSyncModuleAdapter instances for Dagger from eight dependency providers. get()
 * resolves the providers at call time and creates a new adapter. The draft repository is the
 * exception: it is handed over as a Lazy that fetches it only on first use. create wraps the
 * providers in a factory, while newInstance builds an adapter from values that are already
 * resolved.
 */
package com.meltarix.portal.core;

import android.content.Context;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.draftsync.DraftRepo;
import com.meltarix.portal.appmon.MailAppMonProxy;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.trackingcrashes.CrashManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MailOutboxSyncModuleAdapter_Factory implements Factory<MailOutboxSyncModuleAdapter> {
  private final Provider<Context> contextProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<MailCommunicatorProvider> mailCommunicatorProvider;

  private final Provider<DraftRepo> draftRepoProvider;

  private final Provider<OutboxToDraftRepresentationConverter> outboxToDraftRepresentationConverterProvider;

  private final Provider<FolderProviderClient> folderProviderClientProvider;

  private final Provider<MailAppMonProxy> appMonProxyProvider;

  private final Provider<CrashManager> crashManagerProvider;

  /**
   * Stores the providers without calling any of them.
   */
  public MailOutboxSyncModuleAdapter_Factory(Provider<Context> contextProvider,
                                             Provider<Preferences> preferencesProvider,
                                             Provider<MailCommunicatorProvider> mailCommunicatorProvider,
                                             Provider<DraftRepo> draftRepoProvider,
                                             Provider<OutboxToDraftRepresentationConverter> outboxToDraftRepresentationConverterProvider,
                                             Provider<FolderProviderClient> folderProviderClientProvider,
                                             Provider<MailAppMonProxy> appMonProxyProvider,
                                             Provider<CrashManager> crashManagerProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.mailCommunicatorProvider = mailCommunicatorProvider;
    this.draftRepoProvider = draftRepoProvider;
    this.outboxToDraftRepresentationConverterProvider = outboxToDraftRepresentationConverterProvider;
    this.folderProviderClientProvider = folderProviderClientProvider;
    this.appMonProxyProvider = appMonProxyProvider;
    this.crashManagerProvider = crashManagerProvider;
  }

  @Override
  public MailOutboxSyncModuleAdapter get() {
    // Returns a new adapter per call. Seven dependencies are resolved now; the draft repository is
    // resolved only when the adapter first asks its Lazy, and the same instance is reused on later
    // asks.
    return new MailOutboxSyncModuleAdapter(
        contextProvider.get(), preferencesProvider.get(), mailCommunicatorProvider.get(), DoubleCheck.lazy(draftRepoProvider), outboxToDraftRepresentationConverterProvider.get(), folderProviderClientProvider.get(), appMonProxyProvider.get(), crashManagerProvider.get());
  }

  /**
   * Wraps the eight providers in a factory without resolving them.
   */
  public static MailOutboxSyncModuleAdapter_Factory create(
      Provider<Context> contextProvider,
      Provider<Preferences> preferencesProvider,
      Provider<MailCommunicatorProvider> mailCommunicatorProvider,
      Provider<DraftRepo> draftRepoProvider,
      Provider<OutboxToDraftRepresentationConverter> outboxToDraftRepresentationConverterProvider,
      Provider<FolderProviderClient> folderProviderClientProvider,
      Provider<MailAppMonProxy> appMonProxyProvider,
      Provider<CrashManager> crashManagerProvider) {
    return new MailOutboxSyncModuleAdapter_Factory(
        contextProvider, preferencesProvider, mailCommunicatorProvider, draftRepoProvider, outboxToDraftRepresentationConverterProvider, folderProviderClientProvider, appMonProxyProvider, crashManagerProvider);
  }

  /**
   * Builds the adapter from resolved values; the draft repository must still be passed as a Lazy,
   * just as get() does.
   */
  public static MailOutboxSyncModuleAdapter newInstance(
      Context context,
      Preferences preferences,
      MailCommunicatorProvider mailCommunicatorProvider,
      Lazy<DraftRepo> draftRepo,
      OutboxToDraftRepresentationConverter outboxToDraftRepresentationConverter,
      FolderProviderClient folderProviderClient,
      MailAppMonProxy appMonProxy,
      CrashManager crashManager) {
    return new MailOutboxSyncModuleAdapter(
        context, preferences, mailCommunicatorProvider, draftRepo, outboxToDraftRepresentationConverter, folderProviderClient, appMonProxy, crashManager);
  }
}
