package com.dh.commonutilslib.callback;

/**
 * 与 com.dh.commonutilslib.task.BackgroundTask 是同一个任务形式（&lt;结果, 参数&gt;，
 * doInBackground / onPostExecute），保留此包名供原有调用方引用，不另加成员。
 */
public interface BackgroundTask<R, P> extends com.dh.commonutilslib.task.BackgroundTask<R, P> {
}
