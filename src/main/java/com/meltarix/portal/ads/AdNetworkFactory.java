package com.meltarix.portal.ads;

import android.app.Activity;

/**
 * Plain stand-in for the ad services: no ad network SDK is part of this build, so no placement has
 * a network that could serve it and {@link #getAdNetwork} answers null (no ad is requested).
 */
public class AdNetworkFactory {

    /**
     * The network that serves the placement in this activity; null, as no ad network is present.
     */
    public AdNetwork getAdNetwork(Activity activity, AdPlacement adPlacement) {
        return null;
    }
}
