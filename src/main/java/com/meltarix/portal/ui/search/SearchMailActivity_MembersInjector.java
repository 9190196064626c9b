/*
 * Fills the injected fields of a SearchMailActivity from twenty-seven providers handed over at
 * construction. injectMembers first sets the fields inherited from the base activity through
 * BaseActivity_MembersInjector. It then sets the fields declared on the search activity itself
 * through the static inject methods here. Each dependency is taken from its provider at the moment
 * of injection, so scoping decides whether the activity shares objects with others. The static
 * methods assign fields directly, which requires those fields to be visible from this package.
 */
package com.meltarix.portal.ui.search;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.compose.ui.dialog.AttachmentsPreviewMailListPreferences;
import com.meltarix.portal.android.mail.tracking.MailModuleTracker;
import com.meltarix.portal.android.mail.tracking.ReachTracker;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.android.mail.trusteddialog.TrustedDialogRepo;
import com.meltarix.portal.billing.BillingUserInventory;
import com.meltarix.portal.cocosconfig.ConfigUpdater;
import com.meltarix.portal.consents.ConsentStatusProvider;
import com.meltarix.portal.database.providers.clients.AccountProviderClient;
import com.meltarix.portal.database.providers.clients.AttachmentProviderClient;
import com.meltarix.portal.database.providers.clients.MailProviderClient;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.helper.DeviceInfoHelper;
import com.meltarix.portal.helper.contacts.ContactBadgeHelper;
import com.meltarix.portal.manager.PayMailManager;
import com.meltarix.portal.notifications.launcher.LauncherBadge;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.service.UserActionServiceHelper;
import com.meltarix.portal.trackingcrashes.CrashManager;
import com.meltarix.portal.ui.BaseActivity_MembersInjector;
import com.meltarix.portal.ui.dialog.ConfirmDeletePreferences;
import com.meltarix.portal.ui.login.reenter.LogoutEventManager;
import com.meltarix.portal.ui.maillist.MailListActionProvider;
import com.meltarix.portal.ui.maillist.view.ActionModeMenuActions;
import com.meltarix.portal.ui.pinlock.PinLockManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchMailActivity_MembersInjector implements MembersInjector<SearchMailActivity> {
  /**
   * One Tracker provider feeds two slots, the base activity's tracker helper and this activity's
   * commonTracker. get() is called separately for each, so both receive the same object only if
   * the provider returns one.
   */
  private final Provider<Tracker> commonTrackerAndTrackerHelperProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<LauncherBadge> launcherBadgeProvider;

  private final Provider<PayMailManager> payMailManagerProvider;

  private final Provider<BillingUserInventory> billingUserInventoryProvider;

  private final Provider<ReachTracker> reachTrackerProvider;

  private final Provider<PinLockManager> pinLockManagerProvider;

  private final Provider<CrashManager> crashManagerProvider;

  /**
   * Named without the usual Provider suffix, this supplies the ConsentStatusProvider for the base
   * activity.
   */
  private final Provider<ConsentStatusProvider> consentStatusProvider;

  private final Provider<DeviceInfoHelper> deviceInfoHelperProvider;

  private final Provider<UserActionServiceHelper> userActionServiceHelperProvider;

  private final Provider<LogoutEventManager> logoutEventManagerProvider;

  /**
   * Last of the providers that serve only inherited fields; those below fill fields declared on
   * SearchMailActivity.
   */
  private final Provider<ConfigUpdater> configUpdaterProvider;

  /**
   * First provider for the search activity's own fields; its value goes through
   * injectMailProviderClient.
   */
  private final Provider<MailProviderClient> mailProviderClientProvider;

  private final Provider<AccountProviderClient> accountProviderClientProvider;

  private final Provider<MailModuleTracker> mailModuleTrackerProvider;

  private final Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider;

  private final Provider<ContactBadgeHelper> contactBadgeHelperProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<ActionModeMenuActions> actionModeMenuActionsProvider;

  private final Provider<FolderNameExtractor> folderNameExtractorProvider;

  /**
   * Supplies the SearchActivityViewModelFactory, whose own construction needs a suggestions DAO, a
   * command executor and a search repo.
   */
  private final Provider<SearchActivityViewModelFactory> searchActivityViewModelFactoryProvider;

  private final Provider<TrustedDialogRepo> trustedDialogRepoProvider;

  /**
   * Despite its name, this field is a Provider of MailListActionProvider, not the action provider
   * itself.
   */
  private final Provider<MailListActionProvider> mailListActionProvider;

  private final Provider<ConfirmDeletePreferences> confirmDeletePreferencesProvider;

  private final Provider<AttachmentsPreviewMailListPreferences> attachmentsPreviewMailListPreferencesProvider;

  /**
   * Last of the providers; its object is also the last one injected.
   */
  private final Provider<AttachmentProviderClient> attachmentProviderClientProvider;

  /**
   * Only stores the providers. Nothing is fetched until injectMembers runs, so building the
   * injector creates no dependencies.
   */
  public SearchMailActivity_MembersInjector(
      Provider<Tracker> commonTrackerAndTrackerHelperProvider, Provider<Preferences> preferencesProvider,
      Provider<LauncherBadge> launcherBadgeProvider, Provider<PayMailManager> payMailManagerProvider,
      Provider<BillingUserInventory> billingUserInventoryProvider, Provider<ReachTracker> reachTrackerProvider,
      Provider<PinLockManager> pinLockManagerProvider, Provider<CrashManager> crashManagerProvider,
      Provider<ConsentStatusProvider> consentStatusProvider, Provider<DeviceInfoHelper> deviceInfoHelperProvider,
      Provider<UserActionServiceHelper> userActionServiceHelperProvider,
      Provider<LogoutEventManager> logoutEventManagerProvider, Provider<ConfigUpdater> configUpdaterProvider,
      Provider<MailProviderClient> mailProviderClientProvider,
      Provider<AccountProviderClient> accountProviderClientProvider,
      Provider<MailModuleTracker> mailModuleTrackerProvider,
      Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider,
      Provider<ContactBadgeHelper> contactBadgeHelperProvider, Provider<FeatureManager> featureManagerProvider,
      Provider<ActionModeMenuActions> actionModeMenuActionsProvider,
      Provider<FolderNameExtractor> folderNameExtractorProvider,
      Provider<SearchActivityViewModelFactory> searchActivityViewModelFactoryProvider,
      Provider<TrustedDialogRepo> trustedDialogRepoProvider,
      Provider<MailListActionProvider> mailListActionProvider,
      Provider<ConfirmDeletePreferences> confirmDeletePreferencesProvider,
      Provider<AttachmentsPreviewMailListPreferences> attachmentsPreviewMailListPreferencesProvider,
      Provider<AttachmentProviderClient> attachmentProviderClientProvider) {
    this.commonTrackerAndTrackerHelperProvider = commonTrackerAndTrackerHelperProvider;
    this.preferencesProvider = preferencesProvider;
    this.launcherBadgeProvider = launcherBadgeProvider;
    this.payMailManagerProvider = payMailManagerProvider;
    this.billingUserInventoryProvider = billingUserInventoryProvider;
    this.reachTrackerProvider = reachTrackerProvider;
    this.pinLockManagerProvider = pinLockManagerProvider;
    this.crashManagerProvider = crashManagerProvider;
    this.consentStatusProvider = consentStatusProvider;
    this.deviceInfoHelperProvider = deviceInfoHelperProvider;
    this.userActionServiceHelperProvider = userActionServiceHelperProvider;
    this.logoutEventManagerProvider = logoutEventManagerProvider;
    this.configUpdaterProvider = configUpdaterProvider;
    this.mailProviderClientProvider = mailProviderClientProvider;
    this.accountProviderClientProvider = accountProviderClientProvider;
    this.mailModuleTrackerProvider = mailModuleTrackerProvider;
    this.persistentCommandEnqueuerProvider = persistentCommandEnqueuerProvider;
    this.contactBadgeHelperProvider = contactBadgeHelperProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.actionModeMenuActionsProvider = actionModeMenuActionsProvider;
    this.folderNameExtractorProvider = folderNameExtractorProvider;
    this.searchActivityViewModelFactoryProvider = searchActivityViewModelFactoryProvider;
    this.trustedDialogRepoProvider = trustedDialogRepoProvider;
    this.mailListActionProvider = mailListActionProvider;
    this.confirmDeletePreferencesProvider = confirmDeletePreferencesProvider;
    this.attachmentsPreviewMailListPreferencesProvider = attachmentsPreviewMailListPreferencesProvider;
    this.attachmentProviderClientProvider = attachmentProviderClientProvider;
  }

  /**
   * Returned as the MembersInjector interface, so callers see only injectMembers. Each argument is
   * passed through to the constructor in the same position.
   */
  public static MembersInjector<SearchMailActivity> create(
      Provider<Tracker> commonTrackerAndTrackerHelperProvider, Provider<Preferences> preferencesProvider,
      Provider<LauncherBadge> launcherBadgeProvider, Provider<PayMailManager> payMailManagerProvider,
      Provider<BillingUserInventory> billingUserInventoryProvider, Provider<ReachTracker> reachTrackerProvider,
      Provider<PinLockManager> pinLockManagerProvider, Provider<CrashManager> crashManagerProvider,
      Provider<ConsentStatusProvider> consentStatusProvider, Provider<DeviceInfoHelper> deviceInfoHelperProvider,
      Provider<UserActionServiceHelper> userActionServiceHelperProvider,
      Provider<LogoutEventManager> logoutEventManagerProvider, Provider<ConfigUpdater> configUpdaterProvider,
      Provider<MailProviderClient> mailProviderClientProvider,
      Provider<AccountProviderClient> accountProviderClientProvider,
      Provider<MailModuleTracker> mailModuleTrackerProvider,
      Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider,
      Provider<ContactBadgeHelper> contactBadgeHelperProvider, Provider<FeatureManager> featureManagerProvider,
      Provider<ActionModeMenuActions> actionModeMenuActionsProvider,
      Provider<FolderNameExtractor> folderNameExtractorProvider,
      Provider<SearchActivityViewModelFactory> searchActivityViewModelFactoryProvider,
      Provider<TrustedDialogRepo> trustedDialogRepoProvider,
      Provider<MailListActionProvider> mailListActionProvider,
      Provider<ConfirmDeletePreferences> confirmDeletePreferencesProvider,
      Provider<AttachmentsPreviewMailListPreferences> attachmentsPreviewMailListPreferencesProvider,
      Provider<AttachmentProviderClient> attachmentProviderClientProvider) {
    return new SearchMailActivity_MembersInjector(commonTrackerAndTrackerHelperProvider, preferencesProvider,
        launcherBadgeProvider, payMailManagerProvider, billingUserInventoryProvider, reachTrackerProvider,
        pinLockManagerProvider, crashManagerProvider, consentStatusProvider, deviceInfoHelperProvider,
        userActionServiceHelperProvider, logoutEventManagerProvider, configUpdaterProvider,
        mailProviderClientProvider, accountProviderClientProvider, mailModuleTrackerProvider,
        persistentCommandEnqueuerProvider, contactBadgeHelperProvider, featureManagerProvider,
        actionModeMenuActionsProvider, folderNameExtractorProvider, searchActivityViewModelFactoryProvider,
        trustedDialogRepoProvider, mailListActionProvider, confirmDeletePreferencesProvider,
        attachmentsPreviewMailListPreferencesProvider, attachmentProviderClientProvider);
  }

  /**
   * Injecting the same instance twice fetches from every provider again and overwrites each field.
   */
  @Override
  public void injectMembers(SearchMailActivity instance) {
    // Inherited fields come first, so every base field is already filled by the time the search
    // activity's own fields are set.
    BaseActivity_MembersInjector.injectTrackerHelper(instance, commonTrackerAndTrackerHelperProvider.get());
    BaseActivity_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    BaseActivity_MembersInjector.injectLauncherBadge(instance, launcherBadgeProvider.get());
    BaseActivity_MembersInjector.injectPayMailManager(instance, payMailManagerProvider.get());
    BaseActivity_MembersInjector.injectBillingUserInventory(instance, billingUserInventoryProvider.get());
    BaseActivity_MembersInjector.injectReachTracker(instance, reachTrackerProvider.get());
    BaseActivity_MembersInjector.injectPinLockManager(instance, pinLockManagerProvider.get());
    BaseActivity_MembersInjector.injectCrashManager(instance, crashManagerProvider.get());
    BaseActivity_MembersInjector.injectConsentStatusProvider(instance, consentStatusProvider.get());
    BaseActivity_MembersInjector.injectDeviceInfoHelper(instance, deviceInfoHelperProvider.get());
    BaseActivity_MembersInjector.injectUserActionServiceHelper(instance, userActionServiceHelperProvider.get());
    BaseActivity_MembersInjector.injectLogoutEventManager(instance, logoutEventManagerProvider.get());
    BaseActivity_MembersInjector.injectConfigUpdater(instance, configUpdaterProvider.get());
    // From here on, the fields belong to SearchMailActivity and are set by the static methods
    // below.
    injectMailProviderClient(instance, mailProviderClientProvider.get());
    injectAccountProviderClient(instance, accountProviderClientProvider.get());
    // Second get() on the shared Tracker provider. With an unscoped binding, commonTracker may
    // receive a different object than the tracker helper did.
    injectCommonTracker(instance, commonTrackerAndTrackerHelperProvider.get());
    injectMailModuleTracker(instance, mailModuleTrackerProvider.get());
    injectPersistentCommandEnqueuer(instance, persistentCommandEnqueuerProvider.get());
    injectContactBadgeHelper(instance, contactBadgeHelperProvider.get());
    injectFeatureManager(instance, featureManagerProvider.get());
    injectActionModeMenuActions(instance, actionModeMenuActionsProvider.get());
    injectFolderNameExtractor(instance, folderNameExtractorProvider.get());
    injectSearchActivityViewModelFactory(instance, searchActivityViewModelFactoryProvider.get());
    injectTrustedDialogRepo(instance, trustedDialogRepoProvider.get());
    injectMailListActionProvider(instance, mailListActionProvider.get());
    injectConfirmDeletePreferences(instance, confirmDeletePreferencesProvider.get());
    injectAttachmentsPreviewMailListPreferences(instance, attachmentsPreviewMailListPreferencesProvider.get());
    injectAttachmentProviderClient(instance, attachmentProviderClientProvider.get());
  }

  /**
   * Assigns the field directly, so mailProviderClient must not be private in SearchMailActivity. A
   * null argument is stored as is, without a check.
   */
  public static void injectMailProviderClient(SearchMailActivity instance,
      MailProviderClient mailProviderClient) {
    instance.mailProviderClient = mailProviderClient;
  }

  /**
   * Like the other static injectors, this can be called on its own to set just one field without
   * running injectMembers.
   */
  public static void injectAccountProviderClient(SearchMailActivity instance,
      AccountProviderClient accountProviderClient) {
    instance.accountProviderClient = accountProviderClient;
  }

  /**
   * Sets only the activity's commonTracker. The base tracker helper is set separately by
   * BaseActivity_MembersInjector from the same provider.
   */
  public static void injectCommonTracker(SearchMailActivity instance, Tracker commonTracker) {
    instance.commonTracker = commonTracker;
  }

  /**
   * Overwrites any value already in mailModuleTracker, with no null check and no guard against
   * repeat calls.
   */
  public static void injectMailModuleTracker(SearchMailActivity instance,
      MailModuleTracker mailModuleTracker) {
    instance.mailModuleTracker = mailModuleTracker;
  }

  /**
   * Receives an already-built enqueuer, so the provider's scope decides whether it is shared with
   * other components.
   */
  public static void injectPersistentCommandEnqueuer(SearchMailActivity instance,
      PersistentCommandEnqueuer persistentCommandEnqueuer) {
    instance.persistentCommandEnqueuer = persistentCommandEnqueuer;
  }

  public static void injectContactBadgeHelper(SearchMailActivity instance,
      ContactBadgeHelper contactBadgeHelper) {
    instance.contactBadgeHelper = contactBadgeHelper;
  }

  /**
   * featureManager is a field of the search activity itself and is unrelated to the inherited
   * fields set earlier.
   */
  public static void injectFeatureManager(SearchMailActivity instance, FeatureManager featureManager) {
    instance.featureManager = featureManager;
  }

  public static void injectActionModeMenuActions(SearchMailActivity instance,
      ActionModeMenuActions actionModeMenuActions) {
    instance.actionModeMenuActions = actionModeMenuActions;
  }

  /**
   * FolderNameExtractor lives in this same package, which is why no import is needed for it.
   */
  public static void injectFolderNameExtractor(SearchMailActivity instance,
      FolderNameExtractor folderNameExtractor) {
    instance.folderNameExtractor = folderNameExtractor;
  }

  /**
   * The activity receives the factory object, not a view model; any view model is built later from
   * it.
   */
  public static void injectSearchActivityViewModelFactory(SearchMailActivity instance,
      SearchActivityViewModelFactory searchActivityViewModelFactory) {
    instance.searchActivityViewModelFactory = searchActivityViewModelFactory;
  }

  public static void injectTrustedDialogRepo(SearchMailActivity instance,
      TrustedDialogRepo trustedDialogRepo) {
    instance.trustedDialogRepo = trustedDialogRepo;
  }

  /**
   * Shares its name with this injector's provider field, but here the value is the
   * MailListActionProvider object itself.
   */
  public static void injectMailListActionProvider(SearchMailActivity instance,
      MailListActionProvider mailListActionProvider) {
    instance.mailListActionProvider = mailListActionProvider;
  }

  public static void injectConfirmDeletePreferences(SearchMailActivity instance,
      ConfirmDeletePreferences confirmDeletePreferences) {
    instance.confirmDeletePreferences = confirmDeletePreferences;
  }

  public static void injectAttachmentsPreviewMailListPreferences(SearchMailActivity instance,
      AttachmentsPreviewMailListPreferences attachmentsPreviewMailListPreferences) {
    instance.attachmentsPreviewMailListPreferences = attachmentsPreviewMailListPreferences;
  }

  /**
   * Last field set by injectMembers, so once it returns every injected field of the activity is
   * filled.
   */
  public static void injectAttachmentProviderClient(SearchMailActivity instance,
      AttachmentProviderClient attachmentProviderClient) {
    instance.attachmentProviderClient = attachmentProviderClient;
  }
}
