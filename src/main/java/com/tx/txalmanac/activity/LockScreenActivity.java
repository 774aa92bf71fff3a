/*
 * Full-screen alarm prompt shown when a reminder fires. onCreate sets the window flags, reads the
 * AlarmBean from the intent, registers a receiver that closes the screen on a broadcast, fills the
 * views and starts a bouncing animation. The close button and a finished scroll on
 * RemindScrollView both dismiss, while the hold button snoozes. All three go through dismissAlarm,
 * which stops the ringing, releases the wake lock, reschedules or snoozes, posts a
 * RemindChangeEvent and finishes. onNewIntent swaps in a new alarm without recreating the screen,
 * and the back key is swallowed.
 */
package com.tx.txalmanac.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.IIgnoreAutoTrace;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.StatusBarUtils;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindChangeEvent;
import com.tx.txalmanac.bean.RemindConfig;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.service.AlarmService;
import com.tx.txalmanac.utils.AlarmCanceller;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.tx.txalmanac.utils.WakeLock;
import com.tx.txalmanac.view.RemindScrollView;
import com.wnl.manac.R;

import java.util.Calendar;

/**
 * 锁屏activity，闹钟响起时弹出
 */

public class LockScreenActivity extends AppCompatActivity implements View.OnClickListener, IIgnoreAutoTrace {
    /**
     * Read from the "alarmBean" extra and may be null. With a null alarm, dismissAlarm only stops
     * the sound, and the later steps in that method are skipped.
     */
    private AlarmBean alarmBean;
    private TextView dayText, hourText, titleText;
    private LinearLayout remindLayout;
    private FinishReceiver finishReceiver;
    /**
     * Value of the "from" extra; only 1 makes the window show over the lock screen.
     */
    private int from;

    /**
     * isHold true snoozes through AlarmUtils.snoozeAlarm. false clears any snooze state and books
     * the next ring from the repeat rule. The ringing is stopped in both cases before the alarm is
     * examined.
     */
    private void dismissAlarm(boolean isHold) {
        remindLayout.clearAnimation();
        AlarmCanceller.getInstance(this).cancel();
        Intent intent = new Intent(this, AlarmService.class);
        intent.putExtra("flag", 2);
        startService(intent);
        //取消提醒
        if (alarmBean != null) {
            // Takes this alarm out of the shared in-memory list in AlarmUtils.
            AlarmUtils.alarmList.remove(alarmBean);
            try {
                // The wake lock is keyed by the alarm id. A failure is only logged, so the
                // dismissal still goes on.
                WakeLock.release(alarmBean.getId());
            } catch (WakeLock.WakeLockException e) {
                e.printStackTrace();
            }
            if (isHold) {
                AlarmUtils.snoozeAlarm(this, alarmBean);
            } else {
                // 关闭后不再按稍后提醒的时间响：清除稍后提醒，下一次按重复规则排
                alarmBean.setHoldOn(false);
                // The hold state is reset in memory and in the store first. The next remind time
                // is then computed from createTime with a default RemindConfig, and the whole bean
                // is saved and broadcast again under the alarm-clock action.
                alarmBean.setHoldOnRemindTime(0);
                AlmanacDataStore.updateHoldOn(false, 0, alarmBean.getId());
                AlarmUtils.updateRemindTime(alarmBean, alarmBean.getCreateTime(), new RemindConfig());
                AlmanacDataStore.updateAlarm(alarmBean, alarmBean.getId());
                AlarmUtils.broadcastAlarm(this, alarmBean, "com.tx.txalmanac_alarmclock");
            }
            RemindChangeEvent remindChangeEvent = new RemindChangeEvent(alarmBean);
            // Tagged as EDIT so that listeners treat the alarm as a changed reminder and refresh
            // it.
            remindChangeEvent.setHandleType(RemindHandleType.EDIT.getType());
            org.greenrobot.eventbus.EventBus.getDefault().post(remindChangeEvent);
            finish();
        }
    }

    public void setWindowFlags() {
        // The show-over-lock-screen flag is added only when from is 1. Turning the screen on and
        // allowing lock while it is on are always added.
        from = getIntent().getIntExtra("from", 0);
        Window window = getWindow();
        if (from == 1) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This order matters: the window flags are set from the intent before the layout is
        // inflated. initData runs before initViews because initViews reads alarmBean for the hold
        // label and the alarm details.
        setWindowFlags();
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initViews();
        //设置沉浸式view
        applyWindowStyle(false, getResources().getColor(R.color.c_transparent));
    }

