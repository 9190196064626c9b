package com.meltarix.portal.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the mail operations one after another on one background thread, shared by every instance,
 * so the operations of all callers run in the order they were enqueued.
 */
public class OperationEnqueuer {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public void enqueue(Runnable operation) {
        EXECUTOR.execute(operation);
    }
}
