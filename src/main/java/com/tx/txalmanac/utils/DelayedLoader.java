/*
 * One class serves two separate jobs, and which one runs is decided by which constructor was used.
 * The loading form posts showRunnable to the main looper. The location form reads the last known
 * fix and then registers a LocationListener. flag1 and flag2 mean different things in each form.
 * start() sends control to the job whose listener is non-null. stop() and release() undo
 * registration and callbacks, and destroy() calls cancel() and then release().
 */
package com.tx.txalmanac.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dh.commonlibrary.BaseApplication;

/**
 * 延后执行的加载，两种用法：
 * <ul>
 * <li>加载提示：start() 后稍等（delayed 为 true 时 500 毫秒）再回调 {@link ShowListener#onLoading()}，
 * 在此之前 cancel() 则不显示；</li>
 * <li>定位：start() 先交回最近一次的位置，再请求一次新位置（网络，useGps 时也用 GPS），每得到一次位置回调
 * {@link BaseFunc#call(Object)}；once 为 true 时得到新位置后自动 stop()。</li>
 * </ul>
 * release()/destroy() 之后不再回调。
 */
public class DelayedLoader {

    public interface ShowListener {
        void onLoading();
    }

    private static final long SHOW_DELAY = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to delayed in the loading form and to useGps in the location form.
     */
    private final boolean flag1;
    /**
     * Set to cancelOnRelease in the loading form and to once in the location form.
     */
    private final boolean flag2;
    private ShowListener showListener;
    private BaseFunc<Location> locationFunc;
    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * It checks showListener when it runs, so a release() after posting turns a pending run into a
     * no-op.
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (showListener != null) {
                showListener.onLoading();
            }
        }
    };

    /** 加载提示：delayed 为是否延后显示，cancelOnRelease 表示 release 时一并取消。 */
    public DelayedLoader(boolean delayed, boolean cancelOnRelease, ShowListener listener) {
        this.flag1 = delayed;
        this.flag2 = cancelOnRelease;
        this.showListener = listener;
    }

    /** 定位：useGps 为是否也用 GPS，once 为得到新位置后是否停止。 */
    public DelayedLoader(boolean useGps, boolean once, BaseFunc<Location> func) {
        this.flag1 = useGps;
        this.flag2 = once;
        this.locationFunc = func;
    }

    public void start() {
        if (showListener != null) {
            // Clearing any earlier post first means repeated start() calls produce one onLoading,
            // not several.
            handler.removeCallbacks(showRunnable);
            // Even with no delay the call is posted, so onLoading runs on a later main-thread turn
            // and never inside start().
            handler.postDelayed(showRunnable, flag1 ? SHOW_DELAY : 0);
        } else if (locationFunc != null) {
            startLocation();
        }
    }

    /** 取消尚未显示的加载提示。 */
    public void cancel() {
        handler.removeCallbacks(showRunnable);
    }

    public void release() {
        // In the loading form, a pending prompt is removed only when cancelOnRelease was true.
        // Nulling showListener below silences it either way.
        if (flag2) {
            cancel();
        }
        showListener = null;
        stop();
        locationFunc = null;
    }

    /** 停止定位。 */
    @SuppressLint("MissingPermission")
    public void stop() {
        if (locationManager != null && locationListener != null) {
            try {
                // Removing updates can throw SecurityException when permission was revoked. That
                // is ignored, and the listener is dropped regardless.
                locationManager.removeUpdates(locationListener);
            } catch (SecurityException ignored) {
            }
        }
        locationListener = null;
    }

    public void destroy() {
        // Unlike release(), this cancels the pending prompt whatever flag2 holds.
        cancel();
        release();
    }

    @SuppressLint("MissingPermission")
    private void startLocation() {
        Context context = BaseApplication.getInstance();
        // With no application instance it returns without calling back at all. When there is no
        // location service, it calls back with null.
        if (context == null) {
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            deliver(null);
            return;
        }
        // Any listener left from an earlier start() is removed before a new one is registered.
        stop();
        try {
            Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // GPS is used as a fallback for the cached fix only when the network has none and
            // useGps was set.
            if (last == null && flag1) {
                last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (last != null) {
                // The cached fix is delivered at once, so the caller may get two calls: this stale
                // one and then a fresh one.
                deliver(last);
            }
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(location);
                    // With once set, the first fresh fix removes the listener from every provider
                    // it was registered with, because both use the same listener.
                    if (flag2) {
                        stop();
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // A minimum time and distance of 0 ask for every update. Callbacks arrive on the
                // main looper whatever thread called start().
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
            }
            if (flag1 && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            deliver(null);
        }
    }

    private void deliver(Location location) {
        if (locationFunc != null) {
            locationFunc.call(location);
        }
    }
}
