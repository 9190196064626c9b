package com.meltarix.android.pcl.ui;

import com.meltarix.android.pcl.PCLActionExecutor;
import com.meltarix.android.pcl.PCLProvider;
import com.meltarix.android.pcl.model.PCLMessage;

/**
 * Reports what happens to a shown in-app message.
 */
public class PCLActionDelegate {

    private static final String CLOSE_ACTION = "close://";

    private final PCLProvider pclProvider;
    private final PCLActionExecutor pclActionExecutor;
    private final UriBuilderWrapper uriBuilderWrapper;

    /**
     * A delegate of its own, for a list that only marks its message shown.
     */
    public PCLActionDelegate() {
        this(new PCLProvider(), null, null);
    }

    public PCLActionDelegate(PCLProvider pclProvider, PCLActionExecutor pclActionExecutor,
                             UriBuilderWrapper uriBuilderWrapper) {
        this.pclProvider = pclProvider;
        this.pclActionExecutor = pclActionExecutor;
        this.uriBuilderWrapper = uriBuilderWrapper;
    }

    public void setShown(PCLMessage message) {
        pclProvider.setShown(message);
    }

    /**
     * A button of the notice was tapped: its action runs, and one without an action or with the
     * close action closes the notice.
     */
    public void onActionClicked(PCLMessage message, String action, PCLActionCallback callback) {
        setShown(message);
        if (action == null || action.isEmpty() || action.startsWith(CLOSE_ACTION)) {
            pclProvider.setClosed(message);
            if (callback != null) {
                callback.onPCLClosed();
            }
        } else if (pclActionExecutor != null) {
            pclActionExecutor.executeAction(action);
        }
    }
}
