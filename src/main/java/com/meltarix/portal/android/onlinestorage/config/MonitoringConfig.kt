package com.meltarix.portal.android.onlinestorage.config

/**
 * The cloud storage's app-monitoring settings; there is no monitoring service (README), so the
 * remote settings leave it alone.
 */
class MonitoringConfig
