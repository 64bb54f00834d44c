/*
 * Each execute gives its run a fresh cancel flag and makes it the current one, then posts onStart.
 * On a TaskScheduler task it starts ffmpeg, streams the merged output line by line to onProgress,
 * and ends with onSuccess or onFailure. Every callback goes through post, which drops it once that
 * run's flag is set. cancel sets the current flag and kills the process in the shared static
 * field. It holds the same class lock the run uses to publish its process.
 */
package com.ralroza.videomaker.ffmpeg;

import com.ralroza.videomaker.util.DelayedPoster;
import com.ralroza.videomaker.util.TaskScheduler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the ffmpeg program found on the PATH off the main thread; {@link #cancel()} stops the
 * latest run.
 */
public class FFmpegInitializer {
    private static Process process;
    /**
     * Swapped on each execute, so cancel reaches only the latest run; earlier runs keep their own
     * flag.
     */
    private static AtomicBoolean currentCancelled = new AtomicBoolean();

    /**
     * Calls back on the main thread: onStart, onProgress for each line ffmpeg prints, then
     * onSuccess with the whole output when it exits with 0, else onFailure (also when it cannot
     * be started). A cancelled run reports nothing more.
     */
    public static void execute(final String[] args, final FFmpegCallback callback) {
        final AtomicBoolean cancelled = new AtomicBoolean();
        synchronized (FFmpegInitializer.class) {
            currentCancelled = cancelled;
        }
        post(cancelled, new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        TaskScheduler.submit(new TaskScheduler.Task("", 0, "") {
            @Override
            public void execute() {
                final StringBuilder output = new StringBuilder();
                boolean success = false;
                try {
                    String[] command = new String[args.length + 1];
                    command[0] = "ffmpeg";
                    System.arraycopy(args, 0, command, 1, args.length);
                    // stderr, where ffmpeg writes its statistics lines, is merged into stdout so
                    // one reader sees every line.
                    Process started = new ProcessBuilder(command).redirectErrorStream(true).start();
                    // A cancel that ran between start() and this block has already set the flag,
                    // so the new process is killed instead of stored.
                    synchronized (FFmpegInitializer.class) {
                        if (cancelled.get()) started.destroy();
                        else process = started;
                    }
                    // Closing stdin lets ffmpeg read end of input instead of waiting on it.
                    started.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        post(cancelled, new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress);
                            }
                        });
                    }
                    success = started.waitFor() == 0;
                } catch (Exception e) {
                    // A start or wait failure lands here and is reported through onFailure with
                    // the exception text appended.
                    output.append(e);
                }
                final boolean succeeded = success;
                post(cancelled, new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded) {
                            callback.onSuccess(output.toString());
                        } else {
                            callback.onFailure(output.toString());
                        }
                    }
                });
            }
        });
    }

    public static synchronized void cancel() {
        currentCancelled.set(true);
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    private static void post(final AtomicBoolean cancelled, final Runnable runnable) {
        DelayedPoster.post("", new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted, so a cancel also drops
                // callbacks already queued.
                if (!cancelled.get()) runnable.run();
            }
        }, 0);
    }
}
