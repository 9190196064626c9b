/*
 * Builds the trusted dialog graph from a TrustedDialogInjectionModule: the Builder checks that the
 * module is set, the constructor wires two memoized providers, and getTrustedDialogRepo hands out
 * the repo. Nothing is created until the repo is first requested; then one DAO is made and shared
 * by the config handler and the repo, so settings stored through the handler are the ones the repo
 * reads.
 */
package com.meltarix.portal.android.mail.trusteddialog.di;

import com.meltarix.portal.android.mail.trusteddialog.TrustedDialogRepo;
import com.meltarix.portal.android.mail.trusteddialog.cocosconfig.TrustedDialogConfigHandler;
import com.meltarix.portal.android.mail.trusteddialog.database.dao.TrustedDialogDao;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The trusted dialog module's graph, written by hand in the form Dagger generates.
 */
public final class DaggerTrustedDialogInjectionComponent implements TrustedDialogInjectionComponent {

    private Provider<TrustedDialogDao> trustedDialogDaoProvider;
    private Provider<TrustedDialogRepo> trustedDialogRepoProvider;

    private DaggerTrustedDialogInjectionComponent(TrustedDialogInjectionModule trustedDialogInjectionModule) {
        initialize(trustedDialogInjectionModule);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(TrustedDialogInjectionModule trustedDialogInjectionModule) {
        // DoubleCheck memoizes the instance, so the handler and the repo below get the same DAO;
        // with a plain provider each would hold its own map and stored settings would never reach
        // the repo.
        this.trustedDialogDaoProvider = DoubleCheck.provider(TrustedDialogDao::new);
        // The lambda runs on the first getTrustedDialogRepo call, after initialize has set the DAO
        // provider; it calls the module's provide method once, so a single request executor lives
        // as long as the repo.
        this.trustedDialogRepoProvider = DoubleCheck.provider(() -> new TrustedDialogRepo(
                new TrustedDialogConfigHandler(trustedDialogDaoProvider.get()), trustedDialogDaoProvider.get(),
                trustedDialogInjectionModule.provideTrustedDialogCocosRequestExecutor()));
    }

    @Override
    public TrustedDialogRepo getTrustedDialogRepo() {
        // Every call on this component returns the same repo.
        return trustedDialogRepoProvider.get();
    }

    public static final class Builder {
        private TrustedDialogInjectionModule trustedDialogInjectionModule;

        private Builder() {
        }

        public Builder trustedDialogInjectionModule(TrustedDialogInjectionModule trustedDialogInjectionModule) {
            // A null module is rejected at once with NullPointerException.
            this.trustedDialogInjectionModule = Preconditions.checkNotNull(trustedDialogInjectionModule);
            return this;
        }

        public TrustedDialogInjectionComponent build() {
            // Throws IllegalStateException when trustedDialogInjectionModule was never called.
            Preconditions.checkBuilderRequirement(trustedDialogInjectionModule, TrustedDialogInjectionModule.class);
            return new DaggerTrustedDialogInjectionComponent(trustedDialogInjectionModule);
        }
    }
}
