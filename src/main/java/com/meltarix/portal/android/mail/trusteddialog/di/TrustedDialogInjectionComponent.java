package com.meltarix.portal.android.mail.trusteddialog.di;

import com.meltarix.portal.android.mail.trusteddialog.TrustedDialogComponent;

import dagger.Component;

/**
 * The trusted dialog module's own graph.
 */
@TrustedDialogScope
@Component(modules = TrustedDialogInjectionModule.class)
public interface TrustedDialogInjectionComponent extends TrustedDialogComponent {
}
