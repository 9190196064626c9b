/*
 * Builds the tracking dependency graph from values passed in at construction: the context, the
 * module adapter, two URLs and an id. A private SharedPreferences file backs TrackingBatchDao.
 * BrainEndpoint is built from that DAO, the adapter, a user agent id provider, the batch base URL
 * and the id. The endpoints then feed one Tracker per tracking scope: a CollectorTracker when the
 * adapter reports an instrumentation test, otherwise a CommonTracker wired to the toast, brain,
 * trop and reach endpoints.
 */
package com.meltarix.portal.android.mail.tracking.di

import android.content.Context
import android.content.SharedPreferences

import com.meltarix.portal.android.mail.tracking.CollectorTracker
import com.meltarix.portal.android.mail.tracking.CommonTracker
import com.meltarix.portal.android.mail.tracking.InfOnlineReachTracker
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.android.mail.tracking.TrackingModuleAdapter
import com.meltarix.portal.android.mail.tracking.TrackingScope
import com.meltarix.portal.android.mail.tracking.endpoints.BrainEndpoint
import com.meltarix.portal.android.mail.tracking.endpoints.ToastDisplayingEndpoint
import com.meltarix.portal.android.mail.tracking.endpoints.TrackerEndpoint
import com.meltarix.portal.android.mail.tracking.endpoints.TropEndpoint
import com.meltarix.portal.android.mail.tracking.helper.TrackingBatchDao
import com.meltarix.portal.android.mail.tracking.helper.UserAgentIdProvider

import dagger.Module
import dagger.Provides
import dagger.Reusable

/**
 * This [Module] is only internally available.
 */
@Module
internal class TrackingInjectionModule(
    private val context: Context,
    private val moduleAdapter: TrackingModuleAdapter,
    private val thiloBatchBaseUrl: String,
    private val eueTropUrl: String,
    private val agofId: String
) {

    @Provides
    @Reusable
    fun provideContext() = context

    @Provides
    @Reusable
    fun provideModuleAdapter(): TrackingModuleAdapter = moduleAdapter

    /**
     * SharedPreferences injected through this module always resolve to the "BatchedURlSettings"
     * file, so TrackingBatchDao reads and writes its batch keys there.
     */
    @Provides
    @Reusable
    fun provideBatchedTrackingPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("BatchedURlSettings", Context.MODE_PRIVATE)
    }

    @Provides
    @Reusable
    fun provideTrackingBatchDao(batchedTrackingPrefs: SharedPreferences): TrackingBatchDao {
        return TrackingBatchDao(batchedTrackingPrefs)
    }

    @Provides
    @Reusable
    fun provideBrainEndpoint(
        trackingBatchDao: TrackingBatchDao,
        moduleAdapter: TrackingModuleAdapter,
        userAgentIdProvider: UserAgentIdProvider
    ) = BrainEndpoint(
        moduleAdapter,
        trackingBatchDao,
        userAgentIdProvider,
        thiloBatchBaseUrl,
        agofId
    )

    @Provides
    @Reusable
    fun provideTropEndpoint(moduleAdapter: TrackingModuleAdapter) = TropEndpoint(moduleAdapter, eueTropUrl)

    @Provides
    @Reusable
    fun provideToastEndpoint(moduleAdapter: TrackingModuleAdapter) = ToastDisplayingEndpoint(moduleAdapter)

    /**
     * The reach endpoint is taken from the scoped InfOnlineReachTracker rather than built
     * separately, so the TrackerEndpoint handed to CommonTracker belongs to that same tracker
     * instance.
     */
    @Provides
    @Reusable
    fun provideReachTrackerEndpoint(infOnlineReachTracker: InfOnlineReachTracker): TrackerEndpoint =
        infOnlineReachTracker.trackerEndpoint

    /**
     * Scoped to TrackingScope rather than Reusable, so one InfOnlineReachTracker is kept per
     * component and shared by everything that asks for it.
     */
    @TrackingScope
    @Provides
    fun provideReachTracker(moduleAdapter: TrackingModuleAdapter): InfOnlineReachTracker {
        return InfOnlineReachTracker(moduleAdapter)
    }

    @TrackingScope
    @Provides
    fun provideTracker(
        context: Context,
        trackingModuleAdapter: TrackingModuleAdapter,
        brainEndpoint: BrainEndpoint,
        tropEndpoint: TropEndpoint,
        toastDisplayingEndpoint: ToastDisplayingEndpoint,
        reachTrackerEndpoint: TrackerEndpoint
    ): Tracker {
        // The choice is made once per scoped component: under instrumentation tests a
        // CollectorTracker with no constructor arguments replaces the CommonTracker, so none of
        // the endpoints are used by it.
        return if (trackingModuleAdapter.isInstrumentationTest()) {
            CollectorTracker()
        } else {
            CommonTracker(
                context,
                trackingModuleAdapter,
                toastDisplayingEndpoint,
                brainEndpoint,
                tropEndpoint,
                reachTrackerEndpoint
            )
        }
    }

    /**
     * Exposes the same batch base URL that was passed into BrainEndpoint above.
     */
    @Provides
    @Reusable
    fun provideThiloUrl(): String {
        return thiloBatchBaseUrl
    }

    @Provides
    @Reusable
    fun provideEueTropUrl(): String {
        return eueTropUrl
    }

    @Provides
    @Reusable
    fun proivdeAgofId(): String {
        return agofId
    }
}
