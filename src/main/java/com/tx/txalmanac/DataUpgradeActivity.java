/*
 * Migrates stored alarms after an app update, then opens the guide or main screen. startUpgrade
 * runs the migration in a background task chosen by the old version passed in the intent. If
 * alarms must be uploaded for a logged-in user, the presenter's callbacks report when that ends.
 * initView starts the migration and begins a 200 ms poll through the handler until syncFinished is
 * true. checkVersion then compares the stored version preference with the installed version to
 * pick the next screen and finishes this activity.
 */
package com.tx.txalmanac;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.baidu.mobstat.IIgnoreAutoTrace;
import com.dh.commonutilslib.AppUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.dh.commonutilslib.TaskUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.loginmodule.bean.UserData;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.activity.BaseMVPActivity;
import com.tx.txalmanac.activity.GuideActivity;
import com.tx.txalmanac.activity.MainActivity;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindConfig;
import com.tx.txalmanac.presenter.DataUpgradePresenter;
import com.tx.txalmanac.presenter.DataUpgradeView;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import java.util.Calendar;
import java.util.List;

/**
 * 数据更新Activity
 */
public class DataUpgradeActivity extends BaseMVPActivity<DataUpgradePresenter> implements IIgnoreAutoTrace, DataUpgradeView {
    @BindView(R.id.progressbar_data_upgrade)
    ProgressBar mPbDataUpgrade;

