/*
 * Each add appends one argument, so a flag and its value take two calls.
 */
package com.ralroza.videomaker.ffmpeg;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects ffmpeg's arguments in order.
 */
public class FFmpegCommandBuilder {
    private final List<String> args = new ArrayList<>();

    public FFmpegCommandBuilder add(String arg) {
        args.add(arg);
        return this;
    }

    /**
     * Returns a new array; later adds do not change it.
     */
    public String[] build() {
        return args.toArray(new String[0]);
    }
}
