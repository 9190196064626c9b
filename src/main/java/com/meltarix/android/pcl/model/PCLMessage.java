package com.meltarix.android.pcl.model;

/**
 * An in-app message: where it is shown and how often it was shown.
 */
public class PCLMessage {

    private final String id;
    private final String location;
    private final String title;
    private final String message;
    private int displayCounter;

    public PCLMessage(String id, String location, String title, String message) {
        this.id = id;
        this.location = location;
        this.title = title;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getDisplayCounter() {
        return displayCounter;
    }

    public void setDisplayCounter(int displayCounter) {
        this.displayCounter = displayCounter;
    }
}
