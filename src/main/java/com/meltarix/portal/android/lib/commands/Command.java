package com.meltarix.portal.android.lib.commands;

/**
 * A unit of work with a result.
 */
public interface Command<T> {

    T doCommand() throws CommandException;
}
