package com.meltarix.portal.helper;

/**
 * Tells which of the app's processes the code runs in.
 */
public class ProcessHelper {
}
