package com.meltarix.portal.ui.maillist.data;

import de.web.mobile.android.mail.R;

/**
 * What an empty mail list says.
 */
public class EmptyViewData {

    private final int textRes;

    private EmptyViewData(int textRes) {
        this.textRes = textRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public static EmptyViewData forFolderFilter() {
        return new EmptyViewData(R.string.mail_list_empty_filter);
    }

    /**
     * The outbox and the drafts say so; every other folder says it holds no mails.
     */
    public static EmptyViewData fromFolderType(int folderType) {
        switch (folderType) {
            case 1:
                return new EmptyViewData(R.string.mail_list_empty_drafts);
            case 4:
                return new EmptyViewData(R.string.mail_list_empty_outbox);
            default:
                return new EmptyViewData(R.string.mail_list_empty);
        }
    }
}
