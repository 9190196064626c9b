package com.meltarix.android.pcl;

/**
 * Carries out the action of an in-app message the user tapped.
 */
public interface PCLActionExecutor {

    /**
     * Runs the action a button of a notice names; an executor that knows none leaves it.
     */
    default void executeAction(String action) {
    }
}
