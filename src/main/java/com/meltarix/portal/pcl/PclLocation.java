package com.meltarix.portal.pcl;

/**
 * The screens that show in-app notices, by the name a notice's display filter gives them.
 */
public enum PclLocation {
    MAIL_LIST("maillist"),
    MY_ORDERS("myorders");

    private final String locationName;

    PclLocation(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationName() {
        return locationName;
    }
}
