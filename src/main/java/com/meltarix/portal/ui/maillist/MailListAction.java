package com.meltarix.portal.ui.maillist;

/**
 * The actions a mail list offers on its mails.
 */
public enum MailListAction {
    READ,
    MOVE,
    SPAM,
    REPLY,
    FORWARD,
    STAR,
    SELECT_ALL
}
