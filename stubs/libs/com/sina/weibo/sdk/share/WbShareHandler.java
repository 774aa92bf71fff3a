package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.share.WbShareHandler. The Weibo
 * client is not installed here and nothing is sent: a share says so, and a result intent is read
 * as a failure unless it carries the SDK's own result code (0 success, 1 cancel).
 */
public class WbShareHandler {

    static final String RESULT_CODE = "_weibo_resp_errcode";

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, "未安装微博客户端", Toast.LENGTH_SHORT).show();
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (callback == null) {
            return;
        }
        int code = intent == null ? 2 : intent.getIntExtra(RESULT_CODE, 2);
        if (code == 0 && registered) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
