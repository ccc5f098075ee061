// Stand-in for xUtils3's PriorityExecutor, written from the project's calls.
package org.xutils.common.task;

import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/** Runs jobs on up to poolSize daemon threads; queued jobs start oldest first (fifo) or newest first. */
public class PriorityExecutor implements Executor {
    private final AtomicLong sequence = new AtomicLong();
    private final ThreadPoolExecutor pool;

    public PriorityExecutor(int poolSize, boolean fifo) {
        // Queued jobs are ordered only by arrival number; this stub has no task priority, unlike
        // xUtils3, whose queue first compares a PriorityRunnable's priority.
        Comparator<Runnable> order = Comparator.comparingLong(job -> ((Job) job).number);
        pool = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<>(16, fifo ? order : order.reversed()), runnable -> {
                    Thread thread = new Thread(runnable, "xutils-task");
                    thread.setDaemon(true);
                    return thread;
                });
        pool.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable runnable) {
        pool.execute(new Job(runnable, sequence.getAndIncrement()));
    }

    private static class Job implements Runnable {
        final Runnable runnable;
        final long number;

        Job(Runnable runnable, long number) {
            this.runnable = runnable;
            this.number = number;
        }

        @Override
        public void run() {
            runnable.run();
        }
    }
}
