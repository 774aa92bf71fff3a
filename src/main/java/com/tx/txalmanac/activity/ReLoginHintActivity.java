/*
 * Blocking screen shown when the account is logged in on another device. Both buttons log the user
 * out: cancel then opens MainActivity, and confirm then starts the login flow. performLogout does
 * the cleanup in a background task, then on the main thread posts a CommonBean of type 2 and
 * navigates. The screen finishes itself when a LoginEvent arrives, and it swallows the back key.
 * While alive, it is registered in the application's activity list under its simple class name.
 */
package com.tx.txalmanac.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.IIgnoreAutoTrace;
import com.dh.commonlibrary.BaseApplication;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.dh.commonutilslib.TaskUtils;
import com.dh.commonutilslib.task.AsyncTaskCallback;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.MyApplication;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.CommonBean;
import com.tx.txalmanac.bean.LoginEvent;
import com.tx.txalmanac.delegate.LoginDelegate;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReLoginHintActivity extends Activity implements View.OnClickListener, IIgnoreAutoTrace {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_login_hint);
        EventBus.getDefault().register(this);
        Intent intent = this.getIntent();
        String message;
        message = intent.getStringExtra("msg");
        TextView mTvHint = (TextView) findViewById(R.id.tv_hint);
        mTvHint.setText("该帐号已在其他设备登录，请重新登录");
        TextView mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvConfirm.setText("重新登录");
        mTvConfirm.setOnClickListener(this);
        View tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        // The key is the simple class name, and onDestroy removes the entry with the same key.
        BaseApplication.getInstance().addActivity(getClass().getSimpleName(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                performLogout(true);
                break;
            case R.id.tv_confirm:
                performLogout(false);
                break;
        }
    }

    /**
     * goToMain is true for cancel, which then opens MainActivity at index 0, and false for
     * confirm, which then starts login instead. The loading indicator stays up for the whole
     * background run and is dismissed in onPostExecute.
     */
    private void performLogout(final boolean goToMain) {
        LoadingUtils.show(this);
        TaskUtils.execute(new AsyncTaskCallback<Object, Integer>() {
            @Override
            public Object doInBackground(Integer i) {
                // The uid is read first because logout() runs at the end of this method. The uid
                // is needed both to find this user's alarms and as the task result.
                int historyUid = LoginManager.getInstance().getUserData().getUid();
                //关闭所有的闹钟
                List<AlarmBean> alarmInfos = AlmanacDataStore.getAlarmsByUid(historyUid);
                // Each of this user's alarms is cancelled through AlarmUtils before its stored row
                // is deleted.
                for (AlarmBean alarm : alarmInfos) {
                    AlarmUtils.cancelAlarm(MyApplication.getInstance(), alarm);
                    AlmanacDataStore.deleteAlarm(alarm.getId());
                }
                AlmanacDataStore.deleteUserAlarms();
                //清除开钟弹窗提示
                PreferenceUtils.getInstance().remove("remind_flag");
                try {
                    // Resets is_pay to "0" for uid 0, and also for the real uid when it is not 0.
                    // An exception in this block does not stop logout() below from running.
                    Map<String, String> map = new HashMap<>();
                    map.put("is_pay", "0");
                    AlmanacDataStore.updateUserFieldsByUid(0, map);
                    if (historyUid != 0) {
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("is_pay", "0");
                        AlmanacDataStore.updateUserFieldsByUid(historyUid, map2);
                    }
                } catch (Exception e) {
                }
                LoginManager.getInstance().logout();
                return historyUid;
            }

            @Override
            public void onPostExecute(Object result) {
                LoadingUtils.dismiss();
                CommonBean cb = new CommonBean();
                // Posted to every CommonBean subscriber, for example
                // MyCsRecordListActivity.wxPayResult, before the next screen is started.
                cb.setType(2);
                EventBus.getDefault().post(cb);
                if (goToMain) {
                    Intent intent = new Intent(ReLoginHintActivity.this, MainActivity.class);
                    intent.putExtra("currentIndex", 0);
                    startActivity(intent);
                } else {
                    //弹出登录页面
                    LoginDelegate.getInstance().init(ReLoginHintActivity.this);
                    LoginDelegate.getInstance().loginForAction(1);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BaseApplication.getInstance().removeActivity(this.getClass().getSimpleName());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen can only be left through a button or
        // a completed login.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //禁止点击返回按钮
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes on any LoginEvent, so finishing the login started by confirm also removes this
     * screen. The fade-out animation replaces the default exit transition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent event) {
        finish();
        overridePendingTransition(0, R.anim.perfect_info_dialog_fade_out);
    }

    @Override
    public Resources getResources() {
        // Resource lookups through this activity always see fontScale 1, whatever the system font
        // size. updateConfiguration runs only when the scale differs; for example, 1.3 is reset to
        // 1.
        Resources resources = super.getResources();
        //禁止字体调大小
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1) {//非默认值
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
