package com.meltarix.portal.android.lib.mobilecontext;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the access token hint that the mobile context names for a service into the OAuth2 scope
 * of its tokens. A hint the context gives no scope for is its own scope.
 */
public class ScopeResolver {

    private final Map<String, String> scopes;

    public ScopeResolver(Map<String, String> scopes) {
        this.scopes = new HashMap<>(scopes);
    }

    public String resolveScope(String hint) {
        String scope = scopes.get(hint);
        return scope != null ? scope : hint;
    }
}
