package com.meltarix.portal.android.onlinestorage.advertising.attentionmessage

/**
 * The cloud storage's attention messages; the in-app messages come through the PCL store instead,
 * so the remote settings leave it alone.
 */
class AttentionMessagesManager
