package com.ralroza.videomaker.ffmpeg;

/**
 * Reports one ffmpeg run; every method is called on the main thread.
 */
public interface FFmpegCallback {
    void onStart();

    /**
     * @param line one line of ffmpeg's output, e.g. its statistics line with "time="
     */
    void onProgress(String line);

    void onSuccess(String output);

    void onFailure(String output);
}
