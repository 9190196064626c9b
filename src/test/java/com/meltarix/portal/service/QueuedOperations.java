package com.meltarix.portal.service;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Waits for the mail operations queued so far: the syncs a test started end before the next test,
 * whose store must not get their writes.
 */
public final class QueuedOperations {

    private QueuedOperations() {
    }

    public static void await() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        new OperationEnqueuer().enqueue(drained::countDown);
        if (!drained.await(30, TimeUnit.SECONDS)) {
            throw new AssertionError("The queued mail operations did not end");
        }
    }
}
