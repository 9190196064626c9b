package com.meltarix.portal.consents;

/**
 * Stores the consent choices the user made on the consent screens.
 */
public class ConsentStorage {
}
