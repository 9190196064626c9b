package com.meltarix.portal.ads;

/**
 * Facts about the installed app that the ad targeting sends along.
 */
public class ApplicationHelper {
}
