package com.meltarix.portal.notifications.launcher;

/**
 * Keeps the unread count on the launcher icon up to date.
 */
public class LauncherBadge {
}
