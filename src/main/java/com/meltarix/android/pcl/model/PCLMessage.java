package com.meltarix.android.pcl.model;

import org.json.JSONObject;

/**
 * An in-app notice: title, text, image, up to two actions and where and for whom it is shown, and
 * how often it was shown.
 */
public class PCLMessage {

    private final String id;
    private final JSONObject content;
    private int displayCounter;

    public PCLMessage(String id, JSONObject content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    /**
     * The screen its display filter names.
     */
    public String getLocation() {
        JSONObject displayFilter = content.optJSONObject("displayFilter");
        return displayFilter == null ? null : displayFilter.optString("location", null);
    }

    public String getTitle() {
        return content.optString("title");
    }

    public String getMessage() {
        return content.optString("message");
    }

    /**
     * The picture: a drawable's name for a notice the app makes, else its address.
     */
    public String getImage() {
        return content.optString("image", null);
    }

    public boolean isImportant() {
        return content.optBoolean("important");
    }

    public boolean isShowNewBadge() {
        return content.optBoolean("showNewBadge");
    }

    /**
     * The action of the first (0) or second (1) button and its text.
     */
    public String getAction(int index) {
        return content.optString(index == 0 ? "firstAction" : "secondAction", null);
    }

    public String getActionText(int index) {
        return content.optString(index == 0 ? "firstActionText" : "secondActionText", null);
    }

    public boolean isFirstActionHighlight() {
        return content.optBoolean("firstActionHighlight");
    }

    public int getDisplayCounter() {
        return displayCounter;
    }

    public void setDisplayCounter(int displayCounter) {
        this.displayCounter = displayCounter;
    }

    /**
     * The notice as stored: its values by name.
     */
    public JSONObject toJson() {
        return content;
    }
}
