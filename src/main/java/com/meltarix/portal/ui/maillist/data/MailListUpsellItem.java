/*
 * Row data for an upsell, holding only its upsell config besides the shared row fields.
 */
package com.meltarix.portal.ui.maillist.data;

import com.meltarix.portal.ui.maillist.view.ads.UpsellConfig;

/**
 * An upsell row in place of a swiped-away inbox ad.
 */
public class MailListUpsellItem extends MailListItem {

    private final UpsellConfig upsellConfig;

    /**
     * It extends MailListItem directly, not MailListContentItem, so openItem of a click executor
     * never receives it; id comes fourth here.
     */
    public MailListUpsellItem(long accountId, long folderId, String mailType, long id, UpsellConfig upsellConfig) {
        super(id, accountId, folderId, mailType);
        this.upsellConfig = upsellConfig;
    }

    public UpsellConfig getUpsellConfig() {
        return upsellConfig;
    }
}
