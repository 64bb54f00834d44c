/*
 * Runs Runnable tasks on a shared scheduled thread pool, optionally after a delay, and keeps tasks
 * that share a key strictly one after another. submit either schedules a task at once or, when a
 * task with the same key is already queued, only records it in the shared list. When a keyed task
 * finishes, its finish step takes the next task with that key from the list and submits it,
 * recomputing any delay from that task's own deadline. The list and the per-key queueing are
 * guarded by the class lock, which both submit and finish take.
 */
package com.ralroza.videomaker.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handle task serialisation, thread pool and queue
 * <p>
 * - Tasks with the same key run one after another: the next one is only submitted after the current one has finished
 * - Support for "delayed" run
 */
public final class TaskScheduler {

    /**
     * The pool has twice as many threads as there are processors, so 4 cores give 8 threads, and
     * as a scheduled pool it can also run delayed tasks.
     */
    public final static Executor executor = Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors());
    private static Executor currentExecutor = executor;
    private static final List<Task> tasks = new ArrayList<>();
    private final static ThreadLocal<String> currentKey = new ThreadLocal<>();

    /**
     * A positive delay needs an executor that can schedule, otherwise IllegalArgumentException is
     * thrown, while zero or a negative delay runs at once. The returned Future is null when the
     * executor only offers execute.
     */
    private static Future<?> schedule(@NonNull Runnable runnable, long delayMillis) {
        Future<?> future;
        if (delayMillis > 0) {
            if (currentExecutor instanceof ScheduledExecutorService) {
                ScheduledExecutorService scheduledExecutorService =
                        (ScheduledExecutorService) currentExecutor;
                future = scheduledExecutorService.schedule(runnable, delayMillis,
                        TimeUnit.MILLISECONDS);
            } else {
                throw new IllegalArgumentException(
                        "The executor set does not support scheduling");
            }
        } else {
            future = null;
            if (currentExecutor instanceof ExecutorService) {
                future = ((ExecutorService) currentExecutor).submit(runnable);
            } else {
                currentExecutor.execute(runnable);
            }
        }
        return future;
    }

    public synchronized static void submit(@NonNull Task task) {
        Future<?> future = null;
        // When its key is already queued, the task is held back unscheduled with queued still
        // false, until a finishing task of that key submits it again.
        if (task.key == null || !isPending(task.key)) {
            task.queued = true;
            future = schedule(task, task.delayMillis);
        }
        // Only tagged or keyed tasks are tracked. One the pool has already started is tracked too:
        // its finish() waits for this lock, and then removes it.
        if (task.tag != null || task.key != null) {
            task.future = future;
            tasks.add(task);
        }
    }

    /**
     * Only tasks that have actually been scheduled count here, not those held back, so at most one
     * task per key is queued at any time.
     */
    private static boolean isPending(@NonNull String key) {
        for (Task task : tasks) {
            if (task.queued && key.equals(task.key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes and returns the earliest-added task with this key. finish calls it after removing
     * the finished task, so the match is the task that was waiting next in line.
     */
    private static Task takeByKey(@NonNull String key) {
        final int size = tasks.size();
        for (int i = 0; i < size; i++) {
            if (key.equals(tasks.get(i).key)) {
                return tasks.remove(i);
            }
        }
        return null;
    }

    public abstract static class Task implements Runnable {
        private String tag;
        private String key;
        private long delayMillis; // in millis
        private long deadline; // in millis
        private Future<?> future;
        private boolean queued;
        private AtomicBoolean started = new AtomicBoolean();

        public Task(@Nullable String tag, long delayMillis, @Nullable String key) {
            // An empty tag or key is stored as null, so the task is treated as untagged or unkeyed
            // and is not serialised.
            if (!"".equals(tag)) {
                this.tag = tag;
            }
            // The deadline uses wall-clock time and is set only for a positive delay, so zero or a
            // negative delay leaves both fields at 0 and the task runs at once.
            if (delayMillis > 0) {
                this.delayMillis = delayMillis;
                deadline = System.currentTimeMillis() + delayMillis;
            }
            if (!"".equals(key)) {
                this.key = key;
            }
        }

        public abstract void execute();

        @Override
        public void run() {
            // The flag lets each task instance run at most once, even if it is submitted again.
            if (started.getAndSet(true)) {
                return; // not going to run
            }
            try {
                currentKey.set(key);
                execute();
            } finally {
                // Done in finally so that the next task with the same key is released even when
                // execute throws.
                finish();
            }
        }

        private void finish() {
            // A task with neither tag nor key was never added to the list, so there is nothing to
            // remove or release.
            if (tag == null && key == null) {
                return;
            }
            currentKey.set(null);
            synchronized (TaskScheduler.class) {
                tasks.remove(this);
                if (key != null) {
                    Task next = takeByKey(key);
                    if (next != null) {
                        if (next.delayMillis != 0) {
                            // Measured from the next task's own deadline: submitted 1000 ms out and
                            // let go after 700 ms, it waits 300 ms more. A past deadline gives 0.
                            long timeRemaining = next.deadline - System.currentTimeMillis();
                            next.delayMillis = Math.max(0, timeRemaining);
                        }
                        submit(next);
                    }
                }
            }
        }
    }

}
