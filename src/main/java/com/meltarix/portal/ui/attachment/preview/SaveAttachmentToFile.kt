package com.meltarix.portal.ui.attachment.preview

/**
 * Saves an attachment to a file. The attachment repository takes one; the mail view saves no
 * attachments yet.
 */
class SaveAttachmentToFile
