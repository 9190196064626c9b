package com.meltarix.portal.stats;

/**
 * Counts app usage, such as starts, for the decisions that depend on it.
 */
public class AppStats {
}
