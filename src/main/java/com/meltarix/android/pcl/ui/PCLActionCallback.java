/*
 * Tells a notice's view that its notice was closed.
 */
package com.meltarix.android.pcl.ui;

public interface PCLActionCallback {
    void onPCLClosed();
}
