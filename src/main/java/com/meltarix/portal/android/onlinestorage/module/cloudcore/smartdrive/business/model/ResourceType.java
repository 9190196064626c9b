package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model;

/**
 * A file, a folder, or a folder known by an alias (the root, the trash).
 */
public enum ResourceType {
    FILE, CONTAINER, ALIASCONTAINER;

    /**
     * The type named, FILE for an unknown or missing name.
     */
    public static ResourceType getEnum(String name) {
        for (ResourceType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return FILE;
    }
}
