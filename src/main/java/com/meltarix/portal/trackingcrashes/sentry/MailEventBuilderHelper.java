/*
 * Adds app-specific Sentry tags and extras to each crash event on top of the base helper's data.
 * init fills both maps once in the constructor. WebView version, network type, account count,
 * version history and bucket therefore reflect the moment of construction, not the moment of the
 * event. helpBuildingEvent runs the base helper first, then sets fixed release, environment and
 * empty server name, and copies both maps into the builder. Network type comes from connectivity
 * checks in a fixed priority, with mobile types mapped to generation labels.
 */
package com.meltarix.portal.trackingcrashes.sentry;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.meltarix.portal.cocosconfig.CocosBucketProvider;
import com.meltarix.portal.helper.ConnectivityManagerWrapper;
import com.meltarix.portal.helper.versionhistory.PrefsAppVersionHistoryFactory;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.ApplicationInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.BatteryInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.DeviceInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.MemoryInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.RootInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.ScreenInformationProvider;
import com.meltarix.portal.trackingcrashes.sentry.provider.StorageInformationProvider;

import io.sentry.event.EventBuilder;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class MailEventBuilderHelper extends SentryCustomEventBuilderHelper {
    /**
     * Both maps are filled only by init and never change afterwards. HashMap gives no fixed
     * iteration order for the builder calls.
     */
    private final Map<String, String> tags;
    private final Map<String, String> extras;
    private final ConnectivityManagerWrapper connectivityManagerWrapper;
    private final Context context;
    private final CocosBucketProvider cocosBucketProvider;

    MailEventBuilderHelper(Context context,
                           StorageInformationProvider storageInformationProvider,
                           RootInformationProvider rootInformationProvider,
                           ApplicationInformationProvider applicationInformationProvider,
                           BatteryInformationProvider batteryInformationProvider,
                           DeviceInformationProvider deviceInformationProvider,
                           ScreenInformationProvider screenInformationProvider,
                           MemoryInformationProvider memoryInformationProvider,
                           ConnectivityManagerWrapper connectivityManagerWrapper,
                           CocosBucketProvider cocosBucketProvider) {
        super(context, storageInformationProvider, rootInformationProvider, applicationInformationProvider, batteryInformationProvider,
              deviceInformationProvider, screenInformationProvider, memoryInformationProvider, connectivityManagerWrapper);
        tags = new HashMap<>();
        extras = new HashMap<>();
        this.connectivityManagerWrapper = connectivityManagerWrapper;
        this.context = context;
        this.cocosBucketProvider = cocosBucketProvider;
        // Must run after the fields are assigned, because init reads connectivityManagerWrapper,
        // context and cocosBucketProvider.
        init();
    }

    private void init() {
        tags.put("app_brand", "webde");
        tags.put("onlinestorage_version", "5.13.3");
        tags.put("apk_source", "store");
        tags.put("webview_version", getWebViewVersion());
        // A snapshot: a later switch, for example from WIFI to no_connection, is not reflected in
        // events.
        tags.put("network_type", getNetworkType());

        extras.put("build_type", "release");
        extras.put("number_of_accounts", getNumberOfAccounts());
        extras.put("version_history", getVersionHistory());
        extras.put("cocos_bucket", String.valueOf(cocosBucketProvider.getBucket()));

    }

    @Override
    public void helpBuildingEvent(EventBuilder builder) {
        // The calls below run after the base helper. For the same builder setter or tag key, the
        // value set here is the one that remains.
        super.helpBuildingEvent(builder);

        builder.withRelease("7.0.4");
        builder.withEnvironment("live");
        builder.withServerName("");
        for (Map.Entry<String, String> tag : tags.entrySet()) {
            builder.withTag(tag.getKey(), tag.getValue());
        }

        for (Map.Entry<String, String> extra : extras.entrySet()) {
            builder.withExtra(extra.getKey(), extra.getValue());
        }
    }

    private String getNumberOfAccounts() {
        // The length of the stored accounts array; with no accounts this yields "0".
        return String.valueOf(ComponentProvider.getApplicationComponent().getPreferences().getAccounts().length);
    }

    private String getVersionHistory() {
        return new PrefsAppVersionHistoryFactory().appVersionHistoryInfo(context).versionHistory();
    }

    private String getWebViewVersion() {
        try {
            // If the package is not installed, getPackageInfo throws NameNotFoundException, which
            // is caught below and yields "not available".
            PackageInfo webViewPackage = context.getPackageManager().getPackageInfo("com.google.android.webview", 0);
            if (webViewPackage != null) {
                return webViewPackage.versionName;
            }
        } catch (Exception ex) {
            Timber.e(ex, "Cannot get version of Android System WebView");
        }

        return "not available";
    }

    private String getNetworkType() {
        // Checks run in priority order. A device reporting both Wi-Fi and mobile data yields
        // "WIFI", and a connected device with neither yields "unknown".
        if (!connectivityManagerWrapper.isConnectedToInternet()) {
            return "no_connection";
        } else if (connectivityManagerWrapper.hasWifi()) {
            return "WIFI";
        } else if (connectivityManagerWrapper.hasMobileInternet()) {
            return decodeMobileNetworkType(connectivityManagerWrapper.getActiveNetworkType());
        }
        return "unknown";
    }

    /**
     * Buckets TelephonyManager network constants by generation. For example, NETWORK_TYPE_HSPAP
     * falls under isHsdpa and yields "3G". Any unlisted type, such as NETWORK_TYPE_EVDO_0, yields
     * "unknown".
     */
    private String decodeMobileNetworkType(int mobileNetworkType) {
        if (is2gNetwork(mobileNetworkType)) {
            return "2G";
        }

        if (is3gNetwork(mobileNetworkType)) {
            return "3G";
        }

        if (mobileNetworkType == TelephonyManager.NETWORK_TYPE_LTE) {
            return "4G";
        }

        return "unknown";
    }

    private boolean is3gNetwork(int mobileNetworkType) {
        return mobileNetworkType == TelephonyManager.NETWORK_TYPE_UMTS || isHsdpa(mobileNetworkType);
    }

    /**
     * CDMA is grouped with GPRS and EDGE as 2G.
     */
    private boolean is2gNetwork(int mobileNetworkType) {
        return mobileNetworkType == TelephonyManager.NETWORK_TYPE_GPRS ||
                mobileNetworkType == TelephonyManager.NETWORK_TYPE_EDGE ||
                mobileNetworkType == TelephonyManager.NETWORK_TYPE_CDMA;
    }

    /**
     * Covers HSDPA, HSUPA, HSPA and HSPA+ (HSPAP), all reported as 3G.
     */
    private boolean isHsdpa(int mobileNetworkType) {
        return mobileNetworkType == TelephonyManager.NETWORK_TYPE_HSDPA ||
                mobileNetworkType == TelephonyManager.NETWORK_TYPE_HSUPA ||
                mobileNetworkType == TelephonyManager.NETWORK_TYPE_HSPA ||
                mobileNetworkType == TelephonyManager.NETWORK_TYPE_HSPAP;
    }
}
