package com.meltarix.portal.pcl;

/**
 * Carries out the actions of the in-app messages shown in mail.
 */
public class MailPCLActionExecutor implements com.meltarix.android.pcl.PCLActionExecutor {
}
