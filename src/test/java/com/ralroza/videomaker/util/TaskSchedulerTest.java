/*
 * Checks that a delayed task queued behind another task with the same key still waits its own
 * delay from the time it was submitted. It must not run as soon as the key is free.
 */
package com.ralroza.videomaker.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class TaskSchedulerTest {
    @Test
    public void aDelayedTaskWaitingBehindItsKeyKeepsItsDelay() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicLong ranAt = new AtomicLong();
        // Holds "key" for about 200 ms, so the next task has to wait behind it.
        TaskScheduler.submit(new TaskScheduler.Task(null, 0, "key") {
            @Override
            public void execute() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ignored) {
                }
            }
        });
        long submitted = System.currentTimeMillis();
        // Same key with a 1000 ms delay; were the delay dropped, it would run about 200 ms after
        // submission.
        TaskScheduler.submit(new TaskScheduler.Task(null, 1000, "key") {
            @Override
            public void execute() {
                ranAt.set(System.currentTimeMillis());
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // At least 950 ms must pass from submission, which leaves 50 ms of timer slack under the
        // 1000 ms delay.
        assertTrue(ranAt.get() - submitted + " ms", ranAt.get() - submitted >= 950);
    }
}
