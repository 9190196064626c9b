/*
 * Turns the error code strings of failed mail sends into a fixed set of error kinds, and turns
 * each kind into a localized message. parseErrorMessage matches a raw code exactly against the
 * constants below and returns an enum entry. getErrorDescription on that entry then loads one
 * string resource, which MailErrorsNotificationHelper uses as the notification body. Several codes
 * can share one entry, and any unknown code falls back to GENERIC_PERMANENT_ERROR.
 */
package com.meltarix.portal.android.mail.outboxsync.notification

import android.content.Context

import com.meltarix.portal.android.mail.outboxsync.R

/**
 * The four NON_PERM_ codes map only to NO_AUTH_EXCEPTION, NO_NETWORK_ERROR or
 * GENERIC_TEMPORARY_ERROR. Every other mapped code goes to an entry other than these three.
 */
private const val NON_PERM_ERROR_MESSAGE_NO_AUTH = "NO_AUTH"

private const val NON_PERM_ERROR_MESSAGE_NO_NETWORK_ERROR = "NO_NETWORK"

private const val NON_PERM_ERROR_MESSAGE_MAILCL_ERR = "MAILCL_ERR"

private const val NON_PERM_ERROR_MESSAGE_MSG_SEND_PROC = "MSG_SEND_PROC"

/**
 * INVALID_ADDRS, INVALID_MAILADDRESS and MISSING_RECIPIENTS all yield INVALID_RECIPIENT_ADDRESS,
 * so they produce the same message.
 */
private const val PERM_ERROR_MESSAGE_INVALID_ADDRS = "INVALID_ADDRS"

private const val PERM_ERROR_MESSAGE_INVALID_MAILADDRESS = "INVALID_MAILADDRESS"

private const val PERM_ERROR_MESSAGE_MISSING_RECIPIENTS = "MISSING_RECIPIENTS"

private const val PERM_ERROR_MESSAGE_TOO_MANY_MAILS_SENT = "TOO_MANY_MAILS_SENT"

private const val PERM_ERROR_MESSAGE_TOO_MANY_RECIPIENTS = "TOO_MANY_RECIPIENTS"

private const val PERM_ERROR_MESSAGE_PART_NOT_FOUND = "PART_NOT_FOUND"

private const val PERM_ERROR_MESSAGE_MSG_NOT_FOUND = "MSG_NOT_FOUND"

/**
 * This code has no entry of its own and yields GENERIC_PERMANENT_ERROR, the same result as a code
 * that is not listed at all.
 */
private const val PERM_ERROR_MESSAGE_UNKNOWN_MSG_TYPE = "UNKNOWN_MSG_TYPE"

private const val PERM_ERROR_MESSAGE_QUOTA_EXCEEDED = "QUOTA_EXCEEDED"

private const val PERM_ERROR_MESSAGE_MAIL_SIZE_LIMIT_EXCEEDED = "MAIL_SIZE_LIMIT_EXCEEDED"

private const val PERM_ERROR_MESSAGE_INVALID_SENDER = "INVALID_SENDER"

private const val PERM_ERROR_MESSAGE_ADDRESS_TOO_LONG = "ADDRESS_TOO_LONG"

private const val PERM_ERROR_MESSAGE_MISSING_SENDER = "MISSING_SENDER"

private const val PERM_ERROR_MESSAGE_ACCOUNT_NOT_FOUND = "ACCOUNT_NOT_FOUND"

private const val PERM_ERROR_MESSAGE_MISSING_ENCRYPTION_CERTIFICATE: String = "MISSING_ENCRYPTION_CERTIFICATE"

/**
 * Maps to MAIL_SENDING_LOCKED, so searching the enum for the code's own name finds nothing.
 */
private const val PERM_ERROR_MESSAGE_ENTITY_LOCKED: String = "ENTITY_LOCKED"

/**
 * Each entry overrides getErrorDescription to return exactly one string resource. Every entry
 * takes the count argument, but none of them reads it.
 */
enum class MailSentErrorType {