    /**
     * onCreate calls this with isDarkFont false, so only the transparent status bar is applied and
     * the method returns early.
     */
    protected void applyWindowStyle(boolean isDarkFont, int statusBarBgColor) {
        // 设置状态栏透明
        setStatusBarTransparent();
        if (!isDarkFont) {
            return;
        }
        boolean isAndroidM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // Dark status bar icons are tried through the activity helper first, then the window
        // helper. The native light-status-bar flag is used only on Android M and later, and only
        // when both helpers return false.
        if (!StatusBarUtils.setActivityDarkStatusBar(this, isDarkFont) && !StatusBarUtils.setWindowDarkStatusBar(getWindow(), isDarkFont) && isAndroidM) {
            // 原生
            if (isAndroidM) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    private void setStatusBarTransparent() {
        // 设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 取消透明状态栏标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 内容布局延伸到状态栏下
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 状态栏颜色设为透明
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public int getLayoutId() {
        return R.layout.activity_lock_screen;
    }

    public void initData(Bundle savedInstanceState) {
        alarmBean = (AlarmBean) getIntent().getSerializableExtra("alarmBean");
        registerFinishReceiver();
    }

    private void registerFinishReceiver() {
        // Unregistering first prevents a second call from leaving two registrations. Because that
        // step nulls the field, a fresh receiver is made each time.
        unregisterFinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tx.txalmanac.finishlockactivity");
        if (finishReceiver == null) {
            finishReceiver = new FinishReceiver();
        }
        registerReceiver(finishReceiver, filter);
    }

    private void unregisterFinishReceiver() {
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the alarm and refreshes the title and time text. The hold button label and the
        // animation stay as initViews set them.
        alarmBean = (AlarmBean) intent.getSerializableExtra("alarmBean");
        refreshAlarmInfo();
    }

    @SuppressLint("DefaultLocale")
    public void initViews() {
        RemindScrollView remindScrollView = findViewById(R.id.remind_scroll);
        remindLayout = findViewById(R.id.ll_alarm_remind);
        titleText = findViewById(R.id.text_title);
        dayText = findViewById(R.id.text_time_day);
        hourText = findViewById(R.id.text_time_hour);
        findViewById(R.id.image_close).setOnClickListener(this);
        TextView tvHold = findViewById(R.id.tv_remind_hold);
        tvHold.setOnClickListener(this);

        // The delay is in milliseconds. A missing alarm or a delay of 0 falls back to 300000. The
        // label shows whole minutes by integer division, for example 300000 / 60000 = 5 and 90000
        // / 60000 = 1.
        long delayTime = alarmBean != null ? alarmBean.getDelayTime() : 0;
        if (delayTime == 0) delayTime = 300000;
        tvHold.setText(String.format("稍后%1$s分钟提醒", String.valueOf(delayTime / 60000)));
        remindScrollView.setScrollOnListener(new RemindScrollView.OnScrollListener() {
            @Override
            public void onScroll(float progress) {
            }

            @Override
            public void onScrollFinished(int currentItem) {
                // Finishing the scroll counts as a full dismissal, not a snooze.
                dismissAlarm(false);
            }
        });

        refreshAlarmInfo();
        // The bouncing animation starts 500 ms after the views are set up, posted through
        // titleText.
        titleText.postDelayed(new Runnable() {
            @Override
            public void run() {
                startShakeAnimation();
            }
        }, 500);
    }

    /**
     * Formats the alarm's createTime as a zero-padded date and clock. Calendar.MONTH counts from
     * 0, hence the +1, so 5 March at 7:05 shows "03月05日" and "07:05". With a null alarm only the
     * default title is set, and the time views keep their current text.
     */
    private void refreshAlarmInfo() {
        if (null != alarmBean) {
            titleText.setText(alarmBean.getTitle());
            long createTime = alarmBean.getCreateTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(createTime);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            dayText.setText(String.format("%1$02d月%2$02d日", month, day));
            hourText.setText(String.format("%1$02d:%2$02d", hour, minute));

        } else {
            titleText.setText("闹钟");
        }
    }

    final void startShakeAnimation() {
        // Moves the layout down from 0 to 10 dp over 500 ms and back again without end, which
        // makes it bob.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, DensityUtils.dp2px(this, 10f));
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        // Any running animation is cleared first, so a repeat call replaces it instead of
        // stacking; dismissAlarm clears it as well.
        remindLayout.clearAnimation();
        remindLayout.setAnimation(animation);
        animation.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key, so the prompt can only be left by dismissing, snoozing or the
            // finish broadcast.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Routes the close image to dismiss and the hold text to snooze; any other id is ignored.
        switch (view.getId()) {
            case R.id.image_close:
                dismissAlarm(false);
                break;
            case R.id.tv_remind_hold:
                dismissAlarm(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check inside unregisterFinishReceiver skips the call when no receiver is
        // registered.
        unregisterFinishReceiver();
    }

    /**
     * Any broadcast of the finish action closes the screen without touching the alarm's state.
     */
    class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * Keeps fontScale fixed at 1 regardless of the system setting.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // This check runs on every call, because the framework and views fetch resources many
        // times. The configuration is updated only when the scale differs from 1.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

}
