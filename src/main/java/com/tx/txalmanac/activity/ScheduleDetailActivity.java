/*
 * Shows one reminder's details, including title, content, solar and lunar start times, rule,
 * repeat, attachments and header image, with a live countdown to its next occurrence, an on/off
 * switch, editing and a replaceable header background. initData reads the AlarmBean from the
 * intent, and initListener wires the header fade, the attachment grid, the switch and the type
 * label, calling refreshView to fill the views. onResume calls startCountdown, which finds the
 * next occurrence and hands a Calendar to the Handler; the Handler re-posts itself every second
 * until updateCountdown reports expiry, and onStop cancels it. Edits come back through
 * onActivityResult and replace alarm. Background changes go through FileAddDialog, the camera or
 * the album, then AlarmDetailPresenter.saveAlarm, whose callbacks reload the header.
 */
package com.tx.txalmanac.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.Group;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dh.commonlibrary.presenter.BasePresenter;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.CameraUtils;
import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.ImageLoadUtils;
import com.dh.commonutilslib.LogUtils;
import com.dh.commonutilslib.LunarUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.dh.commonutilslib.decoration.SpaceItemDecoration;
import com.dh.selectimagelib.bean.ImageItem;
import com.dh.selectimagelib.launch.PictureLauncherBuilder;
import com.suke.widget.SwitchButton;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.adapter.FileAdapter;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.bean.FormatSolarBean;
import com.tx.txalmanac.bean.RemindChangeBgEvent;
import com.tx.txalmanac.bean.RemindChangeEvent;
import com.tx.txalmanac.bean.RemindConfig;
import com.tx.txalmanac.dialog.FileAddDialog;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.helper.PermissionHelper;
import com.tx.txalmanac.listener.AudioPlayerCallback;
import com.tx.txalmanac.listener.AvatarSourceListener;
import com.tx.txalmanac.presenter.AlarmDetailPresenter;
import com.tx.txalmanac.presenter.AlarmDetailView;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.tx.txalmanac.utils.AudioDownloader;
import com.tx.txalmanac.view.MyScrollView;
import com.tx.txalmanac.view.OnScrollChangedListener;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 日程详情
 */
public class ScheduleDetailActivity extends PlayAudioActivity implements AvatarSourceListener, AlarmDetailView {

