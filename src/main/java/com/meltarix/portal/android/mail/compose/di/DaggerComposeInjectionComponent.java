/*
 * Wires the compose module's objects together from one ComposeInjectionModule. The builder demands
 * the module, and the constructor hands it to initialize, which builds providers for the objects
 * that depend on each other and caches some of them. inject then fills a ComposeViewModelFactory
 * through its setters, taking values from the module, from those providers, or from instances made
 * on the spot. The cached attachment handler, time source and outbox enqueuer are shared by every
 * factory that one component injects, while objects built with new inside inject are fresh on each
 * call.
 */
package com.meltarix.portal.android.mail.compose.di;

import android.content.Context;

import com.meltarix.android.pgp.controller.key.KeyManagerHelper;
import com.meltarix.android.pgp.db.PGPProviderClientHelper;
import com.meltarix.portal.android.mail.compose.ComposeViewModelFactory;
import com.meltarix.portal.android.mail.compose.attachment.AttachmentHandler;
import com.meltarix.portal.android.mail.compose.attachment.AttachmentIntentHelper;
import com.meltarix.portal.android.mail.compose.draft.ComposeIdentityLoader;
import com.meltarix.portal.android.mail.compose.draft.ContactLoader;
import com.meltarix.portal.android.mail.compose.draft.DraftEntityConverter;
import com.meltarix.portal.android.mail.compose.draft.DraftHandler;
import com.meltarix.portal.android.mail.compose.draft.DraftHandler_Factory;
import com.meltarix.portal.android.mail.compose.draft.DraftLoader;
import com.meltarix.portal.android.mail.compose.draft.DraftRepresentationConverter;
import com.meltarix.portal.android.mail.compose.draft.MailBodyPersister;
import com.meltarix.portal.android.mail.compose.draft.MailSender;
import com.meltarix.portal.android.mail.compose.draft.MailSender_Factory;
import com.meltarix.portal.android.mail.compose.draft.OutboxRepresentationConverter;
import com.meltarix.portal.android.mail.compose.draft.OutboxRepresentationConverter_Factory;
import com.meltarix.portal.android.mail.compose.draft.QuoteMailLoader;
import com.meltarix.portal.android.mail.compose.draft.RestMailEntityCreator;
import com.meltarix.portal.android.mail.compose.draft.RestMailEntityCreator_Factory;
import com.meltarix.portal.android.mail.compose.draft.wrapper.ResourceWrapper;
import com.meltarix.portal.android.mail.compose.helper.EmailAddressValidator;
import com.meltarix.portal.android.mail.compose.helper.FileWrapper;
import com.meltarix.portal.android.mail.compose.helper.IdentityFilter;
import com.meltarix.portal.android.mail.compose.helper.TimeProvider;
import com.meltarix.portal.android.mail.compose.helper.WebUrlPattern;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker;
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncWorker_Enqueuer_Factory;
import com.meltarix.portal.android.mail.outboxsync.tracking.NetworkStateTrackingHelper_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

/**
 * The compose module's graph, written by hand in the form Dagger generates.
 */
public final class DaggerComposeInjectionComponent implements ComposeInjectionComponent {

    /**
     * Source of the app-side objects; inject also calls its provide methods directly, not through
     * provider fields.
     */
    private final ComposeInjectionModule composeInjectionModule;
    private Provider<Context> provideContextProvider;
    /**
     * These fields are not final because initialize assigns them after construction.
     */
    private Provider<AttachmentHandler> attachmentHandlerProvider;
    private Provider<TimeProvider> timeProvider;
    private Provider<OutboxRepresentationConverter> outboxRepresentationConverterProvider;
    private Provider<RestMailEntityCreator> restMailEntityCreatorProvider;
    private Provider<DraftHandler> draftHandlerProvider;
    private Provider<OutboxSyncWorker.Enqueuer> enqueuerProvider;
    private Provider<MailSender> mailSenderProvider;

