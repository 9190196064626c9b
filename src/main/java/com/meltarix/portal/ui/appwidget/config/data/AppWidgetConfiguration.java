package com.meltarix.portal.ui.appwidget.config.data;

/**
 * What a mail widget shows: the account and, where chosen, its folder, in full or compact rows.
 */
public class AppWidgetConfiguration {

    private final int appWidgetId;
    private final long accountId;
    private final Long folderId;
    private final boolean compact;

    public AppWidgetConfiguration(int appWidgetId, long accountId, Long folderId, boolean compact) {
        this.appWidgetId = appWidgetId;
        this.accountId = accountId;
        this.folderId = folderId;
        this.compact = compact;
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public long getAccountId() {
        return accountId;
    }

    public Long getFolderId() {
        return folderId;
    }

    public boolean isCompact() {
        return compact;
    }
}
