/*
 * Row data for a delivered native ad: the shared row fields plus the ad's uuid, its ad unit id and
 * the loader that serves it, all set once and read back through plain getters.
 */
package com.meltarix.portal.ui.maillist.data;

import com.meltarix.portal.ads.inboxad.GoogleInboxAdLoader;

/**
 * A native ad's row, once the ad network delivered the ad.
 */
public class MailListGoogleInboxAdItem extends MailListContentItem {

    private final String uuid;
    private final String adUnitId;
    private final GoogleInboxAdLoader googleInboxAdLoader;

    /**
     * Arguments come as account, folder, type, id, while the superclass takes id first; callers
     * must keep this order, since the longs would swap silently.
     */
    public MailListGoogleInboxAdItem(long accountId, long folderId, String type, long id, String uuid, String adUnitId,
            GoogleInboxAdLoader googleInboxAdLoader) {
        super(id, accountId, folderId, type);
        this.uuid = uuid;
        this.adUnitId = adUnitId;
        this.googleInboxAdLoader = googleInboxAdLoader;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public GoogleInboxAdLoader getGoogleInboxAdLoader() {
        return googleInboxAdLoader;
    }
}
