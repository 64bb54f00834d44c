package com.ralroza.videomaker.ffmpeg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegProgressParser {
    private static final Pattern TIME = Pattern.compile("time=(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /**
     * The position ffmpeg has reached, in milliseconds, from the "time=HH:MM:SS.xx" field of a
     * statistics line: "time=00:01:02.50" gives 62500. A line without it gives 0.
     */
    public static int parseProgress(String line) {
        Matcher matcher = TIME.matcher(line);
        if (!matcher.find()) return 0;
        double seconds = Integer.parseInt(matcher.group(2)) * 3600
                + Integer.parseInt(matcher.group(3)) * 60
                + Double.parseDouble(matcher.group(4));
        int millis = (int) Math.round(seconds * 1000);
        return matcher.group(1).isEmpty() ? millis : -millis;
    }
}
