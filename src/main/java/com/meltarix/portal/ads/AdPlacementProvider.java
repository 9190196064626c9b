package com.meltarix.portal.ads;

/**
 * The ad placements of the app's screens.
 */
public class AdPlacementProvider {
}
