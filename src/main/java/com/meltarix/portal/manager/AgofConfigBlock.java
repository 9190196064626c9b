package com.meltarix.portal.manager;

/**
 * The remote configuration's block for the reach measurement, injected into the host activity.
 */
public class AgofConfigBlock {
}