    /**
     * Comes from the intent extra "oldVersion" and drives the migration branch. It is separate
     * from the "version" preference that checkVersion reads.
     */
    String oldVersion;
    /**
     * Set true by the background task result, onSyncComplete or onSyncResult, and read by the
     * handler poll. Once true it is never reset.
     */
    boolean syncFinished = false;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // What 0 sets the progress bar to arg1. What 1 re-posts itself every 200 ms until
            // syncFinished is true, then calls checkVersion once and stops polling.
            switch (msg.what) {
                case 0:
                    mPbDataUpgrade.setProgress(msg.arg1);
                    break;
                case 1:
                    if (syncFinished) {
                        checkVersion();
                    } else {
                        this.sendEmptyMessageDelayed(1, 200);
                    }
                    break;
            }
        }
    };

    @Override
    protected DataUpgradePresenter createPresenter() {
        // The presenter comes from setTranslucentStatusBar, which only constructs a new
        // DataUpgradePresenter.
        DataUpgradePresenter presenter = setTranslucentStatusBar();
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_data_upgrade;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        oldVersion = getIntent().getStringExtra("oldVersion");
    }

    @Override
    public void initView() {
        // 开始迁移，并轮询迁移是否完成，完成后按版本跳转
        startUpgrade();
        // Starts the poll right away. The migration runs on another thread, so the first checks
        // usually find syncFinished still false and reschedule.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void startUpgrade() {
        // Sets the bar to 1 before the background work begins.
        Message msg = Message.obtain();
        msg.what = 0;
        msg.arg1 = 1;
        handler.sendMessage(msg);
        TaskUtils.execute(new BackgroundTask<Boolean, Integer>() {

            @Override
            public Boolean doInBackground(Integer num) {
                List<AlarmBean> allAlarms = null;
                boolean complete = false;
                // Needs oldVersion to start with a number before the first dot. For "2.5.1" the
                // major part is 2, so the full legacy migration below runs.
                int remindInterval = Integer.parseInt(oldVersion.split("\\.")[0]);
                if (remindInterval < 3) {

                    List<AlarmBean> alarmBeanS = AlmanacDataStore.getAllAlarms();
                    for (AlarmBean bean : alarmBeanS) {
                        int isOpen = bean.getIsOpen();
                        // Type-4 alarms get their repeat text rewritten: "按天重复" (every day)
                        // becomes the seven weekdays, "周一到周五" (Monday to Friday) becomes five
                        // weekdays, and any other value except "不重复" (no repeat) loses "每", so
                        // "每周一,每周三" becomes "周一,周三".
                        if (bean.getType() == 4) {

                            if ("按天重复".equals(bean.getRepeat()))
                                bean.setRepeat("周一,周二,周三,周四,周五,周六,周日");
                            else if ("周一到周五".equals(bean.getRepeat()))
                                bean.setRepeat("周一,周二,周三,周四,周五");
                            else if (!"不重复".equals(bean.getRepeat()))
                                bean.setRepeat(bean.getRepeat().replaceAll("每", ""));

                            // 5 × 60 × 1000 = 300000 ms, a five-minute delay.
                            bean.setDelayTime(5 * 60 * 1000);
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(bean.getCreateTime());
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            // The creation time is truncated to the minute. A one-off alarm whose
                            // time has passed is moved one day later; otherwise the truncated
                            // creation time is kept. Both branches use a config with
                            // createNaozhong set.
                            if ("不重复".equals(bean.getRepeat()) && cal.getTimeInMillis() <= System.currentTimeMillis()) {
                                cal.add(Calendar.DATE, 1);
                                RemindConfig config = new RemindConfig();
                                config.setCreateNaozhong(true);
                                AlarmUtils.updateRemindTime(bean,cal.getTimeInMillis(), config);
                                // Writes back the open flag read at the start of the loop before
                                // saving.
                                bean.setIsOpen(isOpen);
                                AlmanacDataStore.updateAlarm(bean, bean.getId());
                            } else {
                                RemindConfig config = new RemindConfig();
                                config.setCreateNaozhong(true);
                                AlarmUtils.updateRemindTime(bean, cal.getTimeInMillis(), config);
                                bean.setIsOpen(isOpen);
                                AlmanacDataStore.updateAlarm(bean, bean.getId());
                            }
                        } else {
                            // Other types keep their creation time and a default config. Types 5
                            // and 2 are forced open; the rest keep their earlier open flag.
                            AlarmUtils.updateRemindTime(bean,bean.getCreateTime(), new RemindConfig());
                            if (bean.getType() == 5 || bean.getType() == 2)
                                bean.setIsOpen(1);
                            else
                                bean.setIsOpen(isOpen);
                            AlmanacDataStore.updateAlarm(bean, bean.getId());
                        }
                    }
                    // Sets sync_count to 1. For a logged-in user, saves the current token and
                    // expiry again before syncing all alarms.
                    PreferenceUtils.getInstance().putInt("sync_count", 1);
                    if (LoginManager.getInstance().isLogin()) {
                        UserData userData = LoginManager.getInstance().getUserData();
                        LoginManager.getInstance().saveToken(userData.getToken(), userData.getExpires_in());
                    }
                    allAlarms = AlmanacDataStore.getAllAlarms();
                    complete = syncAlarms(allAlarms);
                } else if ("3.0.0".equals(oldVersion) || "3.0.1".equals(oldVersion)) {
                    allAlarms = AlmanacDataStore.getAllAlarms();
                    complete = syncAlarms(allAlarms);
                } else if ("3.1.0".equals(oldVersion)) {
                    allAlarms = AlmanacDataStore.getAlarmsForCurrentUser();
                    complete = syncAlarms(allAlarms);
                } else {
                    complete = true;
                }
                return complete;
            }

            @Override
            public void onPostExecute(Boolean syncFinished) {
                // ORed in so a false result cannot clear a true already set by onSyncComplete or
                // onSyncResult.
                DataUpgradeActivity.this.syncFinished = DataUpgradeActivity.this.syncFinished || syncFinished;
            }
        });
    }

    /**
     * Clears each alarm's uid and serverAlarmId, saves it and cleans its files. Returns true when
     * nothing is left to wait for: an empty list or a logged-out user. For a logged-in user it
     * starts upload attempt 0 and returns false, leaving completion to the presenter callbacks.
     */
    private boolean syncAlarms(List<AlarmBean> alarms) {
        boolean complete;
        if (alarms.size() == 0) {
            complete = true;
        } else {
            for (AlarmBean alarm : alarms) {
                alarm.setToDefault("uid");
                alarm.setToDefault("serverAlarmId");
                AlmanacDataStore.updateAlarm(alarm, alarm.getId());
                AlarmUtils.cleanAlarmFiles(alarm);
            }
            if (LoginManager.getInstance().isLogin()) {
                presenter.uploadAlarms(alarms, 0);
                complete = false;
            } else {
                complete = true;
            }
        }
        return complete;
    }

    final void checkVersion() {
        // Reads the "version" preference, not the intent extra. An empty value counts as a first
        // run and opens the guide.
        String oldVersion = PreferenceUtils.getInstance().getString("version");
        String version = AppUtils.getVersionName(this);
        if (TextUtils.isEmpty(oldVersion)) {
            startActivity(new Intent(DataUpgradeActivity.this, GuideActivity.class));
            PreferenceUtils.getInstance().putString("version", version);
        } else {
            // With the same version, the main screen opens and the preference is left as is.
            if (oldVersion.equals(version)) {
                startActivity(new Intent(DataUpgradeActivity.this, MainActivity.class));

            } else {
                String[] oldVersionData = oldVersion.split("\\.");
                String[] newVersionData = version.split("\\.");

                // The guide opens when the major part rises, or when the major is equal and the
                // minor rises. For "3.1.0" to "3.2.0" the guide opens; for "3.1.0" to "3.1.5" the
                // main screen opens.
                if (Integer.parseInt(newVersionData[0]) > Integer.parseInt(oldVersionData[0])) {
                    startActivity(new Intent(DataUpgradeActivity.this, GuideActivity.class));
                } else if (Integer.parseInt(newVersionData[0]) == Integer.parseInt(oldVersionData[0])
                        && Integer.parseInt(newVersionData[1]) > Integer.parseInt(oldVersionData[1])) {
                    startActivity(new Intent(DataUpgradeActivity.this, GuideActivity.class));
                } else {
                    startActivity(new Intent(DataUpgradeActivity.this, MainActivity.class));
                }
                // Stores the installed version so the next launch compares against it.
                PreferenceUtils.getInstance().putString("version", version);
            }
        }
        // Runs on every path, so this activity leaves the back stack after starting the next
        // screen.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed so the user cannot leave during migration.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    protected DataUpgradePresenter setTranslucentStatusBar() {
        return new DataUpgradePresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending poll and progress messages so the 200 ms loop stops with the activity.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onSyncStarted() {

    }

    @Override
    public void onSyncComplete() {
        syncFinished = true;
    }

    @Override
    public void onSyncResult(int code, String msg, List<AlarmBean> alarms, int retry) {
        // Retry starts at 0 from syncAlarms. Results with retry 0 and 1 trigger uploads 1 and 2,
        // and a result with retry 2 ends the wait, so at most three uploads are made.
        if (retry >= 2) {
            syncFinished = true;
        } else {
            presenter.uploadAlarms(alarms, retry + 1);
        }
    }
}
