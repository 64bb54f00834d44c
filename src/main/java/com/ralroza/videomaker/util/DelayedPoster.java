package com.ralroza.videomaker.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Handle posting a {@link Runnable} with delay to main thread.
 * <p>
 * - Posts with a non-empty `tag` share one reference-counted token per tag
 */
public final class DelayedPoster {
    /**
     * Runs the callback, then drops one reference from its tag's token. A posted runnable never
     * reaches handleMessage, so this is done on dispatch; an untagged post has no token.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            Runnable callback = msg.getCallback();
            if (callback != null) {
                callback.run();
                if (msg.obj != null) release((Token) msg.obj);
            } else {
                super.dispatchMessage(msg);
            }
        }
    };

    private static final Map<String, Token> tokens = new HashMap<>();

    public static void post(@Nullable String tag, @NonNull Runnable runnable, long delayMillis) {
        // An empty tag posts with no token and takes no part in the counting.
        if ("".equals(tag)) {
            mainHandler.postDelayed(runnable, delayMillis);
            return;
        }

        long deadline = SystemClock.uptimeMillis() + delayMillis;
        // The tag's token is the message token, so posts with one tag share it. The deadline uses
        // uptime, the clock postAtTime expects.
        mainHandler.postAtTime(runnable, acquire(tag), deadline);
    }

    private static Token acquire(@NonNull String key) {
        synchronized (tokens) {
            Token token = tokens.get(key);
            if (token == null) {
                token = new Token(key);
                tokens.put(key, token);
            }
            // One reference per pending post.
            token.refCount++;
            return token;
        }
    }

    private static void release(@NonNull Token token) {
        synchronized (tokens) {
            if (--token.refCount == 0) {
                String key = token.key;
                Token removed = tokens.remove(key);
                // If the map holds a different token for this key, it is put back, so only this
                // token is dropped.
                if (removed != token) {
                    tokens.put(key, removed);
                }
            }
        }
    }

    private static final class Token {
        final String key;
        int refCount = 0;

        private Token(@NonNull String key) {
            this.key = key;
        }
    }
}