    @BindView(R.id.recyclerView)
    RecyclerView mRv;
    /**
     * Created once by the first refreshView call and afterwards only fed new data, so the
     * RecyclerView keeps the same adapter across edits.
     */
    public FileAdapter fileAdapter;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_detail_title)
    TextView mTvDetailTitle;
    @BindView(R.id.tv_start_time_lunar)
    TextView mTvLunar;
    @BindView(R.id.tv_detail_time)
    TextView mTvTime;
    @BindView(R.id.switchButton)
    SwitchButton switchButton;
    @BindView(R.id.tv_detail_rule)
    TextView mTvRule;
    /**
     * The reminder being shown, read from the launching intent and replaced wholesale when the
     * edit screen returns a result; the switch, countdown and background code all read and mutate
     * this one instance.
     */
    AlarmBean alarm;
    /**
     * Set only after a successful edit result; back() uses it to decide whether to hand the
     * updated alarm back to the caller.
     */
    private boolean edited;

    @BindView(R.id.tv_minute)
    TextView mTvMinute;
    @BindView(R.id.tv_second)
    TextView mTvSecond;
    @BindView(R.id.group)
    Group mGroup;
    @BindView(R.id.tv11)
    TextView mTvGuoqi;
    @BindView(R.id.tv12)
    TextView mTvMinuteTitle;
    @BindView(R.id.tv13)
    TextView mTvSecondTitle;
    @BindView(R.id.iv_detail_bg)
    ImageView mIvBg;
    @BindView(R.id.scrollView)
    MyScrollView mScrollView;
    @BindView(R.id.tv_remind_type)
    TextView mTvRemindType;
    @BindView(R.id.tv_detail_repeat)
    TextView mTvRepeat;
    /**
     * Path the camera writes to, kept across recreation through onSaveInstanceState so the
     * request-211 result can still find the photo.
     */
    private String cameraImagePath;

    /**
     * Drives the once-a-second countdown: each what=0 message carries the target Calendar in obj,
     * and handling it either shows the expired state or re-posts a copy of itself.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 开始计时
                    Calendar calendar = (Calendar) msg.obj;
                    // Recomputed from the wall clock on every tick rather than decremented, so a
                    // late or skipped message cannot make the display drift.
                    long diff = calendar.getTimeInMillis() - System.currentTimeMillis();
                    if (diff <= 0) {
                        // 过期
                        mTvGuoqi.setText("已过期");
                        ViewUtils.setInvisible(mGroup);

                        // Only a non-repeating reminder is switched off on expiry; repeating ones
                        // keep their switch state.
                        String repeat = alarm.getRepeat();
                        if ("不重复".equals(repeat)) {
                            switchButton.setChecked(false);
                        }

                    } else {
                        // 启用定时器
                        boolean outOfTime = updateCountdown(diff);
                        // The chain stops when updateCountdown reports that under one second
                        // remains, so no messages stay queued after expiry.
                        if (!outOfTime) {
                            Message m = Message.obtain();
                            m.what = 0;
                            m.obj = calendar;
                            handler.sendMessageDelayed(m, 1000);
                        }
                    }

                    break;
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply its own presenter; callers elsewhere
        // cast presenter to AlarmDetailPresenter, so the returned object must be one.
        return newPresenter();
    }

    /**
     * Launches the screen with the reminder stored under "alarmBean", the key initData reads back.
     */
    public static void start(Context context, AlarmBean alarmBean) {
        Intent intent = new Intent(context, ScheduleDetailActivity.class);
        intent.putExtra("alarmBean", alarmBean);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_schedule_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The cast requires the extra to have been put as a Serializable AlarmBean, as start()
        // does.
        alarm = (AlarmBean) intent.getSerializableExtra("alarmBean");
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("camera_image_path");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file path so a photo taken while the activity was destroyed can
        // still be saved.
        outState.putString("camera_image_path", cameraImagePath);
    }

    @Override
    public void initListener() {
        // The header starts fully transparent over the background image; the scroll listener below
        // fades it to red.
        mLayoutHeader.setBackgroundColor(getResources().getColor(R.color.c_transparent));
        ViewUtils.setGone(mViewHeaderLine);
        mIvClose.setImageResource(R.mipmap.back_white);
        mIvRight.setImageResource(R.mipmap.edit_remind);

        mScrollView.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                float ratio = 1.5f;
                // The fade completes after 150dp of scroll; for example at density 2 this is
                // 300px.
                float max = DensityUtils.dpToPxF(context, 100f * ratio);
                if (t >= max) {
                    mLayoutHeader.setBackgroundColor(getResources().getColor(R.color.c_common_red));
                    mViewStatusBarPlace.setBackgroundColor(getResources().getColor(R.color.c_common_red));
                } else {
                    // Scroll offset maps linearly to an alpha byte: at density 2, t=150 gives
                    // 150/300=0.5, alpha 127.5, truncated to 127, hex "7f", colour "#7fe35c57".
                    float i = t / max;
                    float alpha = (i * 255f);
                    String s = "00";
                    if (alpha >= 0) {
                        s = Integer.toHexString((int) alpha);
                        if (TextUtils.isEmpty(s)) {
                            s = "00";
                        } else if (s.length() == 1) {
                            s = "0" + s;
                        }
                    }

                    mLayoutHeader.setBackgroundColor(Color.parseColor("#" + s + "e35c57"));
                    mViewStatusBarPlace.setBackgroundColor(Color.parseColor("#" + s + "e35c57"));
                }
            }
        });
        // Nested scrolling is off so the grid scrolls with the outer MyScrollView, which drives
        // the header fade, instead of on its own.
        mRv.setNestedScrollingEnabled(false);
        mRv.setLayoutManager(new GridLayoutManager(context, 4));
        mRv.addItemDecoration(new SpaceItemDecoration(0,
                DensityUtils.dpToPx(context, 5f),
                0,
                0,
                DensityUtils.dpToPx(context, 5f),
                0));
        // Runs before the switch listener is attached, so setting the switch's initial state in
        // refreshView cannot reach that listener.
        refreshView();


        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // 已登录且提醒已同步到服务器时，同步开关状态
                if (LoginManager.getInstance().isLogin() && alarm.getServerAlarmId() != 0)
                    ((AlarmDetailPresenter) presenter).updateOpenState(alarm, isChecked ? 1 : 0);

                // Turning on recomputes the reminder time from createTime, persists it, then
                // schedules it through a broadcast.
                if (isChecked) {
                    alarm.setIsOpen(1);

                    RemindConfig remindConfig = new RemindConfig();
                    remindConfig.setCreateRicheng(true);
                    AlarmUtils.updateRemindTime(alarm, alarm.getCreateTime(), remindConfig);
                    AlmanacDataStore.updateAlarm(alarm, alarm.getId());

                    int type = alarm.getType();
                    String action = null;
                    // Maps alarm type to the broadcast action: 1, 4, 2, 5 and 7 each have one; any
                    // other type gets no broadcast but is still saved as open.
                    if (type == 1) {
                        action = "com.tx.txalmanac.richeng";
                    } else if (type == 4) {
                        action = "com.tx.txalmanac_alarmclock";
                    } else if (type == 2) {
                        action = "com.tx.txalmanac.jinianri";
                    } else if (type == 5) {
                        action = "com.tx.txalmanac.birthday";
                    } else if (type == 7) {
                        action = "com.tx.txalmanac.daiban";
                    }
                    if (!TextUtils.isEmpty(action)) {
                        AlarmUtils.broadcastAlarm(context, alarm, action);
                    }
                } else {
                    // Turning off persists only the open flag and cancels the scheduled alarm.
                    alarm.setIsOpen(0);
                    AlmanacDataStore.updateAlarmOpen(0, alarm.getId());
                    AlarmUtils.cancelAlarm(context, alarm);
                }

                // 通知提醒数据已修改
                RemindChangeEvent event = new RemindChangeEvent(alarm);
                // Posted for both on and off, tagged as an edit so listeners refresh this
                // reminder.
                event.setHandleType(RemindHandleType.EDIT.getType());
                EventBus.getDefault().post(event);
            }
        });

        // 日程类型
        if (alarm.getType() == 1) {
            mTvRemindType.setText("日程");
        } else if (alarm.getType() == 2) {
            mTvRemindType.setText("纪念日");
        } else if (alarm.getType() == 5) {
            mTvRemindType.setText("生日");
        } else if (alarm.getType() == 7) {
            mTvRemindType.setText("待办");
        }

        // The subclass setup runs first, then the base class's initListener.
        super.initListener();
    }

    @SuppressLint("DefaultLocale")
    private void refreshView() {
        mTvContent.setText(alarm.getContent());
        // An empty title falls back to the content so the header text is never blank when content
        // exists.
        mTvDetailTitle.setText(TextUtils.isEmpty(alarm.getTitle()) ? alarm.getContent() : alarm.getTitle());


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarm.getCreateTime());

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String week = DateUtils.getWeekName(calendar.get(Calendar.DAY_OF_WEEK));

        // With a lunar start, the lunar line combines the solar year with the stored lunar month
        // and day strings, and the solar line comes from createTime.
        if (alarm.isUseLunarStart()) {
            String solarDate = String.format("%1$d年%2$02d月%3$02d日 %4$s %5$02d:%6$02d", year, month, day, week, hour, minute);
            String lunarData = String.format("%1$d年%2$s%3$s %4$02d:%5$02d", year, alarm.getLunarStartMonth(), alarm.getLunarStartDay(), hour, minute);

            mTvLunar.setText(lunarData);
            mTvTime.setText(solarDate);
        } else {
            String solarDate = String.format("%1$d年%2$02d月%3$02d日 %4$s %5$02d:%6$02d", year, month, day, week, hour, minute);
            // Otherwise the lunar line is derived from the solar date; elements 0, 1 and 2 of the
            // returned array are used as the year, month and day text.
            String[] ls = LunarUtils.solarToLunar(year, month, day);
            String lunarData = String.format("%1$s年%2$s%3$s %4$02d:%5$02d", ls[0], ls[1], ls[2], hour, minute);

            mTvLunar.setText(lunarData);
            mTvTime.setText(solarDate);
        }

        mTvRule.setText(alarm.getAlarmRule());
        mTvRepeat.setText(alarm.getRepeat());
        // Only an open flag of exactly 1 shows as on; any other value shows off.
        if (alarm.getIsOpen() == 1) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }

        // With no custom background, types 1, 5 and 2 get their own default header image; other
        // types keep whatever the layout sets.
        if (TextUtils.isEmpty(alarm.getBgFilePath())) {
            if (alarm.getType() == 1) {
                mIvBg.setImageResource(R.mipmap.remind_detail_header_bg);
            } else if (alarm.getType() == 5) {
                mIvBg.setImageResource(R.mipmap.remind_detail_birthday_header_bg);
            } else if (alarm.getType() == 2) {
                mIvBg.setImageResource(R.mipmap.remind_detail_jinianri_header_bg);
            }
        } else {
            loadHeaderBg();
        }


        // Drops attachments whose local file no longer exists, leaving http paths untouched; the
        // removal acts on the list getFileList returned, and i advances only when nothing was
        // removed, because removal shifts the next item into index i.
        List<FileAddBean> list = alarm.getFileList();
        int i = 0;
        while (i < list.size()) {
            FileAddBean f = list.get(i);
            if (!f.getPath().startsWith("http")) {
                File file = new File(f.getPath());

                if (!file.exists()) {
                    list.remove(i);
                } else {
                    i++;
                }
            } else {
                i++;
            }
        }
        // Groups the attachments by type, highest type first, before display.
        Collections.sort(list, new UserComparatorJDK7());
        if (fileAdapter == null) {
            fileAdapter = new FileAdapter(context, list);
            fileAdapter.setEditable(false);
            fileAdapter.setAddable(false);
            fileAdapter.setAudioPlayerCallback((AudioPlayerCallback) this);
            mRv.setAdapter(fileAdapter);
        } else {
            fileAdapter.setData(list);
            fileAdapter.notifyDataSetChanged();
        }

        // Passes the filtered list for audio download; it is the same list the adapter shows.
        AudioDownloader.getInstance().downloadAudioFiles(list);
    }

    private void cancelCountdown() {
        // Removes every pending tick, which ends the countdown chain.
        handler.removeMessages(0);
    }

    private synchronized void startCountdown() {
        // Clearing first guarantees that at most one tick chain runs, even when onResume and an
        // edit result both start the countdown.
        cancelCountdown();

        // 获取一个当前的时间
        Calendar calendarNow = Calendar.getInstance();
        int cMinute = calendarNow.get(Calendar.SECOND);

        int oriDate;
        int oriMonth;

        Calendar calendarAlarm = Calendar.getInstance();
        calendarAlarm.setTimeInMillis(alarm.getCreateTime());
        // Seconds and milliseconds are zeroed so the target is the exact minute of the reminder.
        calendarAlarm.set(Calendar.SECOND, 0);
        calendarAlarm.set(Calendar.MILLISECOND, 0);

        calendarAlarm.get(Calendar.YEAR);
        oriMonth = calendarAlarm.get(Calendar.MONTH) + 1;
        oriDate = calendarAlarm.get(Calendar.DAY_OF_MONTH);

        int nowMonth = calendarNow.get(Calendar.MONTH) + 1;
        int nowDate = calendarNow.get(Calendar.DAY_OF_MONTH);
        int nowYear = calendarNow.get(Calendar.YEAR);

        // A positive delta means the stored start time itself is still ahead, so the count runs to
        // it directly.
        long delta = calendarAlarm.getTimeInMillis() - calendarNow.getTimeInMillis();
        // Once the start time has passed, a non-repeating reminder shows as expired; a repeating
        // one counts to its next occurrence, computed per repeat value below.
        if (delta <= 0) {
            String repeat = alarm.getRepeat();
            if ("不重复".equals(repeat)) {
                // 提示已过期
                mTvGuoqi.setText("已过期");
                ViewUtils.setInvisible(mGroup);
            } else {
                long calculateMillis;

                if ("按年重复".equals(repeat)) {
                    if (alarm.isUseLunarStart()) {
                        // A yearly lunar repeat counts to the stored lunar month and day in the
                        // lunar year of now while that is still ahead, otherwise in the next lunar
                        // year (near 春节 the lunar year differs from the solar one).
                        int lunarYear = Integer.parseInt(AlmanacUtils.solarToLunar(nowYear, nowMonth, nowDate)[4]);
                        // The solar date for the lunar month and day in lunarYear replaces only
                        // year, month and day, so the alarm's hour and minute stay.
                        FormatSolarBean solar = AlarmUtils.convertLunarToSolar(alarm, lunarYear, oriMonth, oriDate, true, false, false);
                        calendarAlarm.set(solar.getYear(), solar.getMonth() - 1, solar.getDay());
                        if (calendarNow.getTimeInMillis() >= calendarAlarm.getTimeInMillis()) {
                            // Same lunar month and day, converted again with the second flag set,
                            // used when the first result is not ahead of now.
                            solar = AlarmUtils.convertLunarToSolar(alarm, lunarYear, oriMonth, oriDate, true, true, false);
                            calendarAlarm.set(solar.getYear(), solar.getMonth() - 1, solar.getDay());
                        }
                        calculateMillis = calendarAlarm.getTimeInMillis() - calendarNow.getTimeInMillis();
                    } else {
                        // A yearly solar repeat counts to this year's month, day and time while
                        // that is still ahead, otherwise to next year's.
                        calendarAlarm.set(Calendar.YEAR, nowYear);
                        if (calendarNow.getTimeInMillis() >= calendarAlarm.getTimeInMillis()) {
                            calendarAlarm.set(Calendar.YEAR, nowYear + 1);
                        }
                        calculateMillis = calendarAlarm.getTimeInMillis() - calendarNow.getTimeInMillis();
                    }
                } else if ("按月重复".equals(repeat)) {
                    if (alarm.isUseLunarStart()) {
                        // For a monthly lunar repeat, the original date is first moved into the
                        // current year; if that is past, the current month is tried; if that is
                        // past too, the conversion uses today's date with the last flag set.
                        calendarAlarm.set(Calendar.YEAR, nowYear);

                        FormatSolarBean solar;
                        if (calendarNow.getTimeInMillis() > calendarAlarm.getTimeInMillis()) {
                            calendarAlarm.set(Calendar.MONTH, nowMonth - 1);

                            if (calendarNow.getTimeInMillis() > calendarAlarm.getTimeInMillis()) {
                                solar = AlarmUtils.convertLunarToSolar(alarm, nowYear, nowMonth, nowDate, false, false, true);
                            } else {
                                solar = AlarmUtils.convertLunarToSolar(alarm, nowYear, nowMonth, oriDate, false, false, false);
                            }
                        } else {
                            solar = AlarmUtils.convertLunarToSolar(alarm, nowYear, oriMonth, oriDate, false, false, false);
                        }
                        // Only the converted date is applied; hour and minute still come from the
                        // stored start time.
                        calendarAlarm.set(Calendar.YEAR, solar.getYear());
                        calendarAlarm.set(Calendar.MONTH, solar.getMonth() - 1);
                        calendarAlarm.set(Calendar.DAY_OF_MONTH, solar.getDay());

                        calculateMillis = calendarAlarm.getTimeInMillis() - calendarNow.getTimeInMillis();
                    } else {
                        calendarAlarm.set(Calendar.YEAR, nowYear);
                        // The original day and time in the current month while still ahead,
                        // otherwise in the next month (December rolls into next January).
                        calendarAlarm.set(Calendar.MONTH, nowMonth - 1);
                        // Example: a reminder first set on 15 January at 09:00, checked on 20
                        // March, becomes 15 March 09:00, which is past, so one month is added to
                        // give 15 April 09:00.
                        if (calendarNow.getTimeInMillis() >= calendarAlarm.getTimeInMillis()) {
                            calendarAlarm.add(Calendar.MONTH, 1);
                        }
                        calculateMillis = calendarAlarm.getTimeInMillis() - calendarNow.getTimeInMillis();
                    }
                } else {
                    // Weekly and other repeats keep the alarm's hour and minute and move the date
                    // to today plus the offset for the next matching weekday, today included;
                    // when today's time has passed, the next matching day from tomorrow on.
                    int nowDay = calendarNow.get(Calendar.DAY_OF_WEEK);
                    // DAY_OF_WEEK numbering is 1 for Sunday through 7 for Saturday.
                    int offset = AlarmUtils.getNextWeekOffset(nowDay, repeat);
                    calendarAlarm.set(Calendar.YEAR, nowYear);
                    calendarAlarm.set(Calendar.MONTH, nowMonth - 1);
                    calendarAlarm.set(Calendar.DAY_OF_MONTH, nowDate);
                    calendarAlarm.add(Calendar.DAY_OF_MONTH, offset);
                    if (calendarNow.getTimeInMillis() >= calendarAlarm.getTimeInMillis()) {
                        // nowDay % 7 + 1 is tomorrow's weekday, wrapping Saturday (7) to Sunday
                        // (1); the extra 1 counts the step from today to tomorrow.
                        calendarAlarm.add(Calendar.DAY_OF_MONTH, AlarmUtils.getNextWeekOffset(nowDay % 7 + 1, repeat) + 1);
                    }
                    calculateMillis = calendarAlarm.getTimeInMillis() - calendarNow.getTimeInMillis();
                }

                // Displays the remaining time to the computed occurrence.
                updateCountdown(calculateMillis);
            }


        } else {
            // 设置倒计时
            updateCountdown(delta);

            // 定时刷新倒计时
            Message msg = Message.obtain();
            // Queues the first tick carrying calendarAlarm; handleMessage recomputes the remaining
            // time from this Calendar on every later tick.
            msg.what = 0;
            msg.obj = calendarAlarm;
            int delay = 60 - cMinute;

            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * 更新倒计时
     *
     * @param delta 距离提醒时间的毫秒数
     * @return 是否已过期
     */
    private boolean updateCountdown(long delta) {
        // Shows the two largest non-zero units, reusing the two number views and relabelling them;
        // for example 90,061,000 ms is 1 day, so it shows "01" 天 "01" 时, while 3,725,000 ms shows
        // "01" 时 "02" 分.
        long day = delta / (3600 * 24 * 1000);
        long hour;
        long minute;
        long second;
        boolean outOfTime = false;
        if (day == 0) {
            hour = delta / (3600 * 1000);

            if (hour == 0) {
                minute = delta / (60 * 1000);

                if (minute == 0) {
                    // Under one minute, for example 45,500 ms, the seconds are 45, shown as "00" 分
                    // "45" 秒.
                    second = delta % (60 * 1000) / 1000;

                    // Less than one whole second left counts as expired, and the true return value
                    // stops the Handler from re-posting.
                    if (second == 0) {
                        // 过期
                        mTvGuoqi.setText("已过期");
                        ViewUtils.setInvisible(mGroup);
                        String repeat = alarm.getRepeat();
                        if ("不重复".equals(repeat)) {
                            switchButton.setChecked(false);
                        }

                        outOfTime = true;
                    } else {
                        String mu = String.format("%1$02d", 0);
                        String se = String.format("%1$02d", second);

                        ViewUtils.setVisible(mGroup);
                        // 显示还有
                        mTvMinute.setText(mu);
                        mTvSecond.setText(se);
                        mTvGuoqi.setText("还有");
                        mTvMinuteTitle.setText("分");
                        mTvSecondTitle.setText("秒");

                    }
                } else {
                    String mu = String.format("%1$02d", minute);
                    second = delta % (60 * 1000) / 1000;
                    String se = String.format("%1$02d", second);

                    ViewUtils.setVisible(mGroup);
                    // 显示还有
                    mTvMinute.setText(mu);
                    mTvSecond.setText(se);
                    mTvGuoqi.setText("还有");
                    mTvMinuteTitle.setText("分");
                    mTvSecondTitle.setText("秒");

                }
            } else {
                String mu = String.format("%1$02d", hour);
                // Minutes left after whole hours: 3,725,000 % 3,600,000 = 125,000, divided by
                // 60,000 gives 2.
                minute = delta % (3600 * 1000) / (60 * 1000);
                String se = String.format("%1$02d", minute);

                ViewUtils.setVisible(mGroup);
                // 显示还有
                mTvMinute.setText(mu);
                mTvSecond.setText(se);
                mTvGuoqi.setText("还有");
                mTvMinuteTitle.setText("时");
                mTvSecondTitle.setText("分");
            }
        } else {
            String mu = String.format("%1$02d", day);
            // Hours left after whole days, shown in the second slot with the 时 label.
            hour = delta % (3600 * 24 * 1000) / (3600 * 1000);
            String se = String.format("%1$02d", hour);

            ViewUtils.setVisible(mGroup);
            // 显示还有
            mTvMinute.setText(mu);
            mTvSecond.setText(se);
            mTvGuoqi.setText("还有");
            mTvMinuteTitle.setText("天");
            mTvSecondTitle.setText("时");
        }

        return outOfTime;
    }

    /**
     * Handles the header edit button and the background picker.
     */
    @OnClick({R.id.iv_header_right, R.id.iv_choose_bg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_choose_bg:
                // 选择背景图片
                FileAddDialog dialog = new FileAddDialog(context);
                // Mode 8 selects the dialog's background-picking variant; the choice comes back
                // through the AvatarSourceListener callbacks onCameraSelected, onAlbumSelected and
                // onRecordSelected.
                dialog.setMode(8);
                dialog.setListener(this);
                dialog.show();

                break;
            case R.id.iv_header_right:
                // 编辑
                AddBianqianActivity.startWithAlarm(this, alarm.getType(), alarm, 26);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The countdown runs only while the screen is in the foreground; onStop clears it.
        startCountdown();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelCountdown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An edit result replaces the whole alarm, redraws every view and restarts the countdown
        // for the new time.
        if (requestCode == 26 && resultCode == RESULT_OK) {
            if (data != null) {
                // The result is read under "alarmBean", the same key this screen uses for its own
                // result in back().
                AlarmBean b = (AlarmBean) data.getSerializableExtra("alarmBean");
                alarm = b;
                refreshView();

                // 开始计时
                startCountdown();
                edited = true;
            }
        } else if (requestCode == 18 && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("image_list");
                if (images != null && images.size() > 0) {
                    onImagePicked(images.get(0));
                }
            }
        } else if (requestCode == 211 && resultCode == RESULT_OK) {
            // Matches the camera request code used in prepareCameraImage; the loading dialog stays
            // up until onAlarmSaved or showSaveError dismisses it.
            LoadingUtils.show(context, "图片保存中，请稍候...", true);
            ImageItem image = new ImageItem();
            image.imagePath = cameraImagePath;

            onImagePicked(image);
        }
    }

    /**
     * Passes the image path and the current alarm to the presenter, which reports back through
     * onAlarmSaved or showSaveError.
     */
    public void onImagePicked(ImageItem image) {
        ((AlarmDetailPresenter) presenter).saveAlarm(image.imagePath, alarm);
    }


    @Override
    public void back(View v) {
        // The caller gets RESULT_OK with the updated alarm only after an edit; otherwise the
        // screen just closes with the default result.
        if (edited) {
            Intent result = new Intent();
            result.putExtra("alarmBean", alarm);
            setResult(RESULT_OK, result);
        }

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Routes the hardware back key through back() so the edit result is returned the same
            // way as the header button.
            back(null);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCameraSelected() {
        // Camera use goes through the permission helper; once permission is granted,
        // onPermissionGranted starts the capture.
        PermissionHelper.handleCamera(this);
    }

    public void prepareCameraImage() {
        // Stores the output path returned for request 211 so the result handler can build an
        // ImageItem from it.
        cameraImagePath = CameraUtils.takePhoto(this,
                211,
                "com.tx.txalmanac.fileprovider");
    }

    @Override
    public void onRecordSelected() {

    }

    @Override
    public void onAlbumSelected() {
        // Picks at most one image from the album, with no cropping and no camera tile.
        new PictureLauncherBuilder(this)
                .crop(false)
                .showCamera(false)
                .multiSelect(false)
                .maxCount(1)
                .build().start();
    }

    @Override
    public void onPermissionGranted(int permsReq) {
        super.onPermissionGranted(permsReq);
        // Any granted permission request starts the camera capture.
        prepareCameraImage();
    }

    @Override
    public void onAlarmSaved(AlarmBean alarm) {
        LoadingUtils.dismiss();
        // Only the background path is copied from the saved bean into the field; the parameter
        // shadows the field of the same name.
        this.alarm.setBgFilePath(alarm.getBgFilePath());

        EventBus.getDefault().post(new RemindChangeBgEvent(this.alarm));
        loadHeaderBg();
    }

    @Override
    public void showSaveError(int code, String msg, boolean alterLocal) {
        LoadingUtils.dismiss();
        // When alterLocal is set the error is only shown as a toast; otherwise the change event is
        // still posted and the header reloaded from the current path.
        if (alterLocal) {
            ToastUtils.show(context, msg);
        } else {
            EventBus.getDefault().post(new RemindChangeBgEvent(this.alarm));
            loadHeaderBg();
        }
    }

    /**
     * 加载头部背景
     */
    private void loadHeaderBg() {
        // Callers reach this only with a non-empty path; refreshView checks that before calling.
        String bgUrl = alarm.getBgFilePath();
        LogUtils.debug("app", "bgfile:" + bgUrl);

        if (alarm.getType() == 1) {
            // Local paths are turned into file URIs for the image loader, while http URLs pass
            // through unchanged; each type uses its default image as both placeholder and error
            // image, and other types are not loaded.
            if (!bgUrl.startsWith("http")) {
                bgUrl = "file:///" + bgUrl;
            }

            ImageLoadUtils.loadImage(context, bgUrl, mIvBg, R.mipmap.remind_detail_header_bg, R.mipmap.remind_detail_header_bg);
        } else if (alarm.getType() == 5) {
            if (!bgUrl.startsWith("http")) {
                bgUrl = "file:///" + bgUrl;
            }

            ImageLoadUtils.loadImage(context, bgUrl, mIvBg, R.mipmap.remind_detail_birthday_header_bg, R.mipmap.remind_detail_birthday_header_bg);
        } else if (alarm.getType() == 2) {
            if (!bgUrl.startsWith("http")) {
                bgUrl = "file:///" + bgUrl;
            }

            ImageLoadUtils.loadImage(context, bgUrl, mIvBg, R.mipmap.remind_detail_jinianri_header_bg, R.mipmap.remind_detail_jinianri_header_bg);
        }
    }

    @Override
    public void onNetworkError() {

    }

    // 按文件类型降序排列
    class UserComparatorJDK7 implements Comparator<FileAddBean> {
        @Override
        public int compare(FileAddBean u1, FileAddBean u2) {
            // Subtracting the types gives a descending order, so higher types come first.
            return u2.getType() - u1.getType();
        }
    }

    /**
     * Protected so a subclass can return its own AlarmDetailPresenter.
     */
    protected AlarmDetailPresenter newPresenter() {
        return new AlarmDetailPresenter();
    }
}