    /**
     * Private: only Builder.build constructs, once it has checked the module.
     */
    private DaggerComposeInjectionComponent(ComposeInjectionModule composeInjectionModule) {
        this.composeInjectionModule = composeInjectionModule;
        initialize(composeInjectionModule);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each Factory.create call takes a provider field's value when it runs, so a provider must be
     * assigned before the line that passes it on; moving a line up would hand over null. Lambdas
     * read fields only when called and do not depend on this order.
     */
    private void initialize(ComposeInjectionModule composeInjectionModule) {
        this.provideContextProvider = composeInjectionModule::provideContext;
        // SingleCheck keeps the first AttachmentHandler it builds, so the view model factory and
        // the draft handler's provider get the same handler.
        this.attachmentHandlerProvider = SingleCheck.provider(() -> new AttachmentHandler(provideContextProvider.get()));
        // One cached TimeProvider, shared by the outbox converter and the mail entity creator.
        this.timeProvider = SingleCheck.provider(TimeProvider::new);
        this.outboxRepresentationConverterProvider = OutboxRepresentationConverter_Factory.create(
                composeInjectionModule::provideAddressParser, timeProvider);
        // The lambda makes a new MailBodyPersister on each get. The WebUrlPattern SingleCheck is
        // created once here, so every creator from this provider gets the same pattern.
        this.restMailEntityCreatorProvider = RestMailEntityCreator_Factory.create(
                composeInjectionModule::provideAddressParser, () -> new MailBodyPersister(provideContextProvider.get()),
                timeProvider, SingleCheck.provider(WebUrlPattern::new), outboxRepresentationConverterProvider);
        // Each DraftEntityConverter asks restMailEntityCreatorProvider for its creator when it is
        // built.
        this.draftHandlerProvider = DraftHandler_Factory.create(attachmentHandlerProvider,
                () -> new DraftEntityConverter(restMailEntityCreatorProvider.get()),
                composeInjectionModule::provideDraftRepo, DraftRepresentationConverter::new);
        // DoubleCheck runs the lambda at most once, even across threads, and keeps the resulting
        // Enqueuer. Building the factory inside the lambda therefore happens only on that single
        // run.
        this.enqueuerProvider = DoubleCheck.provider(() -> OutboxSyncWorker_Enqueuer_Factory.create(
                provideContextProvider, composeInjectionModule::provideTracker,
                NetworkStateTrackingHelper_Factory.create(provideContextProvider)).get());
        // This comes last because it needs the draft handler, entity creator, outbox converter and
        // enqueuer providers that are assigned above.
        this.mailSenderProvider = MailSender_Factory.create(draftHandlerProvider,
                composeInjectionModule::provideKnownReceiversRepo, composeInjectionModule::provideAddressParser,
                restMailEntityCreatorProvider, composeInjectionModule::provideOutboxRepo,
                outboxRepresentationConverterProvider, enqueuerProvider);
    }

    @Override
    public void inject(ComposeViewModelFactory factory) {
        factory.setApplicationContext(composeInjectionModule.provideContext());
        factory.setTracker(composeInjectionModule.provideTracker());
        factory.setComposeIdentityService(new ComposeIdentityLoader(composeInjectionModule.provideComposeModulePlugin()));
        factory.setContactLoader(new ContactLoader());
        factory.setComposeModulePlugin(composeInjectionModule.provideComposeModulePlugin());
        factory.setIdentityFilter(new IdentityFilter());
        factory.setResourceWrapper(new ResourceWrapper(composeInjectionModule.provideContext()));
        factory.setAttachmentIntentHelper(new AttachmentIntentHelper());
        factory.setAttachmentHandler(attachmentHandlerProvider.get());
        // provideComposeRepo builds a new repo on every call.
        factory.setComposeRepo(composeInjectionModule.provideComposeRepo());
        factory.setDraftHandler(draftHandlerProvider.get());
        factory.setDraftLoader(new DraftLoader());
        factory.setQuoteMailLoader(new QuoteMailLoader(composeInjectionModule.provideContext(),
                composeInjectionModule.provideMailDao(), composeInjectionModule.provideComposeModulePlugin()));
        factory.setMailSender(mailSenderProvider.get());
        factory.setMailDao(composeInjectionModule.provideMailDao());
        factory.setEmailAddressValidator(new EmailAddressValidator());
        factory.setAddressParser(composeInjectionModule.provideAddressParser());
        // This MailBodyPersister is separate from those the entity creator's lambda builds.
        factory.setFileWrapper(new FileWrapper(new MailBodyPersister(provideContextProvider.get())));
        factory.setPgpProviderClientHelper(new PGPProviderClientHelper());
        factory.setKeyManagerHelper(new KeyManagerHelper());
    }

    public static final class Builder {
        private ComposeInjectionModule composeInjectionModule;

        private Builder() {
        }

        public Builder composeInjectionModule(ComposeInjectionModule composeInjectionModule) {
            // A null module fails here with a NullPointerException rather than in build.
            this.composeInjectionModule = Preconditions.checkNotNull(composeInjectionModule);
            return this;
        }

        public ComposeInjectionComponent build() {
            // Throws IllegalStateException when composeInjectionModule was never called.
            Preconditions.checkBuilderRequirement(composeInjectionModule, ComposeInjectionModule.class);
            return new DaggerComposeInjectionComponent(composeInjectionModule);
        }
    }
}
