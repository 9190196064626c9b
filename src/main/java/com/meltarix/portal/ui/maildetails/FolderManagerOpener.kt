package com.meltarix.portal.ui.maildetails

/**
 * Opens the device's file manager on a saved attachment. The attachment preview takes one; the mail
 * view saves no attachments yet, so there is nothing to open.
 */
class FolderManagerOpener
