package com.meltarix.portal.android.lib.requestflow;

/**
 * An OAuth2 access token with the time it expires, in milliseconds since the epoch.
 */
public class AccessToken {

    private final String token;
    private final long expiryTime;

    public AccessToken(String token, long expiryTime) {
        this.token = token;
        this.expiryTime = expiryTime;
    }

    public String getToken() {
        return token;
    }

    public long getExpiryTime() {
        return expiryTime;
    }
}
