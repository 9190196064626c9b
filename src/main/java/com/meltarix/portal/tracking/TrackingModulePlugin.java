package com.meltarix.portal.tracking;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.tracking.TrackingModuleAdapter;
import com.meltarix.portal.android.mail.tracking.data.AppInfo;
import com.meltarix.portal.android.mail.tracking.data.DeviceInfo;
import com.meltarix.portal.android.mail.tracking.data.MobsiProfile;
import com.meltarix.portal.android.mail.tracking.data.TrackingAccountInfo;
import com.meltarix.portal.android.onlinestorage.developer.DeveloperPreferences;
import com.meltarix.portal.helper.DeviceInfoHelper;
import com.meltarix.portal.injection.ComponentProvider;

/**
 * The mail app's side of the tracking code: it answers from the account store and the screen.
 * The current account is the one used last.
 */
public class TrackingModulePlugin implements TrackingModuleAdapter {

    /** The account id of the central inbox, which shows the mails of all accounts. */
    static final long CENTRAL_INBOX_ACCOUNT_ID = -100L;

    private static final String LABEL_FOLDER_TYPE = "foldertype";
    private static final String LABEL_ACCOUNT_VIEW = "accountview";

    /**
     * The runner of instrumentation tests. It ships only in test APKs; a Robolectric run has the
     * test monitor on its class path but not this runner.
     */
    private static final String INSTRUMENTATION_TEST_RUNNER = "androidx.test.runner.AndroidJUnitRunner";

    private final Context context;
    private final Preferences preferences;
    private final DeveloperPreferences developerPreferences;
    private Boolean instrumentationTest;

    public TrackingModulePlugin(@NonNull Context context, @NonNull Preferences preferences) {
        this.context = context.getApplicationContext();
        this.preferences = preferences;
        this.developerPreferences = new DeveloperPreferences(this.context);
    }

    @NonNull
    @Override
    public AppInfo getAppInfo() {
        return new AppInfo(preferences.getAccounts().length > 0);
    }

    @Nullable
    @Override
    public TrackingAccountInfo getTrackingInfo() {
        Account account = preferences.getDefaultAccount();
        if (account == null) {
            return null;
        }
        return new TrackingAccountInfo(account.getId(), account.getUuid(),
                new MobsiProfile(account.getOptOutFlag() == 1));
    }

    /**
     * The screen as the app's first screen measured it (DeviceInfoHelper); zeros before one was shown.
     */
    @NonNull
    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfoHelper deviceInfoHelper = new DeviceInfoHelper(context);
        kotlin.Pair<Integer, Integer> screenSize = deviceInfoHelper.getSavedScreenSize();
        return new DeviceInfo(screenSize.getFirst(), screenSize.getSecond(),
                (int) deviceInfoHelper.getSavedScreenDensity());
    }

    /**
     * The labels of IndexPixelParameters; the screen only for an account known not to have opted out.
     */
    @NonNull
    @Override
    public String constructIndexPixelParametersLabel(@NonNull TrackingAccountInfo trackingAccountInfo,
            @NonNull DeviceInfo deviceInfo) {
        MobsiProfile profile = trackingAccountInfo.getMobsiProfile();
        return ComponentProvider.getApplicationComponent().getIndexPixelParameters().construct(
                preferences.getAccounts().length, deviceInfo, profile == null || profile.getOptedOut());
    }

    /**
     * Adds where the trusted mail was seen: the folder type, and whether in the central inbox or in
     * a single account.
     */
    @NonNull
    public String enrichTrustedMailTrackingParameters(int folderType, long accountId,
            @NonNull String pixelParameters) {
        String accountView = accountId == CENTRAL_INBOX_ACCOUNT_ID ? "centralinbox" : "single";
        return pixelParameters + "&" + LABEL_FOLDER_TYPE + "=" + folderType
                + "&" + LABEL_ACCOUNT_VIEW + "=" + accountView;
    }

    /**
     * The developer setting "tracking toasts".
     */
    @Override
    public boolean isTrackingToastEnabled() {
        return developerPreferences.getTrackingToasts();
    }

    /**
     * True when the instrumentation test runner can be loaded; looked up once.
     */
    @Override
    public synchronized boolean isInstrumentationTest() {
        if (instrumentationTest == null) {
            boolean runnerPresent;
            try {
                Class.forName(INSTRUMENTATION_TEST_RUNNER);
                runnerPresent = true;
            } catch (ClassNotFoundException e) {
                runnerPresent = false;
            }
            instrumentationTest = runnerPresent;
        }
        return instrumentationTest;
    }
}
