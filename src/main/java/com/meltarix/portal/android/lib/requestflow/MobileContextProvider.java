/*
 * requestMobileContext gets a token for the context scope through accessToken, sends the GET and
 * passes the body to read. read rewrites relative service URIs in place, takes out the scopes
 * object for a ScopeResolver and binds the remaining fields to PacExposer. Both go back together
 * in a MobileContextResponse. Transport failures, parse failures, token-provider failures other
 * than LoginException and non-success answers other than 401 become RequestException, while two
 * 401 answers in a row become LoginException.
 */
package com.meltarix.portal.android.lib.requestflow;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.meltarix.portal.android.lib.LoginException;
import com.meltarix.portal.android.lib.RequestException;
import com.meltarix.portal.android.lib.mobilecontext.ScopeResolver;
import com.meltarix.portal.android.lib.rest.PacExposer;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads an account's mobile context with its access token. Service URIs in the context may be
 * relative: they are resolved against the context endpoint. A refused token is renewed once;
 * refused again, the login has ended (LoginException with status 0, reason 20).
 */
public class MobileContextProvider {

    /**
     * The scope of the token that the context is loaded with.
     */
    private static final String CONTEXT_SCOPE = "mobilecontext";

    private final OkHttpClient okHttpClient;
    private final AccessTokenProvider accessTokenProvider;
    /**
     * Context fields that PacExposer does not declare are ignored, so new server fields do not
     * break binding.
     */
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public MobileContextProvider(OkHttpClient okHttpClient, AccessTokenProvider accessTokenProvider) {
        this.okHttpClient = okHttpClient;
        this.accessTokenProvider = accessTokenProvider;
    }

    public MobileContextResponse requestMobileContext(String endpoint) throws LoginException, RequestException {
        // A refused token may only be stale: it is dropped and the context asked for once more
        // with the token the account has now.
        for (int attempt = 0; attempt < 2; attempt++) {
            Request request = new Request.Builder()
                    .url(endpoint)
                    .header("Authorization", "Bearer " + accessToken())
                    .header("Accept", "application/json")
                    .build();
            // The response is closed on every path, including when a 401 continues the loop.
            try (Response response = okHttpClient.newCall(request).execute()) {
                if (response.code() == 401) {
                    accessTokenProvider.invalidateTokenOfScope(CONTEXT_SCOPE);
                    continue;
                }
                ResponseBody body = response.body();
                // Any other failing status, such as 403 or 500, ends the call at once without a
                // second attempt.
                if (!response.isSuccessful() || body == null) {
                    throw new RequestException("Mobile context not loaded, HTTP status " + response.code());
                }
                // read runs inside the try, so a body that is not valid JSON also ends as
                // RequestException.
                return read(URI.create(endpoint), body.string());
            } catch (IOException e) {
                throw new RequestException("Mobile context not loaded", e);
            }
        }
        // Reached only when both attempts were answered with 401.
        throw new LoginException("The access token was refused", 0, 20);
    }

    private String accessToken() throws LoginException, RequestException {
        try {
            return accessTokenProvider.provideAccessToken(CONTEXT_SCOPE);
        } catch (AuthenticatorException | OperationCanceledException | IOException e) {
            throw new RequestException("No access token for the mobile context", e);
        }
    }

    private MobileContextResponse read(URI endpoint, String json) throws IOException {
        ObjectNode context = (ObjectNode) mapper.readTree(json);
        Iterator<Map.Entry<String, JsonNode>> fields = context.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            // Only the non-empty text of fields ending in Uri is rewritten. Endpoint path /ctx/v1
            // with value mail/api gives path /ctx/mail/api, while an absolute value stays
            // unchanged. Object values have empty text and are left alone.
            if (field.getKey().endsWith("Uri") && !field.getValue().asText().isEmpty()) {
                field.setValue(context.textNode(endpoint.resolve(field.getValue().asText()).toString()));
            }
        }
        // scopes is removed before binding, so PacExposer never sees it. Without a scopes field,
        // the resolver maps each hint to itself.
        JsonNode scopes = context.remove("scopes");
        Map<String, String> scopeByHint = scopes == null
                ? Collections.emptyMap()
                : mapper.convertValue(scopes, new TypeReference<Map<String, String>>() { });
        return new MobileContextResponse(mapper.treeToValue(context, PacExposer.class), new ScopeResolver(scopeByHint));
    }

    /**
     * A loaded mobile context and the scopes of its services.
     */
    public static class MobileContextResponse {

        private final PacExposer mobileContext;
        private final ScopeResolver scopeResolver;

        /**
         * The constructor is package-private, so only this package builds responses.
         */
        MobileContextResponse(PacExposer mobileContext, ScopeResolver scopeResolver) {
            this.mobileContext = mobileContext;
            this.scopeResolver = scopeResolver;
        }

        public PacExposer getMobileContext() {
            return mobileContext;
        }

        public ScopeResolver getScopeResolver() {
            return scopeResolver;
        }
    }
}
