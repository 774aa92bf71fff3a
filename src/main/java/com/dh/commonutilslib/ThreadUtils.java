/*
 * Runs work off the main thread in three ways. Plain runnables go to a cached pool of daemon
 * threads, wrapped so that a RuntimeException is logged instead of ending the thread.
 * BackgroundTask objects run through RxJava on the io scheduler, with results delivered on the
 * main thread. Main-thread work is posted through a shared Handler. The pool and the Rx path are
 * separate, so their tasks do not share threads.
 */
package com.dh.commonutilslib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dh.commonutilslib.task.BackgroundTask;
import com.dh.commonutilslib.task.SimpleTask;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 线程工具：工作线程池、主线程投递，以及 BackgroundTask 的运行。
 */
public class ThreadUtils {

    private static final String TAG = "ThreadUtils";

    /**
     * Bound to the main looper at class load, so posts from any thread run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * A cached pool adds a thread for each concurrent task and reuses idle ones; daemon threads do
     * not keep the JVM alive.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named "bg-task-1", "bg-task-2" and so on, which shows in logs and stack
            // traces.
            Thread t = new Thread(r, "bg-task-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * 在工作线程执行的任务。
     */
    public abstract static class APRunnable implements Runnable {
        @Override
        public abstract void run();
    }

    public static void runInBackground(Runnable runnable) {
        POOL.execute(guard(runnable));
    }

    public static void execute(SimpleTask task) {
        POOL.execute(guard(task));
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // When already on the main thread, the runnable runs immediately, before this method
            // returns; otherwise it is queued.
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /**
     * doInBackground 在工作线程执行，结果在主线程交给 onPostExecute。
     * 返回的 Subscription 取消后不再回调。
     */
    public static <R, P> Subscription execute(final BackgroundTask<R, P> task) {
        return Observable.fromCallable(new Callable<R>() {
            @Override
            public R call() throws Exception {
                // The parameter is always passed as null, so doInBackground must not rely on it.
                return task.doInBackground(null);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<R>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure in doInBackground ends here: onPostExecute is not called, and
                        // nothing besides the log reaches the caller.
                        Log.e(TAG, "后台任务失败: " + task.getClass().getName(), e);
                    }

                    @Override
                    public void onNext(R result) {
                        // Runs on the main thread, and only while the returned Subscription is
                        // still subscribed.
                        task.onPostExecute(result);
                    }
                });
    }

    private static Runnable guard(final Runnable runnable) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    // Only RuntimeException is caught; an Error still propagates out of the worker
                    // thread.
                    Log.e(TAG, "后台任务失败", e);
                }
            }
        };
    }
}
