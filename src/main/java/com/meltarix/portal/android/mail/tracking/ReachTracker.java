package com.meltarix.portal.android.mail.tracking;

/**
 * Reach measurement of the screens, handed to the activities. The screens' pixels go through
 * {@link Tracker}; this type only marks the activities' dependency.
 */
public class ReachTracker {
}
