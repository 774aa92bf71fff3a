package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for LitePal 1.x's org.litepal.LitePalApplication: an Application that keeps the
 * application context for the ORM (DataSupport) and hands it out through getContext().
 */
public class LitePalApplication extends Application {

    static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /** For applications that do not extend LitePalApplication. */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal 未初始化：请先调用 LitePalApplication.initialize(context)");
        }
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }
}
