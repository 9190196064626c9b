/*
 * Builds the MailListConnector for the drafts folder. Construction is delegated to
 * MailListExtensionModule.provideDraftsFolderConnector, and four drafts collaborators are fed in
 * from their providers. get() pulls fresh values from those providers on every call. The static
 * helper then checks the module's result for null before returning it.
 */
package com.meltarix.portal.injection.modules;

import com.meltarix.portal.ui.maillist.moduleconnector.drafts.DraftFolderObserver;
import com.meltarix.portal.ui.maillist.moduleconnector.drafts.DraftListItemClickExecutor;
import com.meltarix.portal.ui.maillist.moduleconnector.drafts.DraftsDeletionActionHandler;
import com.meltarix.portal.ui.maillist.moduleconnector.drafts.DraftsGetter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MailListExtensionModule_ProvideDraftsFolderConnectorFactory implements Factory<MailListConnector> {
  /**
   * The module whose provide method does the actual construction; it is shared with every other
   * factory built from the same module instance.
   */
  private final MailListExtensionModule module;

  /**
   * Supplies the drafts getter. It is called once for each get(), so its own scoping decides
   * whether the same instance is reused.
   */
  private final Provider<DraftsGetter> draftsGetterProvider;

  private final Provider<DraftsDeletionActionHandler> draftsDeletionActionHandlerProvider;

  private final Provider<DraftFolderObserver> draftFolderObserverProvider;

  private final Provider<DraftListItemClickExecutor> draftItemClickExecutorProvider;

  public MailListExtensionModule_ProvideDraftsFolderConnectorFactory(MailListExtensionModule module,
      Provider<DraftsGetter> draftsGetterProvider,
      Provider<DraftsDeletionActionHandler> draftsDeletionActionHandlerProvider,
      Provider<DraftFolderObserver> draftFolderObserverProvider,
      Provider<DraftListItemClickExecutor> draftItemClickExecutorProvider) {
    this.module = module;
    this.draftsGetterProvider = draftsGetterProvider;
    this.draftsDeletionActionHandlerProvider = draftsDeletionActionHandlerProvider;
    this.draftFolderObserverProvider = draftFolderObserverProvider;
    this.draftItemClickExecutorProvider = draftItemClickExecutorProvider;
  }

  /**
   * Resolves the four dependencies in argument order: getter, deletion handler, observer, then
   * click executor. It caches nothing, so each call can yield a new connector.
   */
  @Override
  public MailListConnector get() {
    return provideDraftsFolderConnector(module, draftsGetterProvider.get(), draftsDeletionActionHandlerProvider.get(), draftFolderObserverProvider.get(), draftItemClickExecutorProvider.get());
  }

  /**
   * Static entry point the component uses. It only stores the module and providers and resolves
   * nothing until get() is called.
   */
  public static MailListExtensionModule_ProvideDraftsFolderConnectorFactory create(MailListExtensionModule module,
      Provider<DraftsGetter> draftsGetterProvider,
      Provider<DraftsDeletionActionHandler> draftsDeletionActionHandlerProvider,
      Provider<DraftFolderObserver> draftFolderObserverProvider,
      Provider<DraftListItemClickExecutor> draftItemClickExecutorProvider) {
    return new MailListExtensionModule_ProvideDraftsFolderConnectorFactory(module, draftsGetterProvider, draftsDeletionActionHandlerProvider, draftFolderObserverProvider, draftItemClickExecutorProvider);
  }

  /**
   * Also callable directly with ready dependencies, which skips the providers entirely.
   */
  public static MailListConnector provideDraftsFolderConnector(MailListExtensionModule instance,
      DraftsGetter draftsGetter, DraftsDeletionActionHandler draftsDeletionActionHandler,
      DraftFolderObserver draftFolderObserver, DraftListItemClickExecutor draftItemClickExecutor) {
    // A null from the module method ends here in a NullPointerException carrying this message,
    // rather than passing null on to the mail list.
    return Preconditions.checkNotNull(instance.provideDraftsFolderConnector(draftsGetter, draftsDeletionActionHandler, draftFolderObserver, draftItemClickExecutor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
