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
        // An operation may queue another (the inbox refresh queues the inbox's sync), so the queue is
        // drained once for each such step.
        for (int round = 0; round < 3; round++) {
            CountDownLatch drained = new CountDownLatch(1);
            new OperationEnqueuer().enqueue(drained::countDown);
            if (!drained.await(60, TimeUnit.SECONDS)) {
                throw new AssertionError("The queued mail operations did not end");
            }
        }
    }
}
