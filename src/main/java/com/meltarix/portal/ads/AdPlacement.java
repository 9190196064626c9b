package com.meltarix.portal.ads;

/**
 * A place in the app where an ad may be shown.
 */
public class AdPlacement {

    private final int probability;

    /**
     * @param probability in percent, how likely the placement shows an ad
     */
    public AdPlacement(int probability) {
        this.probability = probability;
    }

    public int getProbability() {
        return probability;
    }
}
