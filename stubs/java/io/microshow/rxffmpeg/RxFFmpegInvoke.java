// Stand-in for RxFFmpeg's RxFFmpegInvoke, written from the project's calls (no FFmpeg here).
package io.microshow.rxffmpeg;

import android.util.Log;

public class RxFFmpegInvoke {
    private static RxFFmpegInvoke instance;

    public static synchronized RxFFmpegInvoke getInstance() {
        if (instance == null) instance = new RxFFmpegInvoke();
        return instance;
    }

    public void setDebug(boolean debug) {
        Log.d("RxFFmpeg", "debug " + debug);
    }
}
