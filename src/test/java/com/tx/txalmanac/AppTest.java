package com.tx.txalmanac;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tx.txalmanac.server.BackendServer;

import java.util.concurrent.Callable;

/**
 * Shared test steps: the backend stand-in, and waiting for background work and the main looper.
 */
public final class AppTest {
    private AppTest() {}

    /** Starts (once per JVM) the backend stand-in; ApiClient then talks to it. */
    public static BackendServer server() {
        try {
            return BackendServer.shared();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and waits for background threads until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                assertTrue("condition not met in time", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets background work and posted messages run for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs a fresh phone number in on the backend stand-in (SMS code, then login by mobile) and stores the
     * session the way the app does (LoginManager.login). Returns the logged-in user.
     */
    public static com.tx.loginmodule.bean.UserData login(final String mobile) {
        final Object[] result = new Object[1];
        com.tx.loginmodule.api.AccountApi.sendVerificationCode(32, mobile, new Reply(result));
        await(() -> result[0] != null);
        final String code = server().getStore().issuedCode(mobile);
        result[0] = null;
        com.tx.loginmodule.api.AccountApi.loginByMobile(32, code, mobile, new Reply(result));
        await(() -> result[0] != null);
        assertTrue("login failed: " + result[0], !(result[0] instanceof Exception));
        com.tx.loginmodule.bean.UserData user =
                new com.google.gson.Gson().fromJson((String) result[0], com.tx.loginmodule.bean.UserData.class);
        com.tx.loginmodule.manager.LoginManager.getInstance().login(user);
        return user;
    }

    private static final class Reply implements com.dh.commonlibrary.net.ResponseCallback<String> {
        private final Object[] result;

        Reply(Object[] result) {
            this.result = result;
        }

        @Override
        public void onSuccess(String data) {
            result[0] = data;
        }

        @Override
        public void onError(int code, String msg) {
            result[0] = new Exception(code + " " + msg);
        }
    }

    /** The activity that the given one started last, by class name, or null. */
    public static String nextStarted(Activity activity) {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /**
     * ButterKnife's click debounce is one static flag, turned back on by a post to the main looper. A test
     * that ends right after a bound click leaves it off, and every bound click in later tests of the JVM is
     * then ignored. Call before clicking bound views.
     */
    public static void enableClicks() {
        try {
            java.lang.reflect.Field enabled =
                    Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
