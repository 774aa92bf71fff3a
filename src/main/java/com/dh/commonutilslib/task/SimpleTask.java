/*
 * Narrows Runnable to a named type; run carries the whole job and returns nothing.
 */
package com.dh.commonutilslib.task;

/**
 * 只在工作线程执行、无回调的任务，由 ThreadUtils.execute 运行。
 */
public interface SimpleTask extends Runnable {
    @Override
    void run();
}
