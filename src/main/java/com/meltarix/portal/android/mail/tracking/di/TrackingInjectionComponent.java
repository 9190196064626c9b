package com.meltarix.portal.android.mail.tracking.di;

import androidx.annotation.NonNull;

import com.meltarix.portal.android.mail.tracking.TrackingScope;
import com.meltarix.portal.android.mail.tracking.endpoints.BrainEndpoint;

import dagger.Component;

/**
 * The tracking graph, built from one TrackingInjectionModule. Outside the tracking module it is
 * seen only as {@link TrackingComponent}; the module's own classes (the brain pixel worker) also
 * reach the brain endpoint through it.
 */
@TrackingScope
@Component(modules = TrackingInjectionModule.class)
public interface TrackingInjectionComponent extends TrackingComponent {

    @NonNull
    BrainEndpoint getBrainEndpoint();
}
