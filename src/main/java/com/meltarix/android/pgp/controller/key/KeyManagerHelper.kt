package com.meltarix.android.pgp.controller.key

/**
 * Handed to the compose view model; the screen built here encrypts nothing.
 */
class KeyManagerHelper
