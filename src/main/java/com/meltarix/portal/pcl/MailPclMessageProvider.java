package com.meltarix.portal.pcl;

import com.meltarix.android.pcl.PCLProvider;
import com.meltarix.android.pcl.model.PCLMessage;
import com.meltarix.portal.android.lib.util.Optional;

/**
 * The in-app messages of mail: those kept on the device for a place in the app.
 */
public class MailPclMessageProvider {

    private final PCLProvider pclProvider;
    private final MailPCLActionExecutor mailPclActionExecutor;

    public MailPclMessageProvider(PCLProvider pclProvider, MailPCLActionExecutor mailPclActionExecutor) {
        this.pclProvider = pclProvider;
        this.mailPclActionExecutor = mailPclActionExecutor;
    }

    public PCLProvider getPclProvider() {
        return pclProvider;
    }

    public MailPCLActionExecutor getMailPclActionExecutor() {
        return mailPclActionExecutor;
    }

    public Optional<PCLMessage> loadPclFromLocalDatabase(long accountId, PclLocation location) {
        PCLMessage message = pclProvider.getMessage(location.getLocationName());
        return message == null ? Optional.empty() : Optional.of(message);
    }
}
