package com.meltarix.portal.android.mail.compose.attachment

import android.content.Intent

/**
 * The intent through which the user picks a file to attach.
 */
class AttachmentIntentHelper {

    fun createPickAttachmentIntent(): Intent =
        Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
}
