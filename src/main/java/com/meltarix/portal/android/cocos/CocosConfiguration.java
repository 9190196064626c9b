package com.meltarix.portal.android.cocos;

import com.meltarix.portal.android.cocos.model.context.CocosContext;

/**
 * What a remote configuration request is made of: where it goes, which bundle it asks for, the
 * headers it carries and the device context it sends.
 */
public interface CocosConfiguration {

    CocosContext getCocosContext();

    String getCocosEndpointUrl();

    String getCocosBundleId();

    String getXUiAppHeader();

    String getDefaultUserAgent();
}
