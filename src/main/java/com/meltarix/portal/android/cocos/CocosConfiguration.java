package com.meltarix.portal.android.cocos;

import org.json.JSONObject;

/**
 * What a request to the remote configuration server ("cocos") carries: the app's context, where it
 * goes, and the headers that name the app.
 */
public interface CocosConfiguration {

    JSONObject getCocosContext();

    String getCocosEndpointUrl();

    String getCocosBundleId();

    String getXUiAppHeader();

    String getDefaultUserAgent();
}
