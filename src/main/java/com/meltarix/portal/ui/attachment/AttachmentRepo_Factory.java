/*
 * Builds AttachmentRepo instances for Dagger from ten dependency providers. The constructor, or
 * the static create method, only stores the providers. Each get call then takes one value from
 * every provider and hands them to newInstance, which calls the AttachmentRepo constructor.
 * Nothing is resolved until get runs, and every get returns a new repository object. Whether the
 * dependencies inside it are shared depends on the providers passed in.
 */
package com.meltarix.portal.ui.attachment;

import android.content.Context;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.database.dao.AttachmentDao;
import com.meltarix.portal.android.database.dao.MailDao;
import com.meltarix.portal.commands.mail.CommandFactory;
import com.meltarix.portal.commands.mail.rest.MailViewAttachmentNetworkExecutor;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.ui.attachment.preview.PgpKeyImport;
import com.meltarix.portal.ui.attachment.preview.SaveAttachmentToFile;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AttachmentRepo_Factory implements Factory<AttachmentRepo> {
  // Each field holds one provider, in the same order as the AttachmentRepo constructor parameters;
  // none is read before get.
  private final Provider<AttachmentDao> attachmentDaoProvider;

  private final Provider<MailDao> mailDaoProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CommandFactory> commandFactoryProvider;

  // Holds a Provider whose value is itself a MailCommunicatorProvider; get unwraps only the outer
  // one.
  private final Provider<MailCommunicatorProvider> mailCommunicatorProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<SaveAttachmentToFile> saveAttachmentToFileProvider;

  private final Provider<MailViewAttachmentNetworkExecutor> attachmentNetworkExecutorProvider;

  private final Provider<PgpKeyImport> pgpKeyImportProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  // Stores the providers as given, without checks or calls, so a null or failing provider only
  // shows up when get runs.
  public AttachmentRepo_Factory(Provider<AttachmentDao> attachmentDaoProvider,
      Provider<MailDao> mailDaoProvider, Provider<Context> contextProvider,
      Provider<CommandFactory> commandFactoryProvider,
      Provider<MailCommunicatorProvider> mailCommunicatorProvider,
      Provider<Preferences> preferencesProvider,
      Provider<SaveAttachmentToFile> saveAttachmentToFileProvider,
      Provider<MailViewAttachmentNetworkExecutor> attachmentNetworkExecutorProvider,
      Provider<PgpKeyImport> pgpKeyImportProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.attachmentDaoProvider = attachmentDaoProvider;
    this.mailDaoProvider = mailDaoProvider;
    this.contextProvider = contextProvider;
    this.commandFactoryProvider = commandFactoryProvider;
    this.mailCommunicatorProvider = mailCommunicatorProvider;
    this.preferencesProvider = preferencesProvider;
    this.saveAttachmentToFileProvider = saveAttachmentToFileProvider;
    this.attachmentNetworkExecutorProvider = attachmentNetworkExecutorProvider;
    this.pgpKeyImportProvider = pgpKeyImportProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public AttachmentRepo get() {
    // Calls the providers left to right in parameter order; if one throws, the later ones are not
    // called and no repository is built.
    return newInstance(attachmentDaoProvider.get(), mailDaoProvider.get(), contextProvider.get(), commandFactoryProvider.get(), mailCommunicatorProvider.get(), preferencesProvider.get(), saveAttachmentToFileProvider.get(), attachmentNetworkExecutorProvider.get(), pgpKeyImportProvider.get(), ioDispatcherProvider.get());
  }

  // Static entry equivalent to the constructor, returning the factory typed as itself.
  public static AttachmentRepo_Factory create(Provider<AttachmentDao> attachmentDaoProvider,
      Provider<MailDao> mailDaoProvider, Provider<Context> contextProvider,
      Provider<CommandFactory> commandFactoryProvider,
      Provider<MailCommunicatorProvider> mailCommunicatorProvider,
      Provider<Preferences> preferencesProvider,
      Provider<SaveAttachmentToFile> saveAttachmentToFileProvider,
      Provider<MailViewAttachmentNetworkExecutor> attachmentNetworkExecutorProvider,
      Provider<PgpKeyImport> pgpKeyImportProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new AttachmentRepo_Factory(attachmentDaoProvider, mailDaoProvider, contextProvider, commandFactoryProvider, mailCommunicatorProvider, preferencesProvider, saveAttachmentToFileProvider, attachmentNetworkExecutorProvider, pgpKeyImportProvider, ioDispatcherProvider);
  }

  // Builds a repository directly from ready values, with no providers involved; get goes through
  // here so both paths construct it the same way.
  public static AttachmentRepo newInstance(AttachmentDao attachmentDao, MailDao mailDao,
      Context context, CommandFactory commandFactory,
      MailCommunicatorProvider mailCommunicatorProvider, Preferences preferences,
      SaveAttachmentToFile saveAttachmentToFile,
      MailViewAttachmentNetworkExecutor attachmentNetworkExecutor, PgpKeyImport pgpKeyImport,
      CoroutineDispatcher ioDispatcher) {
    // Arguments pass through unchanged and in the constructor's order.
    return new AttachmentRepo(attachmentDao, mailDao, context, commandFactory, mailCommunicatorProvider, preferences, saveAttachmentToFile, attachmentNetworkExecutor, pgpKeyImport, ioDispatcher);
  }
}
