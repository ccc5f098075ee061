// Stand-in for xUtils3's TaskController, written from the project's calls.
package org.xutils.common;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.task.PriorityExecutor;

/** post* run on the main thread; run() runs on a background thread. */
public class TaskController {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PriorityExecutor background = new PriorityExecutor(5, true);

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /** Runs at once when already on the main thread, else posts to it. */
    public void autoPost(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public void run(Runnable runnable) {
        background.execute(runnable);
    }
}
