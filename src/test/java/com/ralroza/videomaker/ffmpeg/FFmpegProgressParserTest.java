/*
 * A worked check that a line's time= field is read in milliseconds, and that lines with no usable
 * time give 0.
 */
package com.ralroza.videomaker.ffmpeg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FFmpegProgressParserTest {
    @Test
    public void readsTheTimeFieldOfAStatisticsLine() {
        // 01:02:03.45 gives 3600000 + 2 × 60000 + 3 × 1000 + 450 = 3723450 ms.
        assertEquals(3_723_450, FFmpegProgressParser.parseProgress(
                "frame=  150 fps=0.0 q=-1.0 size=     256kB time=01:02:03.45 bitrate= 349.5kbits/s speed=12.1x"));
        assertEquals(0, FFmpegProgressParser.parseProgress("Input #0, mov,mp4,m4a,3gp,3g2,mj2, from 'a.mp4':"));
        assertEquals(0, FFmpegProgressParser.parseProgress("size=N/A time=N/A bitrate=N/A speed=N/A"));
    }
}
