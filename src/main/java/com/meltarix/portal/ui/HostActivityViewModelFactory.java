package com.meltarix.portal.ui;

/**
 * Creates the view models of HostActivity; injected into it.
 */
public class HostActivityViewModelFactory {
}
