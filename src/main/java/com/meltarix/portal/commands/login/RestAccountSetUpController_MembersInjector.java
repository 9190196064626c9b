/*
 * Dagger members injector that fills the nine @Inject fields of RestAccountSetUpController from
 * nine providers. create and the constructor only store the providers. injectMembers asks each
 * provider for one value per call and assigns it through a static helper, in the order the fields
 * are declared. The static helpers write the package-private fields directly, which is possible
 * only because this class shares the controller's package, and each can also be called on its own
 * to set a single field.
 */
package com.meltarix.portal.commands.login;

import android.content.Context;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.database.providers.clients.AccountProviderClient;
import com.meltarix.portal.database.providers.clients.IdentitiesProviderClient;
import com.meltarix.portal.push.PlayStoreAvailabilityHelper;
import com.meltarix.portal.service.UserActionServiceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class RestAccountSetUpController_MembersInjector implements MembersInjector<RestAccountSetUpController> {
  /**
   * Each provider supplies the field of the same name and is resolved only when injectMembers
   * runs, not when the injector is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountProviderClient> accountProviderClientProvider;

  private final Provider<IdentitiesProviderClient> identitiesProviderClientProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<OAuth2LoginController> loginControllerProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<CorrectLoginIdentityVerifier> correctLoginIdentityVerifierProvider;

  private final Provider<PlayStoreAvailabilityHelper> playStoreAvailabilityHelperProvider;

  private final Provider<UserActionServiceHelper> userActionServiceHelperProvider;

  public RestAccountSetUpController_MembersInjector(Provider<Context> contextProvider,
      Provider<AccountProviderClient> accountProviderClientProvider,
      Provider<IdentitiesProviderClient> identitiesProviderClientProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<OAuth2LoginController> loginControllerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<CorrectLoginIdentityVerifier> correctLoginIdentityVerifierProvider,
      Provider<PlayStoreAvailabilityHelper> playStoreAvailabilityHelperProvider,
      Provider<UserActionServiceHelper> userActionServiceHelperProvider) {
    this.contextProvider = contextProvider;
    this.accountProviderClientProvider = accountProviderClientProvider;
    this.identitiesProviderClientProvider = identitiesProviderClientProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.loginControllerProvider = loginControllerProvider;
    this.preferencesProvider = preferencesProvider;
    this.correctLoginIdentityVerifierProvider = correctLoginIdentityVerifierProvider;
    this.playStoreAvailabilityHelperProvider = playStoreAvailabilityHelperProvider;
    this.userActionServiceHelperProvider = userActionServiceHelperProvider;
  }

  /**
   * Returns a new injector around the given providers each time it is called.
   */
  public static MembersInjector<RestAccountSetUpController> create(
      Provider<Context> contextProvider,
      Provider<AccountProviderClient> accountProviderClientProvider,
      Provider<IdentitiesProviderClient> identitiesProviderClientProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<OAuth2LoginController> loginControllerProvider,
      Provider<Preferences> preferencesProvider,
      Provider<CorrectLoginIdentityVerifier> correctLoginIdentityVerifierProvider,
      Provider<PlayStoreAvailabilityHelper> playStoreAvailabilityHelperProvider,
      Provider<UserActionServiceHelper> userActionServiceHelperProvider) {
    return new RestAccountSetUpController_MembersInjector(contextProvider, accountProviderClientProvider, identitiesProviderClientProvider, okHttpClientProvider, loginControllerProvider, preferencesProvider, correctLoginIdentityVerifierProvider, playStoreAvailabilityHelperProvider, userActionServiceHelperProvider);
  }

  /**
   * Fields are overwritten on every call, so injecting the same instance twice replaces all nine
   * values with whatever the providers return at that moment.
   */
  @Override
  public void injectMembers(RestAccountSetUpController instance) {
    // Each get happens here, so a provider that creates a new object per call gives every injected
    // controller its own instance.
    injectContext(instance, contextProvider.get());
    injectAccountProviderClient(instance, accountProviderClientProvider.get());
    injectIdentitiesProviderClient(instance, identitiesProviderClientProvider.get());
    injectOkHttpClient(instance, okHttpClientProvider.get());
    // The controller uses this OAuth2 controller for every authorization-code login and for
    // password logins whose method isn't legacy token.
    injectLoginController(instance, loginControllerProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectCorrectLoginIdentityVerifier(instance, correctLoginIdentityVerifierProvider.get());
    injectPlayStoreAvailabilityHelper(instance, playStoreAvailabilityHelperProvider.get());
    injectUserActionServiceHelper(instance, userActionServiceHelperProvider.get());
  }

  /**
   * A plain field write; it compiles only because the controller's injected fields are
   * package-private.
   */
  public static void injectContext(RestAccountSetUpController instance, Context context) {
    instance.context = context;
  }

  public static void injectAccountProviderClient(RestAccountSetUpController instance,
      AccountProviderClient accountProviderClient) {
    instance.accountProviderClient = accountProviderClient;
  }

  public static void injectIdentitiesProviderClient(RestAccountSetUpController instance,
      IdentitiesProviderClient identitiesProviderClient) {
    instance.identitiesProviderClient = identitiesProviderClient;
  }

  public static void injectOkHttpClient(RestAccountSetUpController instance,
      OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }

  public static void injectLoginController(RestAccountSetUpController instance,
      OAuth2LoginController loginController) {
    instance.loginController = loginController;
  }

  public static void injectPreferences(RestAccountSetUpController instance,
      Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectCorrectLoginIdentityVerifier(RestAccountSetUpController instance,
      CorrectLoginIdentityVerifier correctLoginIdentityVerifier) {
    instance.correctLoginIdentityVerifier = correctLoginIdentityVerifier;
  }

  public static void injectPlayStoreAvailabilityHelper(RestAccountSetUpController instance,
      PlayStoreAvailabilityHelper playStoreAvailabilityHelper) {
    // The controller asks this helper at account creation whether push is used, which chooses the
    // stored check interval.
    instance.playStoreAvailabilityHelper = playStoreAvailabilityHelper;
  }

  public static void injectUserActionServiceHelper(RestAccountSetUpController instance,
      UserActionServiceHelper userActionServiceHelper) {
    // The controller's setupPush passes it the account id returned by persistAccount.
    instance.userActionServiceHelper = userActionServiceHelper;
  }
}
