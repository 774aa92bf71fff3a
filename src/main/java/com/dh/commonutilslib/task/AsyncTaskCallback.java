package com.dh.commonutilslib.task;

/**
 * 与 BackgroundTask 同形（&lt;结果, 参数&gt;，doInBackground / onPostExecute），由 TaskUtils 运行。
 */
public interface AsyncTaskCallback<R, P> extends BackgroundTask<R, P> {
}
