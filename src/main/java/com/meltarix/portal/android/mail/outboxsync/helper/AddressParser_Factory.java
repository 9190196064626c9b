/*
 * Builds AddressParser instances for dependency injection. create() keeps the two providers, and
 * get() asks each one for a value at call time and passes both to newInstance(), which runs the
 * constructor.
 */
package com.meltarix.portal.android.mail.outboxsync.helper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AddressParser. Every get() builds a new parser from freshly resolved
 * dependencies.
 */
public final class AddressParser_Factory implements Factory<AddressParser> {
  private final Provider<Rfc822TokenizerWrapper> rfc822TokenizerWrapperProvider;

  private final Provider<AtomQuoter> atomQuoterProvider;

  public AddressParser_Factory(Provider<Rfc822TokenizerWrapper> rfc822TokenizerWrapperProvider,
      Provider<AtomQuoter> atomQuoterProvider) {
    this.rfc822TokenizerWrapperProvider = rfc822TokenizerWrapperProvider;
    this.atomQuoterProvider = atomQuoterProvider;
  }

  @Override
  public AddressParser get() {
    // The providers are asked on every call, so whether parsers share one tokenizer wrapper or
    // quoter depends on how those providers are scoped.
    return newInstance(rfc822TokenizerWrapperProvider.get(), atomQuoterProvider.get());
  }

  public static AddressParser_Factory create(
      Provider<Rfc822TokenizerWrapper> rfc822TokenizerWrapperProvider,
      Provider<AtomQuoter> atomQuoterProvider) {
    return new AddressParser_Factory(rfc822TokenizerWrapperProvider, atomQuoterProvider);
  }

  /**
   * Static, so code that already holds both helpers can build a parser without a factory.
   */
  public static AddressParser newInstance(Rfc822TokenizerWrapper rfc822TokenizerWrapper,
      AtomQuoter atomQuoter) {
    return new AddressParser(rfc822TokenizerWrapper, atomQuoter);
  }
}
