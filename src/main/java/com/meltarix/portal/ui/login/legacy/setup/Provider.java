package com.meltarix.portal.ui.login.legacy.setup;

import java.net.URI;

/**
 * The mail provider an account is set up with: its brand and the address of its mail store.
 */
public class Provider {

    private final String euebrand;
    private final URI incomingUriTemplate;

    public Provider(String euebrand, URI incomingUriTemplate) {
        this.euebrand = euebrand;
        this.incomingUriTemplate = incomingUriTemplate;
    }

    public String getEuebrand() {
        return euebrand;
    }

    public URI getIncomingUriTemplate() {
        return incomingUriTemplate;
    }
}
