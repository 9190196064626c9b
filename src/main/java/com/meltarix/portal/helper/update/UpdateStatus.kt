package com.meltarix.portal.helper.update

/**
 * The state of a flexible update.
 */
enum class UpdateStatus { DOWNLOADING, DOWNLOADED, FAILED }
