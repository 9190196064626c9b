package com.meltarix.portal.manager;

/**
 * Knows whether the user has a paid mail account, injected into the activities.
 */
public class PayMailManager {
}
