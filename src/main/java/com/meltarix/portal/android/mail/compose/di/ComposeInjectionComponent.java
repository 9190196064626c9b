/*
 * A Dagger component over ComposeInjectionModule whose one job is filling a
 * ComposeViewModelFactory with the compose screen's collaborators.
 */
package com.meltarix.portal.android.mail.compose.di;

import com.meltarix.portal.android.mail.compose.ComposeViewModelFactory;

import dagger.Component;

/**
 * The compose module's own graph.
 */
@Component(modules = ComposeInjectionModule.class)
public interface ComposeInjectionComponent extends ComposeComponent {

    void inject(ComposeViewModelFactory factory);
}
