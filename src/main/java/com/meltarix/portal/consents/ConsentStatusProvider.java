package com.meltarix.portal.consents;

/**
 * Tells which tracking and advertising consents the user gave, per account.
 */
public class ConsentStatusProvider {
}
