package com.meltarix.portal.account;

/**
 * An account's state with the post notice service, named as the service names it.
 */
public class PostAviseUserState {

    private final String name;

    public PostAviseUserState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
