package com.meltarix.android.pcl;

/**
 * Carries out the action of an in-app message the user tapped.
 */
public interface PCLActionExecutor {
}
