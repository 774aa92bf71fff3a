package com.baidu.mobstat;

/**
 * Stand-in for Baidu Mobile Stat's com.baidu.mobstat.IIgnoreAutoTrace: marks an activity that
 * automatic page tracing skips.
 */
public interface IIgnoreAutoTrace {
}
