package com.meltarix.portal.android.mail.compose.draft

/**
 * Handed to the compose view model; drafts are loaded through [DraftHandler.loadDraft].
 */
class DraftLoader
