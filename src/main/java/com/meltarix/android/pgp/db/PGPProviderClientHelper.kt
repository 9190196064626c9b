package com.meltarix.android.pgp.db

/**
 * Handed to the compose view model; the screen built here encrypts nothing.
 */
class PGPProviderClientHelper
