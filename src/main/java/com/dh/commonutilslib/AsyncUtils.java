package com.dh.commonutilslib;

import com.dh.commonutilslib.task.BackgroundTask;

import rx.Subscription;

/**
 * 运行 BackgroundTask（工作线程执行，主线程回调）。
 */
public class AsyncUtils {

    public static <R, P> void execute(BackgroundTask<R, P> task) {
        ThreadUtils.execute(task);
    }

    /**
     * 同 execute，返回可取消的 Subscription（交给 presenter 的 addSubscription 管理）。
     */
    public static <R, P> Subscription run(BackgroundTask<R, P> task) {
        return ThreadUtils.execute(task);
    }
}
