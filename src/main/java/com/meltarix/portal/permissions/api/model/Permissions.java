/*
 * Holds permission states as a name-to-state map. Jackson fills it through the constructor and
 * writes it back under the same "permissions" key.
 */
package com.meltarix.portal.permissions.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The permissions an account gave, by name, each VALID, INVALID or UNKNOWN.
 */
public class Permissions {

    @JsonProperty("permissions")
    private final Map<String, String> permissions;

    @JsonCreator
    public Permissions(@JsonProperty("permissions") Map<String, String> permissions) {
        // Copying into a LinkedHashMap keeps the order the map arrived in and detaches it from the
        // map passed in. A missing or null field yields an empty map, so getPermissions does not
        // return null.
        this.permissions = permissions == null ? new LinkedHashMap<>() : new LinkedHashMap<>(permissions);
    }

    public Map<String, String> getPermissions() {
        return permissions;
    }
}
