package com.meltarix.portal.android.lib.commands;

/**
 * A unit of work without a result. Implementations handle their own failures.
 */
public interface CompletableCommand {

    void doCommand();
}
