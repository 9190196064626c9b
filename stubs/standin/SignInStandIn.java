/*
 * Plain stand-in for the provider's OAuth2 sign-in service, under /signin/. It signs in the
 * addresses of Accounts and issues the tokens that the mail stand-in accepts:
 * - POST token: grant_type=password (username, password) or grant_type=authorization_code (code,
 *   redirect_uri); answers {"access_token", "token_type", "expires_in"}. A wrong password or a used
 *   code is refused with 400 {"error":"invalid_grant"}, an address it does not hold with
 *   400 {"error":"unknown_account"}. An address for which Accounts demands the code grant is
 *   answered 400 {"error":"use_authorization_code_grant","brand"} on the password grant.
 * - GET authorize: the sign-in page a browser shows (a form); POST authorize with the form's
 *   login_hint, password, redirect_uri and state redirects (302) to redirect_uri with a one-time
 *   code and the state, or with error=access_denied.
 * - GET userinfo: {"address"} of the bearer token.
 * - POST ott: a one-time token {"ott"} for the bearer token's address, kept with that address.
 * - GET register: the registration page.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class SignInStandIn {

    static final String PATH = "/signin/";
    private static final long EXPIRES_IN_SECONDS = 3600;

    private final Accounts accounts;
    private final SecureRandom random = new SecureRandom();
    // One-time authorization codes: code -> {address, redirect_uri}.
    private final Map<String, String[]> codes = new HashMap<>();
    // One-time tokens issued for web pages: token -> address.
    private final Map<String, String> oneTimeTokens = new HashMap<>();

    SignInStandIn(Accounts accounts) {
        this.accounts = accounts;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        String method = exchange.getRequestMethod();
        if ("token".equals(path) && "POST".equals(method)) {
            token(exchange, form(StandInServer.body(exchange)));
        } else if ("authorize".equals(path) && "GET".equals(method)) {
            page(exchange, authorizePage(form(exchange.getRequestURI().getRawQuery())));
        } else if ("authorize".equals(path) && "POST".equals(method)) {
            authorize(exchange, form(StandInServer.body(exchange)));
        } else if (("userinfo".equals(path) && "GET".equals(method)) || ("ott".equals(path) && "POST".equals(method))) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String address = authorization != null && authorization.startsWith("Bearer ")
                    ? accounts.addressOf(authorization.substring("Bearer ".length())) : null;
            if (address == null) {
                StandInServer.answer(exchange, 401, "{\"error\":\"invalid_token\"}");
            } else if ("ott".equals(path)) {
                String ott = randomHex();
                synchronized (oneTimeTokens) {
                    oneTimeTokens.put(ott, address);
                }
                StandInServer.answer(exchange, 200, "{\"ott\":\"" + ott + "\"}");
            } else {
                StandInServer.answer(exchange, 200, "{\"address\":\"" + address + "\"}");
            }
        } else if ("register".equals(path)) {
            page(exchange, "<html><body><h1>Register a mail address</h1></body></html>");
        } else {
            StandInServer.answer(exchange, 404, null);
        }
    }

    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        String address;
        String token;
        if ("password".equals(form.get("grant_type"))) {
            address = form.get("username");
            if (address == null || !accounts.knows(address)) {
                StandInServer.answer(exchange, 400, "{\"error\":\"unknown_account\"}");
                return;
            }
            String brand = accounts.codeGrantBrand(address);
            if (brand != null) {
                StandInServer.answer(exchange, 400, "{\"error\":\"use_authorization_code_grant\",\"brand\":\""
                        + brand + "\"}");
                return;
            }
            token = accounts.signIn(address, form.get("password"));
        } else if ("authorization_code".equals(form.get("grant_type"))) {
            String[] grant;
            synchronized (codes) {
                grant = codes.remove(form.get("code"));
            }
            boolean valid = grant != null && grant[1].equals(form.get("redirect_uri"));
            token = valid ? accounts.issue(grant[0]) : null;
        } else {
            StandInServer.answer(exchange, 400, "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        if (token == null) {
            StandInServer.answer(exchange, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        StandInServer.answer(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\","
                + "\"expires_in\":" + EXPIRES_IN_SECONDS + "}");
    }

    private void authorize(HttpExchange exchange, Map<String, String> form) throws IOException {
        String redirectUri = form.get("redirect_uri");
        String address = form.get("login_hint");
        if (redirectUri == null) {
            StandInServer.answer(exchange, 400, "{\"error\":\"invalid_request\"}");
            return;
        }
        String state = form.get("state") == null ? "" : "&state=" + encode(form.get("state"));
        String location;
        if (address != null && accounts.signIn(address, form.get("password")) != null) {
            String code = randomHex();
            synchronized (codes) {
                codes.put(code.toString(), new String[]{address, redirectUri});
            }
            location = redirectUri + "?code=" + code + state;
        } else {
            location = redirectUri + "?error=access_denied" + state;
        }
        exchange.getResponseHeaders().set("Location", location);
        StandInServer.answer(exchange, 302, null);
    }

    /**
     * The address a one-time token was issued for, or null for a token this service did not issue.
     */
    public String oneTimeTokenAddress(String ott) {
        synchronized (oneTimeTokens) {
            return oneTimeTokens.get(ott);
        }
    }

    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String authorizePage(Map<String, String> query) {
        StringBuilder page = new StringBuilder("<html><body><form method=\"post\" action=\"authorize\">");
        for (String name : new String[]{"login_hint", "redirect_uri", "state", "client_id"}) {
            String value = query.get(name) == null ? "" : query.get(name).replace("\"", "&quot;");
            page.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(value)
                    .append("\"/>");
        }
        return page.append("<input type=\"password\" name=\"password\"/><button>Sign in</button></form></body></html>")
                .toString();
    }

    private static void page(HttpExchange exchange, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded == null) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
