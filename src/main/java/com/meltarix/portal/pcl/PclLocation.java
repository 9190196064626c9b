package com.meltarix.portal.pcl;

/**
 * Where in mail an in-app message is shown.
 */
public enum PclLocation {
    MAIL_LIST("mail_list"),
    MY_ORDERS("my_orders");

    private final String locationName;

    PclLocation(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationName() {
        return locationName;
    }
}
