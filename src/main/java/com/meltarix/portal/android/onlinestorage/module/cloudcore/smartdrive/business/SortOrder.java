/*
 * Lists the ways a folder's content can be ordered, each paired with a short stored key in which a
 * leading minus marks a descending order. fromString maps a stored key back to its constant, and
 * the is-methods let callers test direction and field without comparing constants themselves.
 */
package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business;

/**
 * The orders a folder's content can be listed in; value is what is stored.
 */
public enum SortOrder {
    NAME_ASC("name"), NAME_DESC("-name"), TYPE_ASC("type"), TYPE_DESC("-type"), SIZE_ASC("size"),
    SIZE_DESC("-size"), CREATION_DATE_ASC("created"), CREATION_DATE_DESC("-created"),
    MODIFICATION_DATE_ASC("modified"), MODIFICATION_DATE_DESC("-modified");

    public static final SortOrder NAME = NAME_ASC;

    private final String value;

    SortOrder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * A leading minus means descending, so "-size" gives false and "size" gives true.
     */
    public boolean isAscending() {
        return !value.startsWith("-");
    }

    public boolean isByName() {
        return this == NAME_ASC || this == NAME_DESC;
    }

    public boolean isByType() {
        return this == TYPE_ASC || this == TYPE_DESC;
    }

    public boolean isBySize() {
        return this == SIZE_ASC || this == SIZE_DESC;
    }

    public boolean isByCreationDate() {
        return this == CREATION_DATE_ASC || this == CREATION_DATE_DESC;
    }

    public boolean isByModificationDate() {
        return this == MODIFICATION_DATE_ASC || this == MODIFICATION_DATE_DESC;
    }

    /**
     * The order stored under value, or null.
     */
    public static SortOrder fromString(String value) {
        // The scan needs an exact, case-sensitive match, so an unknown key or null yields null and
        // callers must handle the missing order.
        for (SortOrder order : values()) {
            if (order.value.equals(value)) {
                return order;
            }
        }
        return null;
    }
}
