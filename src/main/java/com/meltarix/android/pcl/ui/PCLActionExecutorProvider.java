package com.meltarix.android.pcl.ui;

import com.meltarix.android.pcl.PCLActionExecutor;

/**
 * A screen that carries out the actions of the in-app messages it shows.
 */
public interface PCLActionExecutorProvider {
    PCLActionExecutor getPCLActionExecutor();
}
