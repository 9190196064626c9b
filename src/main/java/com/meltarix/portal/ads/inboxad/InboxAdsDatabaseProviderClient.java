package com.meltarix.portal.ads.inboxad;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The inbox ads the ad loader stored, by uuid; their rows in the mail table name them by uid.
 */
public class InboxAdsDatabaseProviderClient {

    private static final Map<String, InboxAdResponse> INBOX_ADS = new ConcurrentHashMap<>();

    @Nullable
    public InboxAdResponse getInboxAdByUuid(@Nullable String uuid) {
        return uuid == null ? null : INBOX_ADS.get(uuid);
    }

    public void saveInboxAd(InboxAdResponse inboxAd) {
        INBOX_ADS.put(inboxAd.getUuid(), inboxAd);
    }
}
