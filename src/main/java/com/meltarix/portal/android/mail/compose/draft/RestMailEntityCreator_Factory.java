/*
 * Builds RestMailEntityCreator objects from five providers: an AddressParser, a MailBodyPersister,
 * a TimeProvider, a WebUrlPattern and an OutboxRepresentationConverter. Nothing is resolved when
 * the factory is built through its constructor or create(). get() asks every provider for a value
 * and passes them, in that fixed order, to newInstance(), which calls the constructor. The
 * converter argument can be backed by OutboxRepresentationConverter_Factory, so one request for
 * this creator may also build a converter that needs its own AddressParser and TimeProvider.
 */
package com.meltarix.portal.android.mail.compose.draft;

import com.meltarix.portal.android.mail.compose.helper.TimeProvider;
import com.meltarix.portal.android.mail.compose.helper.WebUrlPattern;
import com.meltarix.portal.android.mail.draftsync.helper.AddressParser;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RestMailEntityCreator_Factory implements Factory<RestMailEntityCreator> {
  private final Provider<AddressParser> addressParserProvider;

  /**
   * Supplies the MailBodyPersister, which get() passes as the second constructor argument.
   */
  private final Provider<MailBodyPersister> bodyPersisterProvider;

  private final Provider<TimeProvider> timeProvider;

  private final Provider<WebUrlPattern> webUrlPatternProvider;

  private final Provider<OutboxRepresentationConverter> outboxRepresentationConverterProvider;

  public RestMailEntityCreator_Factory(Provider<AddressParser> addressParserProvider,
      Provider<MailBodyPersister> bodyPersisterProvider, Provider<TimeProvider> timeProvider,
      Provider<WebUrlPattern> webUrlPatternProvider,
      Provider<OutboxRepresentationConverter> outboxRepresentationConverterProvider) {
    this.addressParserProvider = addressParserProvider;
    this.bodyPersisterProvider = bodyPersisterProvider;
    this.timeProvider = timeProvider;
    this.webUrlPatternProvider = webUrlPatternProvider;
    this.outboxRepresentationConverterProvider = outboxRepresentationConverterProvider;
  }

  @Override
  public RestMailEntityCreator get() {
    // Returns a new RestMailEntityCreator on every call. The five providers are evaluated left to
    // right, so if one throws, the later providers are not asked and no creator is built.
    return newInstance(addressParserProvider.get(), bodyPersisterProvider.get(), timeProvider.get(), webUrlPatternProvider.get(), outboxRepresentationConverterProvider.get());
  }

  public static RestMailEntityCreator_Factory create(
      Provider<AddressParser> addressParserProvider,
      Provider<MailBodyPersister> bodyPersisterProvider, Provider<TimeProvider> timeProvider,
      Provider<WebUrlPattern> webUrlPatternProvider,
      Provider<OutboxRepresentationConverter> outboxRepresentationConverterProvider) {
    return new RestMailEntityCreator_Factory(addressParserProvider, bodyPersisterProvider, timeProvider, webUrlPatternProvider, outboxRepresentationConverterProvider);
  }

  /**
   * Usable without Dagger when all five dependencies are already at hand. get() delegates here,
   * keeping a single construction path.
   */
  public static RestMailEntityCreator newInstance(AddressParser addressParser,
      MailBodyPersister bodyPersister, TimeProvider timeProvider, WebUrlPattern webUrlPattern,
      OutboxRepresentationConverter outboxRepresentationConverter) {
    return new RestMailEntityCreator(addressParser, bodyPersister, timeProvider, webUrlPattern, outboxRepresentationConverter);
  }
}
