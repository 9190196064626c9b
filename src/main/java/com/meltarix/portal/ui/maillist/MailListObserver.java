package com.meltarix.portal.ui.maillist;

/**
 * Watches the content of a mail list's folder and tells its {@link MailListUpdateObserver} when it
 * changes, between {@link #register()} and {@link #unregister()}.
 */
public interface MailListObserver {

    void register();

    void unregister();

    void setMailListUpdateObserver(MailListUpdateObserver mailListUpdateObserver);
}
