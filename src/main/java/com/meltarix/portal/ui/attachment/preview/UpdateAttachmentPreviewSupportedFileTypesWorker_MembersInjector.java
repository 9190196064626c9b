/*
 * Supplies the three dependencies of an UpdateAttachmentPreviewSupportedFileTypesWorker after the
 * worker object exists. injectMembers takes one value from each stored provider and assigns it
 * through the matching static inject method. Each of those methods sets a package-visible field of
 * the same name on the worker, and those fields stay unset until injection runs.
 */
package com.meltarix.portal.ui.attachment.preview;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.network.MailCommunicatorProvider;
import com.meltarix.portal.ui.attachment.AttachmentRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UpdateAttachmentPreviewSupportedFileTypesWorker_MembersInjector implements MembersInjector<UpdateAttachmentPreviewSupportedFileTypesWorker> {
  // Each provider is called only inside injectMembers, never when the injector is built.
  private final Provider<Preferences> preferencesProvider;

  private final Provider<MailCommunicatorProvider> mailCommunicatorProvider;

  private final Provider<AttachmentRepo> attachmentRepoProvider;

  public UpdateAttachmentPreviewSupportedFileTypesWorker_MembersInjector(
      Provider<Preferences> preferencesProvider,
      Provider<MailCommunicatorProvider> mailCommunicatorProvider,
      Provider<AttachmentRepo> attachmentRepoProvider) {
    this.preferencesProvider = preferencesProvider;
    this.mailCommunicatorProvider = mailCommunicatorProvider;
    this.attachmentRepoProvider = attachmentRepoProvider;
  }

  // Same as the constructor, returned as the MembersInjector interface.
  public static MembersInjector<UpdateAttachmentPreviewSupportedFileTypesWorker> create(
      Provider<Preferences> preferencesProvider,
      Provider<MailCommunicatorProvider> mailCommunicatorProvider,
      Provider<AttachmentRepo> attachmentRepoProvider) {
    return new UpdateAttachmentPreviewSupportedFileTypesWorker_MembersInjector(preferencesProvider, mailCommunicatorProvider, attachmentRepoProvider);
  }

  @Override
  public void injectMembers(UpdateAttachmentPreviewSupportedFileTypesWorker instance) {
    // Fields are set in this order; a provider that throws leaves the later fields unset.
    injectPreferences(instance, preferencesProvider.get());
    injectMailCommunicatorProvider(instance, mailCommunicatorProvider.get());
    injectAttachmentRepo(instance, attachmentRepoProvider.get());
  }

  public static void injectPreferences(UpdateAttachmentPreviewSupportedFileTypesWorker instance,
      Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectMailCommunicatorProvider(
      UpdateAttachmentPreviewSupportedFileTypesWorker instance,
      MailCommunicatorProvider mailCommunicatorProvider) {
    // The field receives the MailCommunicatorProvider object itself, not a javax Provider wrapping
    // it.
    instance.mailCommunicatorProvider = mailCommunicatorProvider;
  }

  public static void injectAttachmentRepo(
      UpdateAttachmentPreviewSupportedFileTypesWorker instance, AttachmentRepo attachmentRepo) {
    instance.attachmentRepo = attachmentRepo;
  }
}
