/*
 * Wires the application's object graph for the live build. Dagger's @Component lists the modules
 * the graph is built from. Creator.create is the entry point: it passes the Application into
 * ApplicationModule and hands the result back as a LiveApplicationComponent, which is usable
 * through the ApplicationComponent contract it extends.
 */
package com.meltarix.portal.injection;

import android.app.Application;

import com.meltarix.portal.injection.modules.AppMonModule;
import com.meltarix.portal.injection.modules.AppWidgetModule;
import com.meltarix.portal.injection.modules.ApplicationModule;
import com.meltarix.portal.injection.modules.CocosModule;
import com.meltarix.portal.injection.modules.ComposeDaggerModule;
import com.meltarix.portal.injection.modules.DatabaseDaggerModule;
import com.meltarix.portal.injection.modules.DeveloperModule;
import com.meltarix.portal.injection.modules.DraftSyncDaggerModule;
import com.meltarix.portal.injection.modules.FAQCocosModule;
import com.meltarix.portal.injection.modules.KnownReceiversDaggerModule;
import com.meltarix.portal.injection.modules.LoginDaggerModule;
import com.meltarix.portal.injection.modules.MailListExtensionModule;
import com.meltarix.portal.injection.modules.MailOperationQueueModule;
import com.meltarix.portal.injection.modules.MailSearchModule;
import com.meltarix.portal.injection.modules.MailTrustedDialogModule;
import com.meltarix.portal.injection.modules.NetworkModule;
import com.meltarix.portal.injection.modules.OnboardingWizardCocosModule;
import com.meltarix.portal.injection.modules.OutboxSyncDaggerModule;
import com.meltarix.portal.injection.modules.PgpDaggerModule;
import com.meltarix.portal.injection.modules.SyncModule;
import com.meltarix.portal.injection.modules.TrackAndTraceModule;
import com.meltarix.portal.injection.modules.TrackerModule;
import com.meltarix.portal.injection.modules.VirtualFolderModule;

import dagger.Component;

/**
 * Twenty-three modules make up this graph. Any type a binding needs must be provided by one of
 * them or be injectable by constructor, or the Dagger component fails to build.
 */
@Component(modules = {
        ApplicationModule.class,
        NetworkModule.class,
        AppWidgetModule.class,
        TrackerModule.class,
        DeveloperModule.class,
        CocosModule.class,
        OnboardingWizardCocosModule.class,
        FAQCocosModule.class,
        MailSearchModule.class,
        KnownReceiversDaggerModule.class,
        ComposeDaggerModule.class,
        PgpDaggerModule.class,
        DraftSyncDaggerModule.class,
        MailOperationQueueModule.class,
        AppMonModule.class,
        TrackAndTraceModule.class,
        DatabaseDaggerModule.class,
        MailTrustedDialogModule.class,
        SyncModule.class,
        VirtualFolderModule.class,
        LoginDaggerModule.class,
        OutboxSyncDaggerModule.class,
        MailListExtensionModule.class
})
public interface LiveApplicationComponent extends ApplicationComponent {

    // Holds the single static factory for the component. The private constructor stops anyone from
    // making instances of it.
    class Creator {

        private Creator() {
        }

        /**
         * Builds a new component on each call, so callers should create it once and keep it rather
         * than call this repeatedly.
         */
        public static LiveApplicationComponent create(Application application) {
            // Only eleven modules are set explicitly here. ApplicationModule is the one that takes
            // an argument, the Application. The other twelve, such as OutboxSyncDaggerModule and
            // MailListExtensionModule, are left for the Dagger builder to create or to do without.
            // If one of them later gains a constructor argument, it must be added to this chain or
            // build() will throw.
            return DaggerLiveApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(application))
                    .networkModule(new NetworkModule())
                    .appWidgetModule(new AppWidgetModule())
                    .trackerModule(new TrackerModule())
                    .developerModule(new DeveloperModule())
                    .draftSyncDaggerModule(new DraftSyncDaggerModule())
                    .trackAndTraceModule(new TrackAndTraceModule())
                    .mailTrustedDialogModule(new MailTrustedDialogModule())
                    .syncModule(new SyncModule())
                    .virtualFolderModule(new VirtualFolderModule())
                    .loginDaggerModule(new LoginDaggerModule())
                    .build();
        }

    }
}
