package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model

/**
 * Whether a file's bytes go up in one request or in chunks.
 */
enum class UploadType { CHUNKED, SIMPLE }
