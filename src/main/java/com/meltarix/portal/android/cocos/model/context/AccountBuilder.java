/*
 * Collects one account's brand, hashed id, paymail flag and free properties into the JSONObject
 * that build returns for CocosContextBuilder.addAccount; every write goes through
 * CocosContextBuilder.put, so its float and refusal rules hold here too.
 */
package com.meltarix.portal.android.cocos.model.context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.meltarix.portal.android.cocos.model.context.types.AccountBrand;

import org.json.JSONObject;

import java.util.Map;

/**
 * Builds one account's entry of the device context; a property that is not a plain value is sent
 * as the object its getters make.
 */
public class AccountBuilder {

    private final JSONObject account = new JSONObject();
    private final JSONObject properties = new JSONObject();

    public void setBrand(AccountBrand brand) {
        CocosContextBuilder.put(account, "brand", brand.name());
    }

    public void setHashedAccountId(String hashedAccountId) {
        CocosContextBuilder.put(account, "hashedAccountId", hashedAccountId);
    }

    public void setIsPaymail(boolean paymail) {
        CocosContextBuilder.put(account, "paymail", paymail);
    }

    public void putProperty(String name, Object value) {
        // Strings, numbers, booleans and null are stored as they are; anything else is turned by
        // Jackson into a map of its bean properties, so an object whose getCount() returns 3 is
        // sent as {"count":3}.
        boolean plain = value == null || value instanceof String || value instanceof Number || value instanceof Boolean;
        CocosContextBuilder.put(properties, name,
                plain ? value : new JSONObject(new ObjectMapper().convertValue(value, Map.class)));
    }

    public JSONObject build() {
        CocosContextBuilder.put(account, "properties", properties);
        return account;
    }
}
