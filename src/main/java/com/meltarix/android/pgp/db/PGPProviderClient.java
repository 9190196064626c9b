package com.meltarix.android.pgp.db;

import android.content.Context;

/**
 * The PGP keys' store on the device. This build keeps no PGP keys on the device (the private key
 * safe stays with the PGP service and is read from there), so there is nothing to import again.
 */
public final class PGPProviderClient {

    private PGPProviderClient() {
    }

    public static void reimportKeys(Context context) {
    }
}
