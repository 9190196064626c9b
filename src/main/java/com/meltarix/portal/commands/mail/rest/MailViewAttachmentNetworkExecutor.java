package com.meltarix.portal.commands.mail.rest;

/**
 * Runs the mail view's attachment downloads. The attachment repository takes one; the previews go
 * through the mail communicator, so nothing runs here yet.
 */
public class MailViewAttachmentNetworkExecutor {
}
