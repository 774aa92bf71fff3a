/*
 * Asks the server for the latest build, shows an update dialog when it is newer, downloads the
 * package on a worker thread and hands it to the system installer. The singleton keeps three
 * pieces of state across pages. downloading blocks a second download. apkFile records the finished
 * package for installApk. needInstall marks a package waiting because the page had lost focus.
 * installApk leaves needInstall unchanged; setNeedInstall is what clears it. The flow is
 * checkVersion, then showUpdateDialog, then download on a click, then installApk either right away
 * or when called later.
 */
package com.tx.appversionmanagerlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dh.commonlibrary.net.ApiClient;
import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.ToastUtils;
import com.tx.appversionmanagerlib.callback.AppVersionUpgradeCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Subscription;

/**
 * 应用升级：向服务器（v1/app.version/latest.html）查询最新版本，比本机新时弹出更新提示，
 * 用户确认后下载安装包并调起系统安装；下载完成时页面不在前台则置 needInstall，由页面 onStart 再安装。
 */
public class AppVersionManager {

    public static final String API_LATEST_VERSION = "v1/app.version/latest.html";
    /**
     * A single instance, so download state outlives the page that started it.
     */
    private static final AppVersionManager INSTANCE = new AppVersionManager();

    /** 安装包已下载好、等待页面回到前台时安装 */
    public boolean needInstall = false;
    /**
     * Set only after a successful download. When it is null, for example in a new process,
     * installApk falls back to the path from apkFileFor.
     */
    private File apkFile;
    /**
     * True from the start of download until its result runs on the main thread; a call in between
     * only shows a toast.
     */
    private boolean downloading = false;
    /**
     * Posts the download result to the main thread, where the toasts, focus checks and
     * startActivity run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first fetch and reused for later downloads.
     */
    private OkHttpClient downloadClient;

    public static AppVersionManager getInstance() {
        return INSTANCE;
    }

    public void setNeedInstall(boolean needInstall) {
        this.needInstall = needInstall;
    }

