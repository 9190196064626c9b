package com.meltarix.android.pcl.ui;

import com.meltarix.android.pcl.PCLActionExecutor;
import com.meltarix.android.pcl.PCLProvider;
import com.meltarix.android.pcl.model.PCLMessage;

/**
 * Reports what happens to a shown in-app message.
 */
public class PCLActionDelegate {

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
}
