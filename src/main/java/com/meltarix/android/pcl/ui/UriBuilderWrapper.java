package com.meltarix.android.pcl.ui;

/**
 * Builds the action uris of in-app messages.
 */
public class UriBuilderWrapper {
}
