/*
 * Builds SettingsViewModelFactory objects for Dagger's Factory/Provider wiring. The constructor
 * keeps one Provider per dependency, twelve in all. Each get() asks every provider for its value
 * and passes the values to the SettingsViewModelFactory constructor in one fixed order. The static
 * create() wraps a set of providers in this class. The static newInstance() skips providers
 * entirely and builds straight from objects that are already resolved. Between calls the class
 * keeps nothing but the providers, so whether two results share a dependency is up to each
 * provider.
 */
package com.meltarix.portal.ui.settings.viewModel;

import android.content.Context;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.billing.BillingUserInventory;
import com.meltarix.portal.cleaning.AccountRemover;
import com.meltarix.portal.commands.mail.rest.MailQuotaRepo;
import com.meltarix.portal.helper.ConnectivityManagerWrapper;
import com.meltarix.portal.helper.update.InAppUpdateHelper;
import com.meltarix.portal.manager.AdFreeIAPConfigBlock;
import com.meltarix.portal.manager.PayMailManager;
import com.meltarix.portal.ui.compose.FeedbackBuilder;
import com.meltarix.portal.ui.settings.SettingsRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModelFactory_Factory implements Factory<SettingsViewModelFactory> {
  /**
   * Each field holds a Provider rather than a value, so nothing is resolved until get() runs, and
   * every get() call resolves again.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AdFreeIAPConfigBlock> adFreeIAPConfigBlockProvider;

  private final Provider<SettingsRepo> settingsRepoProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<BillingUserInventory> billingUserInventoryProvider;

  private final Provider<PayMailManager> payMailManagerProvider;

  private final Provider<FeedbackBuilder> feedbackBuilderProvider;

  private final Provider<MailQuotaRepo> mailQuotaRepoProvider;

  private final Provider<InAppUpdateHelper> inAppUpdateHelperProvider;

  private final Provider<ConnectivityManagerWrapper> connectivityManagerWrapperProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<AccountRemover> accountRemoverProvider;

  /**
   * Only stores the references; no provider is called here, so a provider that fails does so first
   * inside get(), not at construction.
   */
  public SettingsViewModelFactory_Factory(Provider<Context> contextProvider,
      Provider<AdFreeIAPConfigBlock> adFreeIAPConfigBlockProvider,
      Provider<SettingsRepo> settingsRepoProvider, Provider<Preferences> preferencesProvider,
      Provider<BillingUserInventory> billingUserInventoryProvider,
      Provider<PayMailManager> payMailManagerProvider,
      Provider<FeedbackBuilder> feedbackBuilderProvider,
      Provider<MailQuotaRepo> mailQuotaRepoProvider,
      Provider<InAppUpdateHelper> inAppUpdateHelperProvider,
      Provider<ConnectivityManagerWrapper> connectivityManagerWrapperProvider,
      Provider<Tracker> trackerProvider, Provider<AccountRemover> accountRemoverProvider) {
    this.contextProvider = contextProvider;
    this.adFreeIAPConfigBlockProvider = adFreeIAPConfigBlockProvider;
    this.settingsRepoProvider = settingsRepoProvider;
    this.preferencesProvider = preferencesProvider;
    this.billingUserInventoryProvider = billingUserInventoryProvider;
    this.payMailManagerProvider = payMailManagerProvider;
    this.feedbackBuilderProvider = feedbackBuilderProvider;
    this.mailQuotaRepoProvider = mailQuotaRepoProvider;
    this.inAppUpdateHelperProvider = inAppUpdateHelperProvider;
    this.connectivityManagerWrapperProvider = connectivityManagerWrapperProvider;
    this.trackerProvider = trackerProvider;
    this.accountRemoverProvider = accountRemoverProvider;
  }

  @Override
  public SettingsViewModelFactory get() {
    // Java evaluates arguments left to right, so the providers are asked in field order. If one
    // throws, the later ones are never asked and no SettingsViewModelFactory is built. A new
    // SettingsViewModelFactory is returned on every call. The argument order must match the
    // SettingsViewModelFactory constructor's parameter order.
    return new SettingsViewModelFactory(contextProvider.get(), adFreeIAPConfigBlockProvider.get(), settingsRepoProvider.get(), preferencesProvider.get(), billingUserInventoryProvider.get(), payMailManagerProvider.get(), feedbackBuilderProvider.get(), mailQuotaRepoProvider.get(), inAppUpdateHelperProvider.get(), connectivityManagerWrapperProvider.get(), trackerProvider.get(), accountRemoverProvider.get());
  }

  /**
   * Static equivalent of the constructor that takes the same twelve providers in the same order;
   * it adds no checks or caching of its own.
   */
  public static SettingsViewModelFactory_Factory create(Provider<Context> contextProvider,
      Provider<AdFreeIAPConfigBlock> adFreeIAPConfigBlockProvider,
      Provider<SettingsRepo> settingsRepoProvider, Provider<Preferences> preferencesProvider,
      Provider<BillingUserInventory> billingUserInventoryProvider,
      Provider<PayMailManager> payMailManagerProvider,
      Provider<FeedbackBuilder> feedbackBuilderProvider,
      Provider<MailQuotaRepo> mailQuotaRepoProvider,
      Provider<InAppUpdateHelper> inAppUpdateHelperProvider,
      Provider<ConnectivityManagerWrapper> connectivityManagerWrapperProvider,
      Provider<Tracker> trackerProvider, Provider<AccountRemover> accountRemoverProvider) {
    return new SettingsViewModelFactory_Factory(contextProvider, adFreeIAPConfigBlockProvider, settingsRepoProvider, preferencesProvider, billingUserInventoryProvider, payMailManagerProvider, feedbackBuilderProvider, mailQuotaRepoProvider, inAppUpdateHelperProvider, connectivityManagerWrapperProvider, trackerProvider, accountRemoverProvider);
  }

  /**
   * For callers that already hold the twelve dependencies: no Provider is involved, and the
   * arguments go to the SettingsViewModelFactory constructor in the same order get() uses. Keep
   * the two in step when a dependency is added or removed.
   */
  public static SettingsViewModelFactory newInstance(Context context,
      AdFreeIAPConfigBlock adFreeIAPConfigBlock, SettingsRepo settingsRepo, Preferences preferences,
      BillingUserInventory billingUserInventory, PayMailManager payMailManager,
      FeedbackBuilder feedbackBuilder, MailQuotaRepo mailQuotaRepo,
      InAppUpdateHelper inAppUpdateHelper,
      ConnectivityManagerWrapper connectivityManagerWrapper, Tracker tracker,
      AccountRemover accountRemover) {
    return new SettingsViewModelFactory(context, adFreeIAPConfigBlock, settingsRepo, preferences, billingUserInventory, payMailManager, feedbackBuilder, mailQuotaRepo, inAppUpdateHelper, connectivityManagerWrapper, tracker, accountRemover);
  }
}
