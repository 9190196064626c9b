/*
 * Dagger factory that builds MailListClickExecutor instances from providers of a context, a
 * background coroutine dispatcher, a tracker and a folder DAO, either through the provider-based
 * get or directly through newInstance.
 */
package com.meltarix.portal.ui.maillist.viewmodel;

import android.content.Context;

import com.meltarix.portal.android.database.dao.FolderDao;
import com.meltarix.portal.android.mail.tracking.Tracker;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MailListClickExecutor_Factory implements Factory<MailListClickExecutor> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcher> backgroundDispatcherProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<FolderDao> folderDaoProvider;

  public MailListClickExecutor_Factory(
      Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> backgroundDispatcherProvider,
      Provider<Tracker> trackerProvider,
      Provider<FolderDao> folderDaoProvider) {
    this.contextProvider = contextProvider;
    this.backgroundDispatcherProvider = backgroundDispatcherProvider;
    this.trackerProvider = trackerProvider;
    this.folderDaoProvider = folderDaoProvider;
  }

  @Override
  public MailListClickExecutor get() {
    // Each get call asks all four providers again and constructs a new executor, so whether
    // dependencies are shared depends on how the providers are scoped.
    return newInstance(contextProvider.get(), backgroundDispatcherProvider.get(), trackerProvider.get(), folderDaoProvider.get());
  }

  /**
   * Only wraps the given providers; none of them is queried until get is called.
   */
  public static MailListClickExecutor_Factory create(
      Provider<Context> contextProvider,
      Provider<CoroutineDispatcher> backgroundDispatcherProvider,
      Provider<Tracker> trackerProvider,
      Provider<FolderDao> folderDaoProvider) {
    return new MailListClickExecutor_Factory(contextProvider, backgroundDispatcherProvider, trackerProvider, folderDaoProvider);
  }

  /**
   * Builds an executor from already resolved dependencies without touching any provider; get
   * delegates here after resolving them.
   */
  public static MailListClickExecutor newInstance(Context context,
      CoroutineDispatcher backgroundDispatcher, Tracker tracker, FolderDao folderDao) {
    return new MailListClickExecutor(context, backgroundDispatcher, tracker, folderDao);
  }
}
