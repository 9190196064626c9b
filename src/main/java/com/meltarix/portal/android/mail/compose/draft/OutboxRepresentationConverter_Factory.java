/*
 * Creates OutboxRepresentationConverter objects from an AddressParser provider and a TimeProvider
 * provider. Both are resolved only when get() is called and are then passed through newInstance()
 * to the converter constructor.
 */
package com.meltarix.portal.android.mail.compose.draft;

import com.meltarix.portal.android.mail.compose.helper.TimeProvider;
import com.meltarix.portal.android.mail.draftsync.helper.AddressParser;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutboxRepresentationConverter_Factory implements Factory<OutboxRepresentationConverter> {
  private final Provider<AddressParser> addressParserProvider;

  /**
   * Holds a Provider<TimeProvider>; calling get() on it yields the TimeProvider instance handed to
   * the converter.
   */
  private final Provider<TimeProvider> timeProvider;

  public OutboxRepresentationConverter_Factory(Provider<AddressParser> addressParserProvider,
      Provider<TimeProvider> timeProvider) {
    this.addressParserProvider = addressParserProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public OutboxRepresentationConverter get() {
    // Each call returns a new converter, built from whatever the two providers return at that
    // moment.
    return newInstance(addressParserProvider.get(), timeProvider.get());
  }

  public static OutboxRepresentationConverter_Factory create(
      Provider<AddressParser> addressParserProvider, Provider<TimeProvider> timeProvider) {
    return new OutboxRepresentationConverter_Factory(addressParserProvider, timeProvider);
  }

  public static OutboxRepresentationConverter newInstance(AddressParser addressParser,
      TimeProvider timeProvider) {
    return new OutboxRepresentationConverter(addressParser, timeProvider);
  }
}
