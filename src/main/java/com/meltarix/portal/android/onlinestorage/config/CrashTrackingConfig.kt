package com.meltarix.portal.android.onlinestorage.config

/**
 * The cloud storage's crash tracking settings; the app's own crash tracking follows the mail
 * configuration, so the cloud's remote settings leave it alone.
 */
class CrashTrackingConfig
