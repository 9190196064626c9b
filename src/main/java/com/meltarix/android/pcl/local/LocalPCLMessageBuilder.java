/*
 * Collects a notice's values into one JSON object, under the keys PCLMessage reads such as title,
 * firstAction or displayFilter. build turns a copy of that object into a PCLMessage with the id
 * provider's id. String resource ids become text through the context when they are set. Drawables
 * are stored by their resource entry name, and the icon, image and type values are also kept in
 * fields for the getters. Setting a key twice keeps the last value.
 */
package com.meltarix.android.pcl.local;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.meltarix.android.pcl.model.PCLMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a local notice; texts given as resources are read at once.
 */
public class LocalPCLMessageBuilder {

    private final Context context;
    private final LocalPCLIdProvider idProvider;
    private final JSONObject content = new JSONObject();

    /**
     * The id is read from the provider only in build, so a provider whose id changes gives the
     * later id.
     */
    public LocalPCLMessageBuilder(Context context, LocalPCLIdProvider idProvider) {
        this.context = context;
        this.idProvider = idProvider;
    }

    public void setTitle(String title) {
        put("title", title);
    }

    public void setTitle(@StringRes int title) {
        // The text is resolved with the context's current configuration at call time and stored as
        // a plain string.
        setTitle(context.getString(title));
    }

    public void setMessage(String message) {
        put("message", message);
    }

    public void setFirstAction(String action) {
        put("firstAction", action);
    }

    public void setFirstActionString(@StringRes int text) {
        put("firstActionText", context.getString(text));
    }

    public void setFirstActionHighlight(boolean highlight) {
        put("firstActionHighlight", highlight);
    }

    public void setSecondAction(String action) {
        put("secondAction", action);
    }

    public void setSecondActionString(@StringRes int text) {
        put("secondActionText", context.getString(text));
    }

    public void setImageDrawable(@DrawableRes int drawable) {
        imageDrawable = drawable;
        // The entry name is stored rather than the numeric id, and PCLItemImageDownloader looks
        // the drawable up again by that name.
        put("image", context.getResources().getResourceEntryName(drawable));
    }

    public void setDisplayFilterProvider(DisplayFilterProvider displayFilterProvider) {
        // The filter object is stored as given, and its location entry is what
        // PCLMessage.getLocation reads.
        put("displayFilter", displayFilterProvider.getDisplayFilter());
    }

    public void setImportant(boolean important) {
        put("important", important);
    }

    public void setCampaign(String campaign) {
        put("campaign", campaign);
    }

    // Read back what was set, for callers that use the builder's fields as properties.
    private int iconDrawable;
    private int imageDrawable;
    private int pclType;

    public String getTitle() {
        // optString returns an empty string when the key was never set.
        return content.optString("title");
    }

    public String getMessage() {
        return content.optString("message");
    }

    public String getFirstAction() {
        return content.optString("firstAction");
    }

    public String getFirstActionString() {
        return content.optString("firstActionText");
    }

    public void setFirstActionString(String text) {
        put("firstActionText", text);
    }

    public boolean isFirstActionHighlight() {
        return content.optBoolean("firstActionHighlight");
    }

    public String getSecondAction() {
        return content.optString("secondAction");
    }

    public String getSecondActionString() {
        return content.optString("secondActionText");
    }

    public int getIconDrawable() {
        // The value is set only through setIconDrawable and is 0 until then.
        return iconDrawable;
    }

    public void setIconDrawable(@DrawableRes int drawable) {
        iconDrawable = drawable;
        put("icon", context.getResources().getResourceEntryName(drawable));
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public boolean getImportant() {
        return content.optBoolean("important");
    }

    public String getCampaign() {
        return content.optString("campaign");
    }

    public int getPclType() {
        return pclType;
    }

    public void setPclType(int pclType) {
        this.pclType = pclType;
        put("pclType", pclType);
    }

    public PCLMessage build() {
        try {
            // The content is copied through its text form. Setters called after build therefore do
            // not change the built message, and each build gives a separate object.
            return new PCLMessage(idProvider.getId(), new JSONObject(content.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void put(String name, Object value) {
        try {
            content.put(name, value);
        } catch (JSONException e) {
            // JSONObject.put throws for a null name or a non-finite number, and the exception
            // carries the key.
            throw new IllegalArgumentException(name, e);
        }
    }
}
