/*
 * Sets the injected fields of a MailListFragment from 26 javax.inject Providers, one per
 * dependency type. The constructor or the static create factory stores the providers without
 * calling any of them. Each injectMembers call then asks every provider for a value once, in a
 * fixed order, and hands it to a matching static inject method, which writes it straight into the
 * fragment's field. Those static methods can also be called on their own to set a single field.
 * Because they assign fields directly, the targeted MailListFragment fields must be reachable from
 * this package.
 */
package com.meltarix.portal.ui.maillist.view;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.ads.AdPlacementProvider;
import com.meltarix.portal.ads.inboxad.GoogleInboxAdLoader;
import com.meltarix.portal.ads.inboxad.InboxAdPreferences;
import com.meltarix.portal.android.mail.compose.ui.dialog.AttachmentsPreviewMailListPreferences;
import com.meltarix.portal.android.mail.tracking.MailModuleTracker;
import com.meltarix.portal.cocosconfig.ConfigUpdater;
import com.meltarix.portal.database.providers.clients.AccountProviderClient;
import com.meltarix.portal.database.providers.clients.FolderProviderClient;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.helper.ConnectivityManagerWrapper;
import com.meltarix.portal.helper.contacts.ContactBadgeHelper;
import com.meltarix.portal.helper.refresh.MailRefresherProvider;
import com.meltarix.portal.manager.AdFreeIAPConfigBlock;
import com.meltarix.portal.manager.ConfigHandler;
import com.meltarix.portal.manager.RatingTypeConfigBlock;
import com.meltarix.portal.modules.MailIntentResolver;
import com.meltarix.portal.pcl.MailPclMessageProvider;
import com.meltarix.portal.push.PlayStoreAvailabilityHelper;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.ui.dialog.ConfirmDeletePreferences;
import com.meltarix.portal.ui.maillist.MailComposeStarter;
import com.meltarix.portal.ui.maillist.MailListActionProvider;
import com.meltarix.portal.ui.maillist.view.ads.Swipe2UpsellConfigBlock;
import com.meltarix.portal.ui.maillist.view.ads.Swipe2UpsellDebugPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector for MailListFragment, so field values are supplied to an
 * already built fragment rather than through its constructor.
 */
