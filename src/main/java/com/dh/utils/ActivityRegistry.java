/*
 * Process-wide singleton list of activities. add ignores null and duplicates, so each page appears
 * at most once. remove deletes by equals, which for activities is identity, and does nothing if
 * the page is absent. Both methods are synchronized on the instance.
 */
package com.dh.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图流程中打开的页面登记表。页面创建时 add，结束时 remove。
 */
public class ActivityRegistry {

    private static final ActivityRegistry INSTANCE = new ActivityRegistry();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityRegistry() {
    }

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }
}
