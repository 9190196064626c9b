/*
 * Builds a flat string map of ad targeting key words from three sources: the per-request
 * AdTargeting values, device and network facts read through DeviceTargetingHelper and Build, and a
 * version code computed by ApplicationHelper. provideAditionTargetingMap puts each value under one
 * of the key constants declared here. Free-text values pass through urlEncode, which lowercases
 * them and percent-encodes them first when shouldEncode is true. The hashed account id is added
 * only when the user has not opted out and an id exists. Each call makes a new map, and the class
 * keeps no state beyond its two helpers.
 */
package com.meltarix.portal.ads;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.meltarix.portal.android.lib.string.StringUtils;

import dagger.Reusable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Provides the targeting key words for Adition ads.
 */
@Reusable
public class AditionTargetingProvider{

    /**
     * These constants are the map keys written by provideAditionTargetingMap, and each value is
     * stored under the text given here, so changing a constant's text changes the output key.
     */
    public static final String TARGETING_SECTION_KEY = "section";
    public static final String TARGETING_CATEGORY_TYPE = "categorytype";
    public static final String TARGETING_DEVICE_ORIENTATION = "device-orientation";
    public static final String TARGETING_DEVICE_CLASS = "deviceclass";
    public static final String TARGETING_PLATFORM_KEY = "sys";
    public static final String TARGETING_PLATFORM_OS_INT = "os";
    public static final String TARGETING_PLATFORM_VALUE = "and";

    /**
     * Compared with the helper's orientation result. Any other value, including null, maps to
     * portrait.
     */
    public static final String ORIENTATION_LANDSCAPE_VALUE = "l";
    public static final String TARGETING_PERSONAL_EXTERNAL_UID_KEY = "external_uid";
    public static final String TARGETING_PERSONAL_HID_KEY = "hid";

    public static final String TARGETING_BRAND_KEY = "portal";
    public static final String TARGETING_GOOGLE_AC = "google_ac";
    public static final String TARGETING_APP_VERSION_CODE = "app-version";
    public static final String TARGETING_OPTOUT = "optout";
    public static final String TARGETING_ACCOUNT_BRAND = "account_brand";
    public static final String TARGETING_LAYOUT_CLASS = "layoutclass";
    public static final String TARGETING_NETWORK_ROAMING = "network-roaming";
    public static final String TARGETING_NETWORK_RAT = "network-rat";
    public static final String TARGETING_NETWORK_OPERATOR = "network-carrier";
    public static final String TARGETING_NETWORK_TYPE = "network-type";
    public static final String TARGETING_TAG_ID = "tagid";
    public static final String TARGETING_CATEGORY = "category";
    public static final String TARGETING_CLOUDAPP_AVAILABLE_KEY = "storage";
    public static final String TARGETING_DEVICE_DENSITY = "density";
    public static final String TARGETING_DEVICE_HEIGHT = "vph";
    public static final String TARGETING_DEVICE_WIDTH = "vpw";
    public static final String TARGETING_DEVICE_MODEL = "device-model";
    public static final String TARGETING_DEVICE_BRAND = "device-manufacturer";
    public static final String TARGETING_DEVICE_API_LEVEL = "sysv";
    public static final String TARGETING_DEVICE_CLIENT_VALUE = "app";
    public static final String TARGETING_DEVICE_CLIENT = "deviceclient";
    public static final String TARGETING_PLATFORM_OS_VALUE = "12";
    public static final String TARGETING_PERSONAL_AGE_KEY = "pa";
    public static final String TARGETING_PERSONAL_COUNTRY_POSTAL_CODE_KEY = "pp";
    public static final String TARGETING_PERSONAL_GENDER_KEY = "pg";
    /**
     * Whether the uid targeting is stable.
     * Possible values: 0 - for unstable and 1 for stable.
     */
    public static final String TARGETING_PERSONAL_IS_UID_STABLE = "uids";
    public static final String TARGETING_DEVICE_AD_ID = "device-idfa";

    private final DeviceTargetingHelper deviceTargetingHelper;
    private final ApplicationHelper applicationHelper;

