package com.meltarix.portal.network;

/**
 * The OAuth2 scope of one service's access tokens, read from the mobile context when asked.
 */
public interface ServiceScopeProvider {

    String getOAuthScope();
}
