package com.meltarix.portal.android.lib.commands;

/**
 * Runs commands off the main thread, injected into the host activity.
 */
public class RxCommandExecutor {
}