    TOO_MANY_MAILS_SENT {
        override fun getErrorDescription(context: Context, mailCount: Int): String {
            return context.getString(R.string.message_sent_failed_too_many_mails)
        }
    },
    MAIL_SENDING_LOCKED {
        override fun getErrorDescription(context: Context, mailCount: Int): String {
            return context.getString(R.string.message_sent_failed_user_blocked)
        }
    },
    INVALID_RECIPIENT_ADDRESS {
        override fun getErrorDescription(context: Context, mailCount: Int): String {
            return context.getString(R.string.message_sent_failed_invalid_address)
        }
    },
    TOO_MANY_RECIPIENTS {
        override fun getErrorDescription(context: Context, mailCount: Int): String {
            return context.getString(R.string.message_sent_failed_too_many_recipients)
        }
    },
    MAIL_NOT_FOUND {
        override fun getErrorDescription(context: Context, mailCount: Int): String {
            return context.getString(R.string.message_sent_failed_message_not_found)
        }
    },
    /**
     * Besides PERM_ERROR_MESSAGE_UNKNOWN_MSG_TYPE, this is also what parseErrorMessage returns for
     * any code it does not list.
     */
    GENERIC_PERMANENT_ERROR {
        override fun getErrorDescription(context: Context, mailCount: Int): String {
            return context.getString(R.string.message_sent_failed_permanently)
        }
    },
    QUOTA_EXCEEDED {
        override fun getErrorDescription(context: Context, mailCount: Int): String {
            return context.getString(R.string.message_sent_failed_quota)
        }
    },
    MAIL_SIZE_LIMIT_EXCEEDED {
        override fun getErrorDescription(context: Context, mailCount: Int): String {
            return context.getString(R.string.message_sent_failed_max_size_limit_exceeded)
        }
    },
    INVALID_SENDER {
        override fun getErrorDescription(context: Context, mailCount: Int): String {
            return context.getString(R.string.message_sent_failed_invalid_sender)
        }
    },
    MISSING_SENDER {
        override fun getErrorDescription(context: Context, mailCount: Int): String {
            return context.getString(R.string.message_sent_failed_missing_sender)
        }
    },
    ACCOUNT_NOT_FOUND {
        override fun getErrorDescription(context: Context, mailCount: Int): String {
            return context.getString(R.string.message_sent_failed_account_not_found)
        }
    },
    MISSING_ENCRYPTION_CERTIFICATE {
            override fun getErrorDescription(context: Context, mailCount: Int): String {
                return context.getString(R.string.message_sent_failed_missing_encryption_certificate)
            }
        },
    ADDRESS_TOO_LONG {
            override fun getErrorDescription(context: Context, mailCount: Int): String {
                return context.getString(R.string.message_sent_failed_address_too_long)
            }
        },
    GENERIC_TEMPORARY_ERROR {
        override fun getErrorDescription(context: Context, mailCount: Int): String {
            return context.getString(R.string.message_sent_failed_generic_temporary)
        }
    },
    /**
     * Returns the same resource the helper uses as the notification title, so for this kind the
     * title and body show the same text.
     */
    NO_AUTH_EXCEPTION {
        override fun getErrorDescription(context: Context, mailCount: Int): String {
            return context.getString(R.string.message_sent_failed_notification_title)
        }
    },
    NO_NETWORK_ERROR {
        override fun getErrorDescription(context: Context, mailCount: Int): String {
            return context.getString(R.string.message_sent_failed_no_network)
        }
    };

    /**
     * Declared abstract, so a new entry that lacks a message override fails to compile. The
     * context is used only for string resource lookup.
     */
    abstract fun getErrorDescription(context: Context, mailCount: Int): String

    companion object {
        @JvmStatic
        fun parseErrorMessage(errorMessage: String): MailSentErrorType = when (errorMessage) {
                PERM_ERROR_MESSAGE_TOO_MANY_MAILS_SENT -> TOO_MANY_MAILS_SENT
                PERM_ERROR_MESSAGE_ENTITY_LOCKED -> MAIL_SENDING_LOCKED
                PERM_ERROR_MESSAGE_INVALID_ADDRS -> INVALID_RECIPIENT_ADDRESS
                PERM_ERROR_MESSAGE_INVALID_MAILADDRESS -> INVALID_RECIPIENT_ADDRESS
                PERM_ERROR_MESSAGE_MISSING_RECIPIENTS -> INVALID_RECIPIENT_ADDRESS
                PERM_ERROR_MESSAGE_TOO_MANY_RECIPIENTS -> TOO_MANY_RECIPIENTS
                PERM_ERROR_MESSAGE_PART_NOT_FOUND -> MAIL_NOT_FOUND
                PERM_ERROR_MESSAGE_MSG_NOT_FOUND -> MAIL_NOT_FOUND
                PERM_ERROR_MESSAGE_UNKNOWN_MSG_TYPE -> GENERIC_PERMANENT_ERROR
                PERM_ERROR_MESSAGE_QUOTA_EXCEEDED -> QUOTA_EXCEEDED
                PERM_ERROR_MESSAGE_MAIL_SIZE_LIMIT_EXCEEDED -> MAIL_SIZE_LIMIT_EXCEEDED
                PERM_ERROR_MESSAGE_INVALID_SENDER -> INVALID_SENDER
                PERM_ERROR_MESSAGE_ADDRESS_TOO_LONG -> ADDRESS_TOO_LONG
                PERM_ERROR_MESSAGE_MISSING_SENDER -> MISSING_SENDER
                PERM_ERROR_MESSAGE_ACCOUNT_NOT_FOUND -> ACCOUNT_NOT_FOUND
                PERM_ERROR_MESSAGE_MISSING_ENCRYPTION_CERTIFICATE -> MISSING_ENCRYPTION_CERTIFICATE
                NON_PERM_ERROR_MESSAGE_NO_AUTH -> NO_AUTH_EXCEPTION
                NON_PERM_ERROR_MESSAGE_NO_NETWORK_ERROR -> NO_NETWORK_ERROR
                // MAILCL_ERR and MSG_SEND_PROC both become GENERIC_TEMPORARY_ERROR, so the
                // notification text cannot tell them apart.
                NON_PERM_ERROR_MESSAGE_MAILCL_ERR -> GENERIC_TEMPORARY_ERROR
                NON_PERM_ERROR_MESSAGE_MSG_SEND_PROC -> GENERIC_TEMPORARY_ERROR
                else -> GENERIC_PERMANENT_ERROR
            }
    }
}