public final class MailListFragment_MembersInjector
    implements MembersInjector<MailListFragment> {
  /**
   * Supplies the MailModuleTracker that injectMembers writes into the fragment's trackerHelper
   * field; the field name follows the target field, not the type.
   */
  private final Provider<MailModuleTracker> trackerHelperProvider;

  private final Provider<FolderProviderClient> folderProviderClientProvider;

  private final Provider<AccountProviderClient> accountProviderClientProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  /**
   * Supplies a MailRefresherProvider object itself: calling get() on this Provider returns that
   * object, not a refresher, and it lands in the fragment's mailRefresherProvider field.
   */
  private final Provider<MailRefresherProvider> mailRefresherProvider;

  /**
   * As with mailRefresherProvider, get() here returns an AdPlacementProvider instance, which is
   * stored as-is in the fragment.
   */
  private final Provider<AdPlacementProvider> adPlacementProvider;

  private final Provider<ContactBadgeHelper> contactBadgeHelperProvider;

  private final Provider<MailIntentResolver> mailIntentResolverProvider;

  /**
   * ActionModeMenuActions is imported from nowhere, so it resolves from this same package as the
   * fragment.
   */
  private final Provider<ActionModeMenuActions> actionModeMenuActionsProvider;

  /**
   * get() yields the MailPclMessageProvider object stored in the fragment's field of the same
   * name.
   */
  private final Provider<MailPclMessageProvider> mailPclMessageProvider;

  private final Provider<ConnectivityManagerWrapper> connectivityManagerWrapperProvider;

  private final Provider<MailComposeStarter> mailComposeStarterProvider;

  private final Provider<Swipe2UpsellConfigBlock> swipe2UpsellConfigBlockProvider;

  private final Provider<Swipe2UpsellDebugPreferences> swipe2UpsellDebugPreferencesProvider;

  private final Provider<GoogleInboxAdLoader> googleInboxAdLoaderProvider;

  private final Provider<AdFreeIAPConfigBlock> adFreeIAPConfigBlockProvider;

  private final Provider<InboxAdPreferences> inboxAdPreferencesProvider;

  /**
   * get() yields a MailListActionProvider instance; the name ends in Provider because the target
   * field does, not because it is a second level of providers.
   */
  private final Provider<MailListActionProvider> mailListActionProvider;

  private final Provider<PlayStoreAvailabilityHelper> playStoreAvailabilityHelperProvider;

  private final Provider<ConfirmDeletePreferences> confirmDeletePreferencesProvider;

  /**
   * Supplies the AttachmentsPreviewMailListPreferences imported from the mail compose dialog
   * package, assigned to the fragment's attachmentsPreviewMailListPreferences field.
   */
  private final Provider<AttachmentsPreviewMailListPreferences> attachmentsPreviewMailListPreferencesProvider;

  private final Provider<RatingTypeConfigBlock> ratingTypeConfigBlockProvider;

  private final Provider<ConfigUpdater> configUpdaterProvider;

  /**
   * Last of the 26 providers; injectMembers also reads it last, so a failure in any earlier get()
   * leaves configHandler unset.
   */
  private final Provider<ConfigHandler> configHandlerProvider;

  /**
   * Only stores references; no provider is queried here, so building the injector has no side
   * effects and dependency creation waits until injectMembers. All 26 parameter types differ, so
   * passing arguments in the wrong order fails to compile rather than wiring the wrong field.
   */
  public MailListFragment_MembersInjector(
      Provider<MailModuleTracker> trackerHelperProvider,
      Provider<FolderProviderClient> folderProviderClientProvider,
      Provider<AccountProviderClient> accountProviderClientProvider,
      Provider<Preferences> preferencesProvider,
      Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<MailRefresherProvider> mailRefresherProvider,
      Provider<AdPlacementProvider> adPlacementProvider,
      Provider<ContactBadgeHelper> contactBadgeHelperProvider,
      Provider<MailIntentResolver> mailIntentResolverProvider,
      Provider<ActionModeMenuActions> actionModeMenuActionsProvider,
      Provider<MailPclMessageProvider> mailPclMessageProvider,
      Provider<ConnectivityManagerWrapper> connectivityManagerWrapperProvider,
      Provider<MailComposeStarter> mailComposeStarterProvider,
      Provider<Swipe2UpsellConfigBlock> swipe2UpsellConfigBlockProvider,
      Provider<Swipe2UpsellDebugPreferences> swipe2UpsellDebugPreferencesProvider,
      Provider<GoogleInboxAdLoader> googleInboxAdLoaderProvider,
      Provider<AdFreeIAPConfigBlock> adFreeIAPConfigBlockProvider,
      Provider<InboxAdPreferences> inboxAdPreferencesProvider,
      Provider<MailListActionProvider> mailListActionProvider,
      Provider<PlayStoreAvailabilityHelper> playStoreAvailabilityHelperProvider,
      Provider<ConfirmDeletePreferences> confirmDeletePreferencesProvider,
      Provider<AttachmentsPreviewMailListPreferences> attachmentsPreviewMailListPreferencesProvider,
      Provider<RatingTypeConfigBlock> ratingTypeConfigBlockProvider,
      Provider<ConfigUpdater> configUpdaterProvider, Provider<ConfigHandler> configHandlerProvider) {
    // No null check is made on any provider, so a null argument is accepted here and only shows up
    // as a NullPointerException when injectMembers calls get() on it.
    this.trackerHelperProvider = trackerHelperProvider;
    this.folderProviderClientProvider = folderProviderClientProvider;
    this.accountProviderClientProvider = accountProviderClientProvider;
    this.preferencesProvider = preferencesProvider;
    this.persistentCommandEnqueuerProvider = persistentCommandEnqueuerProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.mailRefresherProvider = mailRefresherProvider;
    this.adPlacementProvider = adPlacementProvider;
    this.contactBadgeHelperProvider = contactBadgeHelperProvider;
    this.mailIntentResolverProvider = mailIntentResolverProvider;
    this.actionModeMenuActionsProvider = actionModeMenuActionsProvider;
    this.mailPclMessageProvider = mailPclMessageProvider;
    this.connectivityManagerWrapperProvider = connectivityManagerWrapperProvider;
    this.mailComposeStarterProvider = mailComposeStarterProvider;
    this.swipe2UpsellConfigBlockProvider = swipe2UpsellConfigBlockProvider;
    this.swipe2UpsellDebugPreferencesProvider = swipe2UpsellDebugPreferencesProvider;
    this.googleInboxAdLoaderProvider = googleInboxAdLoaderProvider;
    this.adFreeIAPConfigBlockProvider = adFreeIAPConfigBlockProvider;
    this.inboxAdPreferencesProvider = inboxAdPreferencesProvider;
    this.mailListActionProvider = mailListActionProvider;
    this.playStoreAvailabilityHelperProvider = playStoreAvailabilityHelperProvider;
    this.confirmDeletePreferencesProvider = confirmDeletePreferencesProvider;
    this.attachmentsPreviewMailListPreferencesProvider = attachmentsPreviewMailListPreferencesProvider;
    this.ratingTypeConfigBlockProvider = ratingTypeConfigBlockProvider;
    this.configUpdaterProvider = configUpdaterProvider;
    this.configHandlerProvider = configHandlerProvider;
  }

  /**
   * Static factory with exactly the constructor's parameters; it returns the MembersInjector
   * interface type so callers need not name this class.
   */
  public static MembersInjector<MailListFragment> create(
      Provider<MailModuleTracker> trackerHelperProvider,
      Provider<FolderProviderClient> folderProviderClientProvider,
      Provider<AccountProviderClient> accountProviderClientProvider,
      Provider<Preferences> preferencesProvider,
      Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<MailRefresherProvider> mailRefresherProvider,
      Provider<AdPlacementProvider> adPlacementProvider,
      Provider<ContactBadgeHelper> contactBadgeHelperProvider,
      Provider<MailIntentResolver> mailIntentResolverProvider,
      Provider<ActionModeMenuActions> actionModeMenuActionsProvider,
      Provider<MailPclMessageProvider> mailPclMessageProvider,
      Provider<ConnectivityManagerWrapper> connectivityManagerWrapperProvider,
      Provider<MailComposeStarter> mailComposeStarterProvider,
      Provider<Swipe2UpsellConfigBlock> swipe2UpsellConfigBlockProvider,
      Provider<Swipe2UpsellDebugPreferences> swipe2UpsellDebugPreferencesProvider,
      Provider<GoogleInboxAdLoader> googleInboxAdLoaderProvider,
      Provider<AdFreeIAPConfigBlock> adFreeIAPConfigBlockProvider,
      Provider<InboxAdPreferences> inboxAdPreferencesProvider,
      Provider<MailListActionProvider> mailListActionProvider,
      Provider<PlayStoreAvailabilityHelper> playStoreAvailabilityHelperProvider,
      Provider<ConfirmDeletePreferences> confirmDeletePreferencesProvider,
      Provider<AttachmentsPreviewMailListPreferences> attachmentsPreviewMailListPreferencesProvider,
      Provider<RatingTypeConfigBlock> ratingTypeConfigBlockProvider,
      Provider<ConfigUpdater> configUpdaterProvider,
      Provider<ConfigHandler> configHandlerProvider) {
    // Argument order mirrors the parameter list one to one; adding a dependency means extending
    // the fields, the constructor, this call and injectMembers together.
    return new MailListFragment_MembersInjector(trackerHelperProvider,
        folderProviderClientProvider, accountProviderClientProvider, preferencesProvider,
        persistentCommandEnqueuerProvider, featureManagerProvider, mailRefresherProvider,
        adPlacementProvider, contactBadgeHelperProvider, mailIntentResolverProvider,
        actionModeMenuActionsProvider, mailPclMessageProvider, connectivityManagerWrapperProvider,
        mailComposeStarterProvider, swipe2UpsellConfigBlockProvider,
        swipe2UpsellDebugPreferencesProvider, googleInboxAdLoaderProvider,
        adFreeIAPConfigBlockProvider, inboxAdPreferencesProvider, mailListActionProvider,
        playStoreAvailabilityHelperProvider, confirmDeletePreferencesProvider,
        attachmentsPreviewMailListPreferencesProvider, ratingTypeConfigBlockProvider,
        configUpdaterProvider, configHandlerProvider);
  }

  /**
   * Reads each provider once per call and assigns the result, in field declaration order. If a
   * get() throws, fields assigned before it keep their new values and later ones stay unchanged.
   * Calling this twice on the same fragment overwrites every field with whatever the providers
   * return the second time; whether that is the same object depends on how each provider is bound.
   */
  @Override
  public void injectMembers(MailListFragment instance) {
    // The tracker is resolved first, so it is already on the fragment before any later provider's
    // get() runs.
    injectTrackerHelper(instance, trackerHelperProvider.get());
    injectFolderProviderClient(instance, folderProviderClientProvider.get());
    injectAccountProviderClient(instance, accountProviderClientProvider.get());
    // Preferences from the account package; the static setter stores it without inspecting it.
    injectPreferences(instance, preferencesProvider.get());
    injectPersistentCommandEnqueuer(instance, persistentCommandEnqueuerProvider.get());
    injectFeatureManager(instance, featureManagerProvider.get());
    // get() here returns the MailRefresherProvider object itself, which is stored, not called.
    injectMailRefresherProvider(instance, mailRefresherProvider.get());
    injectAdPlacementProvider(instance, adPlacementProvider.get());
    injectContactBadgeHelper(instance, contactBadgeHelperProvider.get());
    injectMailIntentResolver(instance, mailIntentResolverProvider.get());
    // ActionModeMenuActions comes from this package, so the provider is typed against the local
    // class.
    injectActionModeMenuActions(instance, actionModeMenuActionsProvider.get());
    injectMailPclMessageProvider(instance, mailPclMessageProvider.get());
    injectConnectivityManagerWrapper(instance, connectivityManagerWrapperProvider.get());
    injectMailComposeStarter(instance, mailComposeStarterProvider.get());
    injectSwipe2UpsellConfigBlock(instance, swipe2UpsellConfigBlockProvider.get());
    injectSwipe2UpsellDebugPreferences(instance, swipe2UpsellDebugPreferencesProvider.get());
    // The inbox ad loader is assigned only after the ad placement provider and the upsell config
    // blocks, following the fixed declaration order.
    injectGoogleInboxAdLoader(instance, googleInboxAdLoaderProvider.get());
    injectAdFreeIAPConfigBlock(instance, adFreeIAPConfigBlockProvider.get());
    injectInboxAdPreferences(instance, inboxAdPreferencesProvider.get());
    injectMailListActionProvider(instance, mailListActionProvider.get());
    injectPlayStoreAvailabilityHelper(instance, playStoreAvailabilityHelperProvider.get());
    injectConfirmDeletePreferences(instance, confirmDeletePreferencesProvider.get());
    // The attachments preview preferences, confirm delete preferences and rating config are each
    // resolved separately; no value is shared between the calls.
    injectAttachmentsPreviewMailListPreferences(instance, attachmentsPreviewMailListPreferencesProvider.get());
    injectRatingTypeConfigBlock(instance, ratingTypeConfigBlockProvider.get());
    injectConfigUpdater(instance, configUpdaterProvider.get());
    // Final assignment; once this returns, all 26 fields have been set from their providers in
    // this call.
    injectConfigHandler(instance, configHandlerProvider.get());
  }

  /**
   * Each static inject method is a plain field assignment with no check, so passing null stores
   * null. They are public so a single field can be set without a full injector, for example when
   * only one dependency must be replaced.
   */
  public static void injectTrackerHelper(MailListFragment instance, MailModuleTracker trackerHelper) {
    instance.trackerHelper = trackerHelper;
  }

  public static void injectFolderProviderClient(MailListFragment instance,
      FolderProviderClient folderProviderClient) {
    // Writes the folder client straight into the fragment field; no other fragment state is
    // touched.
    instance.folderProviderClient = folderProviderClient;
  }

  public static void injectAccountProviderClient(MailListFragment instance,
      AccountProviderClient accountProviderClient) {
    instance.accountProviderClient = accountProviderClient;
  }

  /**
   * Stores the account Preferences object; the setter does nothing beyond the assignment.
   */
  public static void injectPreferences(MailListFragment instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectPersistentCommandEnqueuer(MailListFragment instance,
      PersistentCommandEnqueuer persistentCommandEnqueuer) {
    instance.persistentCommandEnqueuer = persistentCommandEnqueuer;
  }

  public static void injectFeatureManager(MailListFragment instance,
      FeatureManager featureManager) {
    instance.featureManager = featureManager;
  }

  public static void injectMailRefresherProvider(MailListFragment instance,
      MailRefresherProvider mailRefresherProvider) {
    // Stores the MailRefresherProvider instance exactly as received; the setter never calls
    // anything on it.
    instance.mailRefresherProvider = mailRefresherProvider;
  }

  public static void injectAdPlacementProvider(MailListFragment instance,
      AdPlacementProvider adPlacementProvider) {
    instance.adPlacementProvider = adPlacementProvider;
  }

  public static void injectContactBadgeHelper(MailListFragment instance,
      ContactBadgeHelper contactBadgeHelper) {
    instance.contactBadgeHelper = contactBadgeHelper;
  }

  public static void injectMailIntentResolver(MailListFragment instance,
      MailIntentResolver mailIntentResolver) {
    instance.mailIntentResolver = mailIntentResolver;
  }

  public static void injectActionModeMenuActions(MailListFragment instance,
      ActionModeMenuActions actionModeMenuActions) {
    instance.actionModeMenuActions = actionModeMenuActions;
  }

  public static void injectMailPclMessageProvider(MailListFragment instance,
      MailPclMessageProvider mailPclMessageProvider) {
    instance.mailPclMessageProvider = mailPclMessageProvider;
  }

  public static void injectConnectivityManagerWrapper(MailListFragment instance,
      ConnectivityManagerWrapper connectivityManagerWrapper) {
    instance.connectivityManagerWrapper = connectivityManagerWrapper;
  }

  public static void injectMailComposeStarter(MailListFragment instance,
      MailComposeStarter mailComposeStarter) {
    instance.mailComposeStarter = mailComposeStarter;
  }

  public static void injectSwipe2UpsellConfigBlock(MailListFragment instance,
      Swipe2UpsellConfigBlock swipe2UpsellConfigBlock) {
    // The upsell config block and its debug preferences are set by separate methods, so either can
    // be replaced without the other.
    instance.swipe2UpsellConfigBlock = swipe2UpsellConfigBlock;
  }

  public static void injectSwipe2UpsellDebugPreferences(MailListFragment instance,
      Swipe2UpsellDebugPreferences swipe2UpsellDebugPreferences) {
    instance.swipe2UpsellDebugPreferences = swipe2UpsellDebugPreferences;
  }

  public static void injectGoogleInboxAdLoader(MailListFragment instance,
      GoogleInboxAdLoader googleInboxAdLoader) {
    // Stores the ad loader without starting any loading; the setter only assigns.
    instance.googleInboxAdLoader = googleInboxAdLoader;
  }

  public static void injectAdFreeIAPConfigBlock(MailListFragment instance,
      AdFreeIAPConfigBlock adFreeIAPConfigBlock) {
    instance.adFreeIAPConfigBlock = adFreeIAPConfigBlock;
  }

  public static void injectInboxAdPreferences(MailListFragment instance,
      InboxAdPreferences inboxAdPreferences) {
    instance.inboxAdPreferences = inboxAdPreferences;
  }

  public static void injectMailListActionProvider(MailListFragment instance,
      MailListActionProvider mailListActionProvider) {
    instance.mailListActionProvider = mailListActionProvider;
  }

  public static void injectPlayStoreAvailabilityHelper(MailListFragment instance,
      PlayStoreAvailabilityHelper playStoreAvailabilityHelper) {
    // Assigns the Play Store availability helper; nothing is queried at injection time.
    instance.playStoreAvailabilityHelper = playStoreAvailabilityHelper;
  }

  public static void injectConfirmDeletePreferences(MailListFragment instance,
      ConfirmDeletePreferences confirmDeletePreferences) {
    instance.confirmDeletePreferences = confirmDeletePreferences;
  }

  public static void injectAttachmentsPreviewMailListPreferences(MailListFragment instance,
      AttachmentsPreviewMailListPreferences attachmentsPreviewMailListPreferences) {
    instance.attachmentsPreviewMailListPreferences = attachmentsPreviewMailListPreferences;
  }

  public static void injectRatingTypeConfigBlock(MailListFragment instance,
      RatingTypeConfigBlock ratingTypeConfigBlock) {
    instance.ratingTypeConfigBlock = ratingTypeConfigBlock;
  }

  public static void injectConfigUpdater(MailListFragment instance, ConfigUpdater configUpdater) {
    // Like every setter here, the assignment replaces any value the fragment already held in this
    // field.
    instance.configUpdater = configUpdater;
  }

  public static void injectConfigHandler(MailListFragment instance, ConfigHandler configHandler) {
    // Last setter, matching the last call in injectMembers; it also only assigns, with no check on
    // the value.
    instance.configHandler = configHandler;
  }
}
