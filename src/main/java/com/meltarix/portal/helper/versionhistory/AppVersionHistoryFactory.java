package com.meltarix.portal.helper.versionhistory;

import android.content.Context;

/**
 * Makes the history of the app versions installed on this device, with the running one last.
 */
public interface AppVersionHistoryFactory {

    AppVersionHistory appVersionHistoryInfo(Context context);
}
