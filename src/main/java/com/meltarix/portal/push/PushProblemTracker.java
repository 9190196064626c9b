package com.meltarix.portal.push;

/**
 * Notices and reports when push messages stop arriving.
 */
public class PushProblemTracker {
}
