/*
 * Gathers the device context in four parts, app, device, general and accounts, each filled by its
 * own setters, and build joins them into the JSON that CocosRequestExecutor posts. put is the one
 * write path, shared with AccountBuilder, so its handling of floats and refused values holds for
 * every field.
 */
package com.meltarix.portal.android.cocos.model.context;

import com.meltarix.portal.android.cocos.model.context.types.AppBrand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the device context: app and device values, general and app properties, and one entry per
 * account.
 */
public class CocosContextBuilder {

    private final JSONObject app = new JSONObject();
    private final JSONObject device = new JSONObject();
    private final JSONObject general = new JSONObject();
    private final JSONArray accounts = new JSONArray();

    public void setAppName(String appName) {
        put(app, "name", appName);
    }

    public void setDebug(boolean debug) {
        put(app, "debug", debug);
    }

    public void setDeviceType(String deviceType) {
        put(device, "type", deviceType);
    }

    public void setAppBrand(AppBrand appBrand) {
        // Sends the constant's name, e.g. AppBrand.GMX as "GMX".
        put(app, "brand", appBrand.name());
    }

    public void setLanguage(String language) {
        put(device, "language", language);
    }

    public void setCountry(String country) {
        put(device, "country", country);
    }

    public void setManufacturer(String manufacturer) {
        put(device, "manufacturer", manufacturer);
    }

    public void setModel(String model) {
        put(device, "model", model);
    }

    public void setOsVersion(int osVersion) {
        put(device, "osVersion", osVersion);
    }

    public void setVersionName(String versionName) {
        put(app, "versionName", versionName);
    }

    public void setVersionCode(int versionCode) {
        put(app, "versionCode", versionCode);
    }

    public void setElapsedTimeSinceInstall(long millis) {
        put(app, "elapsedTimeSinceInstall", millis);
    }

    public void setElapsedTimeSinceUpdate(long millis) {
        put(app, "elapsedTimeSinceUpdate", millis);
    }

    public void putGeneralProperty(String name, Object value) {
        put(general, name, value);
    }

    public void putAppProperty(String name, Object value) {
        // App properties share the app object with the setters above, so a property with one of
        // their keys, such as "name", replaces that value or is replaced by it, whichever is
        // written last.
        put(app, name, value);
    }

    public void addAccount(JSONObject account) {
        accounts.put(account);
    }

    public CocosContext build() {
        // Each call makes a new top-level object around the same four parts.
        JSONObject context = new JSONObject();
        put(context, "app", app);
        put(context, "device", device);
        put(context, "general", general);
        put(context, "accounts", accounts);
        return new CocosContext(context);
    }

    static void put(JSONObject json, String name, Object value) {
        try {
            // A Float goes through its string, so 0.1f is stored as 0.1 rather than the widened
            // 0.10000000149011612; a value org.json refuses, such as NaN, becomes an
            // IllegalArgumentException carrying the name.
            json.put(name, value instanceof Float ? Double.valueOf(value.toString()) : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(name, e);
        }
    }
}
