package com.meltarix.portal.developer;

/**
 * The switches of the developer settings.
 */
public class DeveloperOptions {
}
