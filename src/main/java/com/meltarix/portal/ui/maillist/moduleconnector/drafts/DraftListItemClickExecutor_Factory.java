/*
 * Supplies DraftListItemClickExecutor to Dagger from a provider of MailComposeStarter, the
 * executor's only dependency. create stores the provider, get resolves it and builds an executor,
 * and newInstance skips the provider for a caller that already holds a starter.
 */
package com.meltarix.portal.ui.maillist.moduleconnector.drafts;

import com.meltarix.portal.ui.maillist.MailComposeStarter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DraftListItemClickExecutor_Factory implements Factory<DraftListItemClickExecutor> {
  private final Provider<MailComposeStarter> mailComposeStarterProvider;

  public DraftListItemClickExecutor_Factory(
      Provider<MailComposeStarter> mailComposeStarterProvider) {
    this.mailComposeStarterProvider = mailComposeStarterProvider;
  }

  /**
   * The starter is fetched from the provider on each call, and this factory keeps no executor of
   * its own.
   */
  @Override
  public DraftListItemClickExecutor get() {
    return new DraftListItemClickExecutor(
        mailComposeStarterProvider.get()
    );
  }

  public static DraftListItemClickExecutor_Factory create(
      Provider<MailComposeStarter> mailComposeStarterProvider) {
    return new DraftListItemClickExecutor_Factory(mailComposeStarterProvider);
  }

  public static DraftListItemClickExecutor newInstance(MailComposeStarter mailComposeStarter) {
    return new DraftListItemClickExecutor(
        mailComposeStarter
    );
  }
}
