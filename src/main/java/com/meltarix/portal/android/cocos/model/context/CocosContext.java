package com.meltarix.portal.android.cocos.model.context;

import org.json.JSONObject;

/**
 * The device context a remote configuration request sends: app, device, locale and accounts.
 */
public class CocosContext {

    private final JSONObject json;

    public CocosContext(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }
}