    public AditionTargetingProvider(final DeviceTargetingHelper deviceTargetingHelper,
                                    final ApplicationHelper applicationHelper) {
        this.deviceTargetingHelper = deviceTargetingHelper;
        this.applicationHelper = applicationHelper;
    }

    /**
     * shouldEncode affects only the six values routed through urlEncode: section, category type,
     * tag id, device brand, device model and SIM operator. Ids, numbers and fixed codes go in
     * unchanged.
     */
    @SuppressWarnings("squid:MethodCyclomaticComplexity")
    public Map<String, String> provideAditionTargetingMap(final AdTargeting adTargeting,
                                                          final boolean shouldEncode) {
        Map<String, String> targetingKeyWords = new HashMap<>();

        targetingKeyWords.put(TARGETING_SECTION_KEY, urlEncode(adTargeting.getSection(), shouldEncode));
        targetingKeyWords.put(TARGETING_CATEGORY_TYPE, urlEncode(adTargeting.getCategoryType(), shouldEncode));

        // Stays empty unless getPostalCode is non-empty, so the pp key is always written, with an
        // empty value when no postal code is known. The combined country and postal string is
        // uppercased with the device's default locale.
        String countryAndPostalCode = "";
        boolean postalCodeIsAvailable = !StringUtils.isEmpty(adTargeting.getPostalCode());

        if (postalCodeIsAvailable) {
            countryAndPostalCode = adTargeting.getCountryAndPostalCode().toUpperCase(Locale.getDefault());
        }

        String gender = extractGender(adTargeting);

        // The advertising id is stored without encoding or lowercasing, whatever shouldEncode
        // says.
        final String advertisingId = adTargeting.getAdvertisingId();
        targetingKeyWords.put(TARGETING_DEVICE_AD_ID, advertisingId);
        targetingKeyWords.put(TARGETING_DEVICE_CLIENT, TARGETING_DEVICE_CLIENT_VALUE);

        final DisplayMetrics displayMetrics = deviceTargetingHelper.getDisplayMetrics();

        // Pixel sizes and density go in as decimal strings. For example, a 1080 by 2340 screen at
        // 440 dpi gives vpw 1080, vph 2340 and density 440.
        targetingKeyWords.put(TARGETING_DEVICE_WIDTH, String.valueOf(displayMetrics.widthPixels));
        targetingKeyWords.put(TARGETING_DEVICE_HEIGHT, String.valueOf(displayMetrics.heightPixels));
        targetingKeyWords.put(TARGETING_DEVICE_DENSITY, String.valueOf(displayMetrics.densityDpi));

        targetingKeyWords.put(TARGETING_DEVICE_API_LEVEL, String.valueOf(android.os.Build.VERSION.SDK_INT));
        targetingKeyWords.put(TARGETING_DEVICE_BRAND, urlEncode(Build.BRAND, shouldEncode));
        targetingKeyWords.put(TARGETING_DEVICE_MODEL, urlEncode(Build.MODEL, shouldEncode));
        targetingKeyWords.put(TARGETING_DEVICE_ORIENTATION, ORIENTATION_LANDSCAPE_VALUE.equals(
                deviceTargetingHelper.getOrientation()) ? "landscape" : "portrait");

        // The same device class value is written under both deviceclass and layoutclass.
        targetingKeyWords.put(TARGETING_DEVICE_CLASS, deviceTargetingHelper.getDeviceClass());
        targetingKeyWords.put(TARGETING_LAYOUT_CLASS, deviceTargetingHelper.getDeviceClass());
        targetingKeyWords.put(TARGETING_PLATFORM_OS_INT, TARGETING_PLATFORM_OS_VALUE);
        targetingKeyWords.put(TARGETING_CATEGORY, "mail");
        targetingKeyWords.put(TARGETING_TAG_ID, urlEncode(adTargeting.getTagId(), shouldEncode));

        // A missing network name becomes the literal NONE in upper case. A present name is
        // lowercased with Locale.US, so WIFI becomes wifi.
        String activeNetworkName = deviceTargetingHelper.getActiveNetworkName();
        if (activeNetworkName == null) {
            activeNetworkName = "NONE";
        } else {
            activeNetworkName = activeNetworkName.toLowerCase(Locale.US);
        }

        targetingKeyWords.put(TARGETING_NETWORK_TYPE, activeNetworkName);
        targetingKeyWords.put(TARGETING_NETWORK_OPERATOR, urlEncode(deviceTargetingHelper.getSimOperatorName(),
                        shouldEncode));
        // Roaming is sent as 1 or 0 rather than true or false.
        targetingKeyWords.put(TARGETING_NETWORK_ROAMING, String.valueOf(
                deviceTargetingHelper.isRoaming() ? 1 : 0));
        targetingKeyWords.put(TARGETING_NETWORK_RAT, deviceTargetingHelper.getNetworkType().toLowerCase(Locale.ROOT));

        targetingKeyWords.put(TARGETING_PERSONAL_GENDER_KEY, gender);
        targetingKeyWords.put(TARGETING_PERSONAL_COUNTRY_POSTAL_CODE_KEY, countryAndPostalCode);
        // Age is the only personal key left out entirely when absent. Gender and postal code are
        // always present, possibly as empty strings.
        if (adTargeting.hasAge()) {
            targetingKeyWords.put(TARGETING_PERSONAL_AGE_KEY, String.valueOf(adTargeting.getAge()));
        }
        targetingKeyWords.put(TARGETING_OPTOUT, String.valueOf(adTargeting.getOptOut()));

        String hashedUid = adTargeting.getHashedAccountId();

        // Any nonzero opt-out value counts as opted out. For example, optOut 1 with hashed id abc
        // yields uids 0 and no hid or external_uid keys. optOut 0 with abc yields hid abc,
        // external_uid abc and uids 1.
        boolean optedOut = adTargeting.getOptOut() != 0;
        boolean uidNotAvailable = TextUtils.isEmpty(hashedUid);

        if (optedOut || uidNotAvailable) {
            targetingKeyWords.put(TARGETING_PERSONAL_IS_UID_STABLE, "0");
        } else {
            targetingKeyWords.put(TARGETING_PERSONAL_HID_KEY, hashedUid);
            targetingKeyWords.put(TARGETING_PERSONAL_EXTERNAL_UID_KEY, hashedUid);
            targetingKeyWords.put(TARGETING_PERSONAL_IS_UID_STABLE, "1");
        }

        targetingKeyWords.put(TARGETING_PLATFORM_KEY, TARGETING_PLATFORM_VALUE);
        targetingKeyWords.put(TARGETING_APP_VERSION_CODE, getVersionCode());
        targetingKeyWords.put(TARGETING_BRAND_KEY, "webde");
        targetingKeyWords.put(TARGETING_ACCOUNT_BRAND, adTargeting.getAccountBrand());

        return targetingKeyWords;
    }

