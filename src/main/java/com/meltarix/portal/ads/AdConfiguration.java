package com.meltarix.portal.ads;

/**
 * What an ad placement shows: the network that serves it (null when none does) and the
 * probability, in percent, that it is shown.
 */
public class AdConfiguration {

    private AdNetwork network;
    private int probability;

    public AdNetwork getNetwork() {
        return network;
    }

    public void setNetwork(AdNetwork network) {
        this.network = network;
    }

    public int getProbability() {
        return probability;
    }

    public void setProbability(int probability) {
        this.probability = probability;
    }
}
