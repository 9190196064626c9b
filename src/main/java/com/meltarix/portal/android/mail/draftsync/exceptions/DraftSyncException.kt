package com.meltarix.portal.android.mail.draftsync.exceptions

/**
 * A draft or one of its attachments could not be had from the server.
 */
class DraftSyncException(message: String?, cause: Throwable? = null) : Exception(message, cause)
