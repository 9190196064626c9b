/*
 * Injects the six dependencies of a ShoppingListFragment by writing them straight into its fields,
 * following Dagger's MembersInjector contract. The constructor, or the create method, stores one
 * Provider per dependency. injectMembers then calls get on each provider in a fixed order and
 * passes each result to the matching static inject method. Those static methods can also be called
 * on their own to set a single field.
 */
package com.meltarix.portal.trackandtrace.ui.orders;

import com.meltarix.portal.android.mail.tracking.MailModuleTracker;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.helper.contacts.ContactBadgeHelper;
import com.meltarix.portal.pcl.MailPclMessageProvider;
import com.meltarix.portal.trackandtrace.OrderConverter;
import com.meltarix.portal.trackandtrace.ui.orders.viewmodel.ShoppingListViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds providers rather than instances, so every injectMembers call asks each provider again.
 * Whether that yields a new or a shared object depends on how each provider is bound.
 */
public final class ShoppingListFragment_MembersInjector implements MembersInjector<ShoppingListFragment> {
  private final Provider<ShoppingListViewModelFactory> shoppingListViewModelFactoryProvider;

  private final Provider<MailModuleTracker> mailModuleTrackerProvider;

  private final Provider<ContactBadgeHelper> contactBadgeHelperProvider;

  private final Provider<MailPclMessageProvider> mailPclMessageProvider;

  private final Provider<OrderConverter> orderConverterProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  public ShoppingListFragment_MembersInjector(
      Provider<ShoppingListViewModelFactory> shoppingListViewModelFactoryProvider,
      Provider<MailModuleTracker> mailModuleTrackerProvider,
      Provider<ContactBadgeHelper> contactBadgeHelperProvider,
      Provider<MailPclMessageProvider> mailPclMessageProvider,
      Provider<OrderConverter> orderConverterProvider,
      Provider<FeatureManager> featureManagerProvider) {
    this.shoppingListViewModelFactoryProvider = shoppingListViewModelFactoryProvider;
    this.mailModuleTrackerProvider = mailModuleTrackerProvider;
    this.contactBadgeHelperProvider = contactBadgeHelperProvider;
    this.mailPclMessageProvider = mailPclMessageProvider;
    this.orderConverterProvider = orderConverterProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  /**
   * Does the same as the constructor but returns the interface type, so callers only depend on
   * MembersInjector.
   */
  public static MembersInjector<ShoppingListFragment> create(
      Provider<ShoppingListViewModelFactory> shoppingListViewModelFactoryProvider,
      Provider<MailModuleTracker> mailModuleTrackerProvider,
      Provider<ContactBadgeHelper> contactBadgeHelperProvider,
      Provider<MailPclMessageProvider> mailPclMessageProvider,
      Provider<OrderConverter> orderConverterProvider,
      Provider<FeatureManager> featureManagerProvider) {
    return new ShoppingListFragment_MembersInjector(shoppingListViewModelFactoryProvider, mailModuleTrackerProvider, contactBadgeHelperProvider, mailPclMessageProvider, orderConverterProvider, featureManagerProvider);
  }

  @Override
  public void injectMembers(ShoppingListFragment instance) {
    // Fields are set in declaration order. If a provider throws, the fields already set keep their
    // values and the later fields are not set.
    injectShoppingListViewModelFactory(instance, shoppingListViewModelFactoryProvider.get());
    injectMailModuleTracker(instance, mailModuleTrackerProvider.get());
    injectContactBadgeHelper(instance, contactBadgeHelperProvider.get());
    injectMailPclMessageProvider(instance, mailPclMessageProvider.get());
    injectOrderConverter(instance, orderConverterProvider.get());
    injectFeatureManager(instance, featureManagerProvider.get());
  }

  /**
   * Each static inject method assigns the field directly, with no null check. The target field
   * must therefore be visible from this package, and a null argument leaves the field null.
   */
  public static void injectShoppingListViewModelFactory(ShoppingListFragment instance,
      ShoppingListViewModelFactory shoppingListViewModelFactory) {
    instance.shoppingListViewModelFactory = shoppingListViewModelFactory;
  }

  public static void injectMailModuleTracker(ShoppingListFragment instance,
      MailModuleTracker mailModuleTracker) {
    instance.mailModuleTracker = mailModuleTracker;
  }

  public static void injectContactBadgeHelper(ShoppingListFragment instance,
      ContactBadgeHelper contactBadgeHelper) {
    instance.contactBadgeHelper = contactBadgeHelper;
  }

  public static void injectMailPclMessageProvider(ShoppingListFragment instance,
      MailPclMessageProvider mailPclMessageProvider) {
    instance.mailPclMessageProvider = mailPclMessageProvider;
  }

  public static void injectOrderConverter(ShoppingListFragment instance,
      OrderConverter orderConverter) {
    instance.orderConverter = orderConverter;
  }

  public static void injectFeatureManager(ShoppingListFragment instance,
      FeatureManager featureManager) {
    instance.featureManager = featureManager;
  }
}
