/*
 * Supplies OutboxRepo instances to Dagger: it holds one provider for each constructor dependency,
 * and each call to get pulls a value from every provider and builds a new repository. It combines
 * outbox DAOs, a representation converter and the main mail database's mail, folder and attachment
 * DAOs.
 */
package com.meltarix.portal.android.mail.outboxsync;

import com.meltarix.portal.android.database.dao.AttachmentDao;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.dao.MailDao;
import com.meltarix.portal.android.mail.outboxsync.conversion.RepresentationConverter;
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxAttachmentDao;
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutboxRepo_Factory implements Factory<OutboxRepo> {
  private final Provider<OutboxDao> outboxDaoProvider;

  private final Provider<OutboxAttachmentDao> attachmentDaoProvider;

  private final Provider<RepresentationConverter> representationConverterProvider;

  private final Provider<MailDao> mailDaoProvider;

  private final Provider<FolderDao> folderDaoProvider;

  /**
   * This provider supplies the main mail database's AttachmentDao, a different type from the
   * outbox OutboxAttachmentDao held above.
   */
  private final Provider<AttachmentDao> mailDbAttachmentDaoProvider;

  public OutboxRepo_Factory(Provider<OutboxDao> outboxDaoProvider,
      Provider<OutboxAttachmentDao> attachmentDaoProvider,
      Provider<RepresentationConverter> representationConverterProvider,
      Provider<MailDao> mailDaoProvider, Provider<FolderDao> folderDaoProvider,
      Provider<AttachmentDao> mailDbAttachmentDaoProvider) {
    this.outboxDaoProvider = outboxDaoProvider;
    this.attachmentDaoProvider = attachmentDaoProvider;
    this.representationConverterProvider = representationConverterProvider;
    this.mailDaoProvider = mailDaoProvider;
    this.folderDaoProvider = folderDaoProvider;
    this.mailDbAttachmentDaoProvider = mailDbAttachmentDaoProvider;
  }

  /**
   * Each call resolves all six providers in constructor order and returns a new OutboxRepo, so any
   * sharing of instances depends on how the providers are scoped.
   */
  @Override
  public OutboxRepo get() {
    return newInstance(outboxDaoProvider.get(), attachmentDaoProvider.get(), representationConverterProvider.get(), mailDaoProvider.get(), folderDaoProvider.get(), mailDbAttachmentDaoProvider.get());
  }

  /**
   * Static entry point that only captures the providers, so no dependency is resolved until get is
   * called.
   */
  public static OutboxRepo_Factory create(Provider<OutboxDao> outboxDaoProvider,
      Provider<OutboxAttachmentDao> attachmentDaoProvider,
      Provider<RepresentationConverter> representationConverterProvider,
      Provider<MailDao> mailDaoProvider, Provider<FolderDao> folderDaoProvider,
      Provider<AttachmentDao> mailDbAttachmentDaoProvider) {
    return new OutboxRepo_Factory(outboxDaoProvider, attachmentDaoProvider, representationConverterProvider, mailDaoProvider, folderDaoProvider, mailDbAttachmentDaoProvider);
  }

  /**
   * Builds a repository directly from resolved dependencies; the argument order must match the
   * OutboxRepo constructor, since the two DAO pairs have overlapping roles.
   */
  public static OutboxRepo newInstance(OutboxDao outboxDao, OutboxAttachmentDao attachmentDao,
      RepresentationConverter representationConverter, MailDao mailDao, FolderDao folderDao,
      AttachmentDao mailDbAttachmentDao) {
    return new OutboxRepo(outboxDao, attachmentDao, representationConverter, mailDao, folderDao, mailDbAttachmentDao);
  }
}
