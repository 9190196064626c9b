// Stand-in for the INFOnline SDK (de.infonline.lib), which is not available here: only what the
// app's code uses.
package de.infonline.lib;

/**
 * A view event of the reach measurement.
 */
public class IOLViewEvent {

    /**
     * What happened to the view.
     */
    public enum IOLViewEventType {
        Appeared,
        Refreshed,
        Disappeared
    }

    private final IOLViewEventType type;
    private final String category;
    private final String comment;

    /**
     * @param category the category code of the view, or null
     * @param comment  free text sent along, or null
     */
    public IOLViewEvent(IOLViewEventType type, String category, String comment) {
        this.type = type;
        this.category = category;
        this.comment = comment;
    }

    @Override
    public String toString() {
        return "IOLViewEvent{" + type + ", category=" + category + ", comment=" + comment + "}";
    }
}
