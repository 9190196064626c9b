package com.meltarix.portal.commands.login.authcodegrant;

/**
 * What the redirect of the authorization code grant brought back: the code, and the address and
 * brand the grant was started for.
 */
public class AuthorizationCodeContainer {

    private final String authorizationCode;
    private final String email;
    private final String eueBrand;

    public AuthorizationCodeContainer(String authorizationCode, String email, String eueBrand) {
        this.authorizationCode = authorizationCode;
        this.email = email;
        this.eueBrand = eueBrand;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getEmail() {
        return email;
    }

    public String getEueBrand() {
        return eueBrand;
    }
}
