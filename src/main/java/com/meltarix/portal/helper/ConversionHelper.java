package com.meltarix.portal.helper;

/**
 * The shared converter between the mail REST responses and the local mail store, handed to the
 * folder syncs.
 */
public final class ConversionHelper {

    private static final ConversionHelper INSTANCE = new ConversionHelper();

    private ConversionHelper() {
    }

    public static ConversionHelper getInstance() {
        return INSTANCE;
    }
}