    /**
     * @param business  业务号
     * @param appId     应用 id
     * @param authority 安装包的 FileProvider authority
     */
    public Subscription checkVersion(final Activity activity, int business, final String appId,
                                     final String authority, final AppVersionUpgradeCallBack callBack) {
        // Sent to the server and also compared locally with the returned code.
        final int currentCode = versionCode(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("business", String.valueOf(business));
        params.put("version_code", String.valueOf(currentCode));
        params.put("platform", "android");
        return ApiClient.getInstance().getWithParams(API_LATEST_VERSION, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // A missing version_code reads as 0, which never beats a positive local code.
                    // For example, local 12 with server 13 and a non-empty url prompts; server 12
                    // does nothing.
                    int latestCode = json.optInt("version_code", 0);
                    if (latestCode > currentCode && !TextUtils.isEmpty(json.optString("url"))) {
                        // is_force takes priority and force is the fallback; only the value 1
                        // forces. For example, {"force":1} is forced, but {"is_force":0,"force":1}
                        // is not.
                        boolean force = json.optInt("is_force", json.optInt("force", 0)) == 1;
                        // onUpdate fires before the dialog, which may still be skipped if the
                        // activity is finishing.
                        if (callBack != null) {
                            callBack.onUpdate(force);
                        }
                        // The message uses content, falling back to description.
                        showUpdateDialog(activity, json.optString("version_name"),
                                json.optString("content", json.optString("description")), json.optString("url"), force, appId,
                                authority);
                    }
                } catch (JSONException e) {
                    // After a parse failure, onFail runs and then the onFinish below still runs.
                    if (callBack != null) {
                        callBack.onFail("版本信息解析失败");
                    }
                }
                // Runs after every successful response, whether an update was found, not found or
                // failed to parse. The error path below also ends with onFinish.
                if (callBack != null) {
                    callBack.onFinish();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Nothing is reported when no callback was given.
                if (callBack != null) {
                    callBack.onFail(msg);
                    callBack.onFinish();
                }
            }
        });
    }

    /**
     * Reads the installed versionCode; returns 0 if the package manager cannot find this package.
     */
    static int versionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showUpdateDialog(final Activity activity, String versionName, String description,
                                  final String url, boolean force, final String appId,
                                  final String authority) {
        // The response can arrive after the page starts to close; no dialog is shown then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The title adds " V" plus the name only when a name exists, so "2.3.0" gives "发现新版本
        // V2.3.0". A forced update cannot be cancelled and gets no negative button, leaving "立即更新"
        // as the only button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本" + (TextUtils.isEmpty(versionName) ? "" : " V" + versionName))
                .setMessage(TextUtils.isEmpty(description) ? "有新版本可以更新" : description)
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the download from the dialog's button, on the main thread.
                        download(activity, url, appId, authority);
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /**
     * 下载安装包到应用的下载目录，完成后安装（页面已在后台时置 needInstall）
     */
    public void download(final Activity activity, final String url, final String appId, final String authority) {
        // Checked here and cleared in the posted runnable on the main thread, so a second tap
        // during a download only shows a toast.
        if (downloading) {
            ToastUtils.show(activity, "正在下载新版本");
            return;
        }
        downloading = true;
        ToastUtils.show(activity, "开始下载新版本");
        // The application context serves the target path and the failure toast, neither of which
        // needs the page.
        final Context appContext = activity.getApplicationContext();
        // The name is fixed for each appId, so a new download replaces the previous package.
        final File target = apkFileFor(appContext, appId);
        // The blocking network call runs on its own thread; its result is posted back through
        // mainHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = fetch(url, target);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the result is checked, so both success and failure allow
                        // a new download.
                        downloading = false;
                        if (!ok) {
                            ToastUtils.show(appContext, "新版本下载失败");
                            return;
                        }
                        // Recorded only on success, so installApk uses this exact file.
                        apkFile = target;
                        // If the page is finishing or lacks window focus, for example with another
                        // app in front, installation waits: needInstall is set instead.
                        if (activity.isFinishing() || !activity.hasWindowFocus()) {
                            needInstall = true;
                        } else {
                            installApk(activity, authority, appId);
                        }
                    }
                });
            }
        }, "apk-download").start();
    }

    /**
     * Downloads synchronously into a temporary file, then renames it to target. Returns true only
     * if the response was a success with a body and the rename worked.
     */
    private boolean fetch(String url, File target) {
        if (downloadClient == null) {
            downloadClient = new OkHttpClient();
        }
        // A sibling ".tmp" file means a partial download never sits under the final name.
        File temp = new File(target.getPath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL; the catch
            // below turns that into false.
            Response response = downloadClient.newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            // A non-success status or a missing body returns false; closing the response releases
            // its connection.
            if (!response.isSuccessful() || body == null) {
                response.close();
                return false;
            }
            in = body.byteStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Closed before the rename so every byte reaches disk. Setting out to null keeps
            // finally from closing it again.
            out.close();
            out = null;
            // A failed rename counts as a failed download.
            return temp.renameTo(target);
        } catch (IOException | IllegalArgumentException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            // After a successful rename, temp no longer exists. After any failure, the partial
            // file is deleted here.
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    /**
     * Ignores only IOException; ImageUtils.closeQuietly also ignores RuntimeException.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // 忽略
            }
        }
    }

    /**
     * Uses the app's external Downloads directory, or files/download when external storage is
     * unavailable and getExternalFilesDir returns null. For example, appId "abc" gives
     * update_abc.apk. download and installApk both call this, so they agree on the path.
     */
    static File apkFileFor(Context context, String appId) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "update_" + appId + ".apk");
    }

    /**
     * 调起系统安装已下载的安装包；没有安装包时什么也不做
     */
    public void installApk(Activity activity, String authority, String appId) {
        // Prefers the file recorded by download; otherwise it derives the same path from appId.
        File file = apkFile != null ? apkFile : apkFileFor(activity.getApplicationContext(), appId);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed to start the installer as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // With no app to handle the package type, the user gets a toast instead of a crash.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, "无法打开安装程序");
        }
    }
}
