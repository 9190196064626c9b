/*
 * Dagger module that holds what OutboxSyncModule.init hands over and offers it to the outbox
 * graph, together with the outbox's Room database and its two DAOs. The database and the DAOs are
 * scoped to the component, so all classes of one graph share one database. A graph built by a
 * later init gets its own.
 */
package com.meltarix.portal.android.mail.outboxsync.di;

import android.content.Context;

import androidx.room.Room;

import com.meltarix.portal.android.database.dao.AttachmentDao;
import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.database.dao.MailDao;
import com.meltarix.portal.android.mail.outboxsync.OutboxDatabase;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModuleAdapter;
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxAttachmentDao;
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxDao;
import com.meltarix.portal.android.mail.tracking.Tracker;

import javax.inject.Provider;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;

/**
 * What the outbox graph takes from the app, and its database. The adapter and the tracker are
 * asked for on each use, so the app may bind them after the module is built.
 */
@Module
public class OutboxSyncInjectionModule {

    /**
     * The application context that init passes in; the database is built on it.
     */
    private final Context context;
    /**
     * Not resolved here: get() runs only once the graph asks for the binding.
     */
    private final Provider<OutboxSyncModuleAdapter> moduleAdapter;
    private final Provider<Tracker> tracker;
    private final MailDao mailDao;
    private final FolderDao folderDao;
    private final AttachmentDao mailDbAttachmentDao;

    public OutboxSyncInjectionModule(Context context, Provider<OutboxSyncModuleAdapter> moduleAdapter,
            Provider<Tracker> tracker, MailDao mailDao, FolderDao folderDao, AttachmentDao mailDbAttachmentDao) {
        this.context = context;
        this.moduleAdapter = moduleAdapter;
        this.tracker = tracker;
        this.mailDao = mailDao;
        this.folderDao = folderDao;
        this.mailDbAttachmentDao = mailDbAttachmentDao;
    }

    @Provides
    @Reusable
    Context provideContext() {
        return context;
    }

    @Provides
    @Singleton
    OutboxDatabase provideOutboxDatabase(Context context) {
        return Room.databaseBuilder(context, OutboxDatabase.class, OutboxDatabase.NAME).build();
    }

    /**
     * Both DAOs come from the one scoped database, so they work on the same tables.
     */
    @Provides
    @Singleton
    OutboxDao provideDatabaseDao(OutboxDatabase db) {
        return db.outboxDao();
    }

    @Provides
    @Singleton
    OutboxAttachmentDao provideAttachmentDao(OutboxDatabase db) {
        return db.attachmentDao();
    }

    @Provides
    @Reusable
    OutboxSyncModuleAdapter provideOutboxSyncModulesAdapter() {
        return moduleAdapter.get();
    }

    /**
     * Unscoped, so every injection calls tracker.get() again and classes built later see whatever
     * the app's provider returns then.
     */
    @Provides
    Tracker provideTracker() {
        return tracker.get();
    }

    /**
     * The mail store's DAOs pass through as given to the constructor. Every call returns that same
     * object.
     */
    @Provides
    MailDao provideMailDao() {
        return mailDao;
    }

    @Provides
    FolderDao provideFolderDao() {
        return folderDao;
    }

    @Provides
    AttachmentDao provideMailDbAttachmentDao() {
        return mailDbAttachmentDao;
    }
}
