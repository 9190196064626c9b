package com.meltarix.portal.ui.maillist.viewmodel;

/**
 * A filter the user set on a mail list.
 */
public interface MailFilter {
}