    /**
     * Maps MALE to m and FEMALE to w. Any other gender value yields an empty string.
     */
    private String extractGender(final AdTargeting adTargeting) {
        switch (adTargeting.getGender()) {
            case MALE: return "m";
            case FEMALE: return "w";
            default: return "";
        }
    }

    /**
     * The version code is computed from the fixed version string passed here, and the resulting
     * integer is returned as its decimal string.
     */
    private String getVersionCode() {
        return String.valueOf(applicationHelper.generateVersionCodeInt("7.0.4"));
    }

    /**
     * Empty input returns an empty string before any encoding. With shouldEncode true, the value
     * is form-encoded as UTF-8 and then lowercased, so letters and percent escapes both come out
     * lower case: Galaxy S21 becomes galaxy+s21 and Ä becomes %c3%84. With shouldEncode false, the
     * value is only lowercased.
     */
    private String urlEncode(final String value, final boolean shouldEncode) {
        if(StringUtils.isEmpty(value)){
            return "";
        } else if (shouldEncode) {
            try {
                return URLEncoder.encode(value, "UTF-8").toLowerCase(Locale.US);
            } catch (UnsupportedEncodingException e) {
                Timber.e(e, "Could not encode parameter");
                return "";
            }
        } else {
            return value.toLowerCase(Locale.US);
        }
    }

}
