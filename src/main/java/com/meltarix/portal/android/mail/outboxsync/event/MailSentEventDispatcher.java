package com.meltarix.portal.android.mail.outboxsync.event;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells the app that the outbox has sent a mail, so that it can refresh the sent folder.
 * Listeners are called on the sending thread.
 */
public class MailSentEventDispatcher {

    /**
     * Called once for each mail sent.
     */
    public interface MailSentListener {
        void onMailSent(long accountId);
    }

    private final Set<MailSentListener> listeners = new CopyOnWriteArraySet<>();

    public void addMailSentListener(MailSentListener listener) {
        listeners.add(listener);
    }

    public void removeMailSentListener(MailSentListener listener) {
        listeners.remove(listener);
    }

    public void dispatchMailSent(long accountId) {
        for (MailSentListener listener : listeners) {
            listener.onMailSent(accountId);
        }
    }
}
