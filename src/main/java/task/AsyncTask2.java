/*
 * Runs a job's process method on one thread pool shared by every instance, optionally after
 * sleeping on the worker thread. execute passes the params to doExecute, which clears the running
 * flag, wraps the call in a Runnable, records it in pendingTasks and submits it. The Runnable
 * removes itself from the list once process returns. Subclasses supply the work by overriding
 * process, as HandlerTask does.
 */
package task;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 轻量级异步任务
 */
public class AsyncTask2<Params> implements AsyncJob<Params> {
    /**
     * Drives the pool sizes below: 8 CPUs give max(2, min(7, 4)) = 4 core threads and 17 maximum;
     * 2 CPUs give 2 core threads and 5 maximum.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // At least 2 threads and at most 4 threads in the core pool,
    // preferring to have 1 less than the CPU count
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * Threads above the core count are added only once the 128-slot work queue is full.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // The atomic counter keeps thread names unique when the pool creates several threads
            // at once.
            return new Thread(r, "FenvinorAsyncTask #" + threadNumber.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<>(128);

    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                POOL_WORK_QUEUE, THREAD_FACTORY);
        // Core threads also exit after 30 idle seconds, so an idle pool shrinks to no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    private final AtomicBoolean running = new AtomicBoolean(); //task running flag
    private final List<Runnable> pendingTasks = new ArrayList<>(32); // pending tasks

    public AsyncTask2() {
        this(null);
    }

    /**
     * 构造方法，Job可能为null
     *
     * @param job 未使用
     */
    public AsyncTask2(AsyncJob<Params> job) {
        // 创建主线程的Handler
        new Handler(Looper.getMainLooper());
    }

    private void addPending(Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.add(runnable);
        }
    }

    private void doExecute(final Params params, final int delayMillis) {
        try {
            // The flag is cleared on each call; HandlerTask posts results only while it reads
            // false.
            running.set(false);
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The delay is spent on the pool thread, which stays occupied for delayMillis
                    // before process runs.
                    if (delayMillis > 0) SystemClock.sleep(delayMillis);
                    AsyncTask2.this.process(params);
                    removePending(this);
                }
            };
            addPending(task);
            // A RejectedExecutionException from a saturated pool lands in the catch below and is
            // only printed.
            THREAD_POOL_EXECUTOR.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removePending(Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.remove(runnable);
        }
    }

    /**
     * 线程执行的具体内容
     *
     * @param data 需要处理的参数
     */
    public void process(Params data) {
        // Throws a NullPointerException unless a subclass overrides this method.
        throw null;
    }

    public void execute(Params params, int delayMillis) {
        doExecute(params, delayMillis);
    }

    /**
     * 判断线程是否运行，辅助方法，默认返回false
     *
     * @return 是否正在运行
     */
    public final boolean isRunning() {
        return running.get();
    }

    /**
     * 判断线程是否存在等待队列里面
     *
     * @return 判断线程是否存在等待队列里面
     */
    public final boolean hasPending() {
        return pendingTasks.size() > 0;
    }
}
