package com.meltarix.portal.ads;

/**
 * An ad network that serves the ads of a placement.
 */
public interface AdNetwork {
}
