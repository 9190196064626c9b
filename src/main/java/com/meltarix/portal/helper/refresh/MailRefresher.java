package com.meltarix.portal.helper.refresh;

/**
 * One way of refreshing mails, as {@link MailRefresherProvider} picks it.
 */
public interface MailRefresher {

    /**
     * @return true when a refresh was started
     */
    boolean refresh();
}
