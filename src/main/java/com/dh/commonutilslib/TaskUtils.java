/*
 * Runs a BackgroundTask by handing it to ThreadUtils.execute and returns the resulting rx
 * Subscription.
 */
package com.dh.commonutilslib;

import com.dh.commonutilslib.task.BackgroundTask;

import rx.Subscription;

/**
 * 运行 BackgroundTask / AsyncTaskCallback（工作线程执行，主线程回调）。
 */
public class TaskUtils {

    public static <R, P> Subscription execute(BackgroundTask<R, P> task) {
        return ThreadUtils.execute(task);
    }
}
