/*
 * Row data for a native ad that is still loading. It holds exactly the same uuid, ad unit id and
 * loader fields as the delivered ad's row, and nothing else of its own.
 */
package com.meltarix.portal.ui.maillist.data;

import com.meltarix.portal.ads.inboxad.GoogleInboxAdLoader;

/**
 * A native ad's row while the ad network loads the ad.
 */
public class MailListGoogleInboxAdItemPlaceholder extends MailListContentItem {

    private final String uuid;
    private final String adUnitId;
    private final GoogleInboxAdLoader googleInboxAdLoader;

    /**
     * Same argument order as the delivered ad's row: id comes fourth, not first as in the
     * superclass, and mixing up the three longs still compiles.
     */
    public MailListGoogleInboxAdItemPlaceholder(long accountId, long folderId, String type, long id, String uuid, String adUnitId,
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
