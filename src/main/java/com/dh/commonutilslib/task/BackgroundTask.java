package com.dh.commonutilslib.task;

/**
 * 后台任务：doInBackground 在工作线程执行，其结果交给主线程上的 onPostExecute。
 * 类型参数顺序为 &lt;结果, 参数&gt;。由 AsyncUtils / ThreadUtils / TaskUtils 运行，参数恒为 null。
 *
 * @param <R> doInBackground 的结果类型
 * @param <P> doInBackground 的参数类型
 */
public interface BackgroundTask<R, P> {

    R doInBackground(P param);

    void onPostExecute(R result);
}
