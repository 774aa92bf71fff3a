/*
 * Schedules, snoozes and cancels reminder alarms through AlarmManager, works out each alarm's next
 * remind time from its rule and repeat strings, uploads local attachments, and keeps alarm lists
 * in step. To schedule, an alarm is turned into JSON, put in a broadcast for CommonReceiver, and
 * wrapped in a PendingIntent whose request code is the alarm id. scheduleExact then cancels
 * whatever is registered under that id and records the new PendingIntent in the static
 * pendingIntents map, so the map holds at most one live entry per id. updateRemindTime fills in
 * remindTime and isOpen, and hands creation times already in the past to computeRemindTime. The
 * upload methods block on execute() while they wait for the server.
 */
package com.tx.txalmanac.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.JsonUtils;
import com.dh.commonutilslib.LogUtils;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.BeforeRemindBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.bean.FormatSolarBean;
import com.tx.txalmanac.bean.ImageUploadItem;
import com.tx.txalmanac.bean.RemindConfig;
import com.tx.txalmanac.enums.FileType;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.receiver.CommonReceiver;
import com.tx.txalmanac.service.AlarmService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 闹钟设置工具类
 */
public class AlarmUtils {
    /**
     * 已经启动等待启动的定时器
     */
    private static Map<Integer, PendingIntent> pendingIntents = new HashMap<>();

    /**
     * Shared static list of alarms; in this class cancelAlarm only removes from it, matching
     * elements by equals.
     */
    public static LinkedList<AlarmBean> alarmList = new LinkedList<>();

    /**
     * 提醒 闹钟广播 + RTC 精确唤醒
     * @param context
     * @param alarm
     * @param action
     */
    public static void broadcastAlarm(Context context, AlarmBean alarm, String action) {

        // Closed alarms are skipped before anything is built. Nothing is cancelled here either, so
        // an alarm scheduled earlier under this id stays set until cancelAlarm runs.
        if (alarm.getIsOpen() == 0) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(action);
        intent.setClass(context.getApplicationContext(), CommonReceiver.class);
        // serializeNulls writes null fields as explicit nulls, so the receiver sees every field
        // key in the JSON.
        intent.putExtra("alarmBean", new com.google.gson.GsonBuilder().serializeNulls().create().toJson(alarm));

        // With the alarm id as request code and FLAG_UPDATE_CURRENT, a matching PendingIntent for
        // the same action is reused and its extras are replaced, so the receiver gets the latest
        // JSON. FLAG_IMMUTABLE is required for apps that target Android 12 and later.
        PendingIntent pt = PendingIntent.getBroadcast(context.getApplicationContext(),
                alarm.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        long remindTime = alarm.getRemindTime();

        // A remind time that is not in the future is dropped silently, and no alarm is set.
        if (remindTime > System.currentTimeMillis()) {
            scheduleExact(context, alarm, remindTime, pt);
        }
    }

    /**
     * 将农历日期转换为阳历
     *
     * @param alarm
     * @param year
     * @param month
     * @param day
     * @param isRepetition
     * @param isAdd
     * @param isMonth
     */
    public static FormatSolarBean convertLunarToSolar(AlarmBean
            alarm, int year, int month, int
            day, boolean
            isRepetition, boolean
            isAdd, boolean isMonth) {
        FormatSolarBean formatSolarBean;
        String strMonth;
        String strDay;
        // 1-based positions in LUNAR_MONTHS and LUNAR_DAYS. Each stays 1 when its name is not
        // found by the loops below.
        int monIndex = 1;
        int dayIndex = 1;
        // In repeat mode both the month and day names come from the alarm's stored lunar start.
        // Otherwise the month comes from the lunar form of the given solar date, and the day name
        // still comes from the alarm.
        if (isRepetition) {//重复设置，拿之前设置的农历日期
            strMonth = alarm.getLunarStartMonth();
            strDay = alarm.getLunarStartDay();
        } else {//非重复闹钟项
            //获取指定阳历日期的农历
            String[] lunarDate = AlmanacUtils.solarToLunar(year, month, day);
            strMonth = lunarDate[0];
            strDay = alarm.getLunarStartDay();
        }

        // 未找到时默认为第一个月、第一天
        for (int i = 0; i < AlmanacUtils.LUNAR_MONTHS.length; i++) {
            if (AlmanacUtils.LUNAR_MONTHS[i].equals(strMonth)) {
                monIndex = i + 1;
                break;
            }
        }
        for (int i = 0; i < AlmanacUtils.LUNAR_DAYS.length; i++) {
            if (AlmanacUtils.LUNAR_DAYS[i].equals(strDay)) {
                dayIndex = i + 1;
                break;
            }
        }

        // A repeating alarm with isAdd moves one lunar year ahead. A non-repeating one with
        // isMonth moves one lunar month ahead and wraps at year end: month 12 of year Y becomes
        // month 1 of Y+1.
        if (isRepetition) {
            if (isAdd) {
                year += 1;
            }
        } else if (isMonth) {
            if (monIndex == 12) {
                year += 1;
                monIndex = 1;
            } else {
                monIndex += 1;
            }
        }
        // Only day 30 is clamped to the real month length. If getLunarMonthDays returns 29, day 30
        // becomes 29, so lunarToSolar always gets a day that exists in that month.
        if (dayIndex == 30) {
            int days = AlmanacUtils.getLunarMonthDays(year, monIndex);
            if (days < 30) {
                dayIndex = days;
            }
        }
        // 转成阳历
        int[] intMonDay = AlmanacUtils.lunarToSolar(year, monIndex, dayIndex);
        // The solar year, month and day are read from positions 0, 1 and 2 of lunarToSolar's
        // result. The lunar names come from the adjusted indices, so they can differ from the
        // alarm's stored names after a month step or a clamp.
        formatSolarBean = new FormatSolarBean();
        formatSolarBean.setYear(intMonDay[0]);
        formatSolarBean.setMonth(intMonDay[1]);
        formatSolarBean.setDay(intMonDay[2]);
        formatSolarBean.setLunarMonth(AlmanacUtils.LUNAR_MONTHS[monIndex - 1]);
        formatSolarBean.setLunarDay(AlmanacUtils.LUNAR_DAYS[dayIndex - 1]);
        return formatSolarBean;
    }

    /**
     * 闹钟提醒时间再延后
     *
     * @param context
     * @param alarm
     */
    public static void snoozeAlarm(Context context, AlarmBean alarm) {
        Calendar calendar = Calendar.getInstance();
        long delayTime = alarm.getDelayTime();
        // A delay of 0 means unset and falls back to 5 minutes (300000 ms).
        if (delayTime == 0) {
            delayTime = 5 * 60 * 1000;
        }
        // The relative delay becomes an absolute trigger time: now plus delay.
        delayTime += calendar.getTimeInMillis();
        calendar.setTimeInMillis(delayTime);
        // The snooze time is stored both on the bean and in the database. scheduleExact reads
        // holdOnRemindTime for type 4 alarms, and here it equals the trigger passed in.
        alarm.setHoldOn(true);
        alarm.setHoldOnRemindTime(delayTime);
        //更新数据库的闹钟信息
        AlmanacDataStore.updateHoldOn(true, delayTime, alarm.getId());
        //准备pendingintent
        Intent intent = new Intent();
        // This action differs from the one broadcastAlarm is given, so the receiver can tell a
        // snoozed ring apart. The request code is still the alarm id, so scheduleExact replaces
        // the earlier entry for this alarm.
        intent.setAction("com.tx.txalmanac.clockhold");
        intent.setClass(context, CommonReceiver.class);
        // Serialised after the holdOn fields are set, so the receiver's copy carries the snooze
        // state.
        intent.putExtra("alarmBean", new com.google.gson.GsonBuilder().serializeNulls().create().toJson(alarm));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                alarm.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        //重新设置定时器
        scheduleExact(context, alarm, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * 精确唤醒定时器
     *
     * @param context
     * @param bean
     * @param triggerAtMillis
     * @param operation
     */
    private static void scheduleExact(Context context, AlarmBean bean, long triggerAtMillis, PendingIntent operation) {
        // For a snoozed type 4 alarm with a non-zero holdOnRemindTime, the stored snooze time
        // overrides the trigger passed in. broadcastAlarm therefore fires such an alarm at its
        // snooze time, not at remindTime.
        if (bean.getType() == 4 && bean.isHoldOn()) {
            if (bean.getHoldOnRemindTime() != 0) {
                triggerAtMillis = bean.getHoldOnRemindTime();
                String time = DateUtils.format(triggerAtMillis, "yyyy-MM-dd HH:mm");
                LogUtils.log("", "稍后响铃闹钟的时间：" + time);
            }
        }
        int clkId = bean.getId();
        // cancelAlarm has to run before the put, because it removes and cancels the previous
        // PendingIntent for this id. It also starts AlarmService with flag 1, releases the wake
        // lock and removes the bean from alarmList.
        cancelAlarm(context, bean);
        pendingIntents.put(clkId, operation);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 23 the AllowWhileIdle variants are used, so the alarm can still fire while the
        // device is in Doze.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // Without the exact-alarm grant (Android 12+) the alarm is set inexactly rather than failing.
            if (android.os.Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
            }
        } else {
            // On API 19 to 22, setExact is tried first. If it throws, the alarm falls back to set.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                try {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
                }
            } else {
                // Below API 19, set is used.
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
            }
        }
    }

    /**
     * 取消闹钟
     *
     * @param context
     * @param alarm
     */
    public static void cancelAlarm(Context context, AlarmBean alarm) {
        Intent alarmService = new Intent(context, AlarmService
                .class);
        // AlarmService is started with the extra flag set to 1 before the wake lock for this id is
        // released.
        alarmService.putExtra("flag", 1);
        try {
            context.startService(alarmService);
        } catch (IllegalStateException e) {
            // Android 8+ refuses to start a service from the background; nothing is ringing then.
        }
        try {
            // The wake lock is keyed by alarm id. A failure to release is only logged, so the
            // cancel still goes on.
            WakeLock.release(alarm.getId());
        } catch (WakeLock.WakeLockException e) {
            e.printStackTrace();
        }
        // LinkedList.remove(Object) removes only the first element equal to alarm, using
        // AlarmBean.equals.
        alarmList.remove(alarm);
        PendingIntent currentPendingIntent;
        // The map is keyed by the boxed alarm id. A null result means nothing was scheduled
        // through this class for that id, and AlarmManager is left untouched.
        currentPendingIntent = pendingIntents.remove(Integer.valueOf(alarm
                .getId()));
        if (currentPendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                    .ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(currentPendingIntent);
            }
        }
    }

    /**
     * @param today     星期几?1:天、2:周一...
     * @param condition 重复哪天?
     * @return 到最近重复日的天数偏移
     */
    public static int getNextWeekOffset(int today, String condition) {
        // condition is a comma-separated list such as "每周一,每周五". today uses Calendar.DAY_OF_WEEK
        // numbering, where 1 is Sunday and 7 is Saturday.
        String[] weekArray = condition.split(",");
        String dayNum;
        int minDay = -1;
        for (int i = 0; i < weekArray.length; i++) {
            dayNum = weekArray[i];
            int weekday = "每周一".equals(dayNum) ? 2 : "每周二".equals(dayNum) ? 3 : "每周三".equals
                    (dayNum) ? 4 : "每周四".equals(dayNum) ? 5 : "每周五".equals(dayNum) ? 6 : "每周六".equals
                    (dayNum) ? 7 : "每周日".equals(dayNum) ? 1 : 0;
            // Example: today = 4 (Wednesday) and the condition is "每周一,每周五". 每周一 maps to 2, and 2
            // − 4 < 0, so the step is 2 + 7 − 4 = 5. 每周五 maps to 6, so the step is 6 − 4 = 2. The
            // minimum, 2, is returned.
            minDay = minDayOffset(today, minDay, weekday);
        }
        return minDay;
    }

    /*最小天数偏移*/
    private static int minDayOffset(int today, int minDay, int weekday) {
        // -1 means no candidate yet. The same weekday gives 0, a later weekday gives the plain
        // difference, and an earlier one wraps into next week. Each step therefore lies in 0..6
        // for weekdays 1..7, and the smallest step is kept.
        if (weekday == today) {
            int step = weekday - today;
            if (minDay == -1) {
                minDay = step;
            } else {
                if (minDay > step) {
                    minDay = step;
                }
            }
        } else if (weekday - today > 0) {
            int step = weekday - today;
            if (minDay == -1) {
                minDay = step;
            } else {
                if (minDay > step) {
                    minDay = step;
                }
            }
        } else if (weekday - today < 0) {
            int step = weekday + 7 - today;
            if (minDay == -1) {
                minDay = step;
            } else {
                if (minDay > step) {
                    minDay = step;
                }
            }
        }
        return minDay;
    }

    /*更新提醒时间*/
    public static void updateRemindTime(AlarmBean alarm, long mCreateTime, RemindConfig config) {
        String alarmRule = alarm.getAlarmRule();
        List<BeforeRemindBean> beforeRemindList = new ArrayList<>();
        if (alarmRule == null) {
            alarmRule = "";
        }
        // Each comma-separated rule becomes one BeforeRemindBean with its lead time: 5 min =
        // 300000 ms, 15 min = 900000, 30 min = 1800000, one day = 86400000, three days =
        // 259200000. An unrecognised rule is still added, with no values set here.
        String[] alarmRules = alarmRule.split(",");
        for (int i = 0; i < alarmRules.length; i++) {
            String rule = alarmRules[i];
            BeforeRemindBean beforeRemindBean = new BeforeRemindBean();
            if (rule.equals("正点提醒")) {
                beforeRemindBean.setBeforeRule("正点提醒");
                beforeRemindBean.setBeforTime(0);
            } else if (rule.equals("不提醒")) {
                beforeRemindBean.setBeforeRule("不提醒");
                beforeRemindBean.setBeforTime(0);
            } else if (rule.equals("提前5分钟")) {
                beforeRemindBean.setBeforeRule("提前5分钟");
                beforeRemindBean.setBeforTime(5 * 60 * 1000);
            } else if (rule.equals("提前15分钟")) {
                beforeRemindBean.setBeforeRule("提前15分钟");
                beforeRemindBean.setBeforTime(15 * 60 * 1000);
            } else if (rule.equals("提前30分钟")) {
                beforeRemindBean.setBeforeRule("提前30分钟");
                beforeRemindBean.setBeforTime(30 * 60 * 1000);
            } else if (rule.equals("提前一天")) {
                beforeRemindBean.setBeforeRule("提前一天");
                beforeRemindBean.setBeforTime(24 * 60 * 60 * 1000);
            } else if (rule.equals("提前三天")) {
                beforeRemindBean.setBeforeRule("提前三天");
                beforeRemindBean.setBeforTime(3 * 24 * 60 * 60 * 1000);
            }
            beforeRemindList.add(beforeRemindBean);
        }
        /*按时间升序排序*/
        Collections.sort(beforeRemindList, new Comparator<BeforeRemindBean>() {
            @Override
            public int compare(BeforeRemindBean lhs, BeforeRemindBean rhs) {
                // The largest difference between these lead times, 259200000, fits in an int. The
                // ascending order lets the loops below take the last fitting entry as the largest
                // lead time that fits.
                return (int) (lhs.getBeforTime() - rhs.getBeforTime());
            }
        });

        String repeat = alarm.getRepeat();
        if (repeat == null) {
            repeat = "";
        }
        // A null or empty rule closes the alarm and sets its remind time to the creation time.
        if (alarmRule.equals("")) {
            alarm.setToDefault("isOpen");
            alarm.setIsOpen(0);
            alarm.setRemindTime(mCreateTime);
        } else {
            long currentTime = System.currentTimeMillis();
            LogUtils.log("", "currentTime:" + currentTime);
            LogUtils.log("", "mCreateTime:" + mCreateTime);
            LogUtils.log("", "mCreateTime > currentTime:" + (mCreateTime > currentTime));
            // This path needs three things: alarm creation is enabled in config, the alarm
            // repeats, and the creation time is still in the future. If today's weekday name is
            // not among the repeat entries, the alarm jumps to the nearest listed weekday.
            if (config.isCreateNaozhong() && !"不重复".equals(repeat) && mCreateTime > currentTime) {
                String[] strings = repeat.split(",");
                List<String> stringList = Arrays.asList(strings);
                Calendar calendar1 = Calendar.getInstance();
                int currDay = calendar1.get(Calendar.DAY_OF_WEEK);
                if (!stringList.contains(DateUtils.getWeekName(currDay))) {
                    // 0 doubles as "unset", and the loop keeps the smallest offset. Example: today
                    // Friday (6) and repeat "周一,周三". Monday gives 2 + 7 − 6 = 3 and Wednesday
                    // gives 4 + 7 − 6 = 5, so the result is 3.
                    int minDay = 0; /*新建闹钟的时候，当重复提醒时间选取之后，判断当前是否
                    应该响铃，如果不是，再计算当前时间到重复提醒时间的差值，累计加到当前日期上，并设置闹钟时间，闹钟开启*/
                    for (int j = 0; j < strings.length; j++) {
                        String day = strings[j];
                        int itemDay = 1;
                        if (day.contains("周一")) {
                            itemDay = 2;
                        } else if (day.contains("周二")) {
                            itemDay = 3;
                        } else if (day.contains("周三")) {
                            itemDay = 4;
                        } else if (day.contains("周四")) {
                            itemDay = 5;
                        } else if (day.contains("周五")) {
                            itemDay = 6;
                        } else if (day.contains("周六")) {
                            itemDay = 7;
                        } else if (day.contains("周日")) {
                            itemDay = 1;
                        }
                        int tempDay = 0;
                        if (itemDay >= currDay) {
                            tempDay = java.lang.Math.abs(itemDay - currDay);
                        } else {
                            tempDay = java.lang.Math.abs(itemDay + (7 - currDay));
                        }
                        if (minDay != 0 && minDay > tempDay) {
                            minDay = tempDay;
                        } else if (minDay == 0) {
                            minDay = tempDay;
                        }
                    }

                    int currYear = calendar1.get(Calendar.YEAR);
                    int currMonth = calendar1.get(Calendar.MONTH) + 1;
                    int currDayOfMonth = calendar1.get(Calendar.DATE);

                    // The clock time comes from mCreateTime and the date from today, then minDay
                    // days are added. Lead times are not applied on this path.
                    calendar1.setTimeInMillis(mCreateTime);
                    calendar1.set(Calendar.YEAR, currYear);
                    calendar1.set(Calendar.MONTH, currMonth - 1);
                    calendar1.set(Calendar.DATE, currDayOfMonth);
                    calendar1.add(Calendar.DATE, minDay);

                    alarm.setRemindTime(calendar1.getTimeInMillis());
                    alarm.setIsOpen(1);
                    // The early return skips the lead-time logic below.
                    return;
                }
            }
            // Example: creation 20 minutes ahead with rules 正点提醒, 提前5分钟 and 提前30分钟, sorted as 0, 5
            // and 30 minutes. The gap of 20 minutes exceeds 0 and 5 but not 30, so the 5-minute
            // lead wins and the reminder falls 15 minutes from now.
            if (mCreateTime > currentTime) {
                long createWithCurrTimeGap = mCreateTime - currentTime;
                // 取提前时间小于剩余时间的最后一项
                BeforeRemindBean deBeforeRemindBean = null;
                for (BeforeRemindBean remindBean : beforeRemindList) {
                    if (createWithCurrTimeGap > remindBean.getBeforTime()) {
                        deBeforeRemindBean = remindBean;
                    }
                }
                if (deBeforeRemindBean == null) {
                    alarm.setRemindTime(mCreateTime);
                    alarm.setIsOpen(1);
                } else {
                    alarm.setIsOpen(1);
                    alarm.setRemindTime(mCreateTime - deBeforeRemindBean.getBeforTime());
                }
            } else {
                // A creation time at or before now is moved to its next occurrence according to
                // repeat.
                computeRemindTime(alarm, currentTime, repeat, mCreateTime, beforeRemindList,
                        config);
            }
        }
    }

    private static void computeRemindTime(AlarmBean alarm, long currentTime, String repeat,
                                          long mCreateTime, List<BeforeRemindBean> beforeRemindList,
                                          RemindConfig config) {
        // With alarm creation enabled in config, the creation clock time is moved onto today with
        // seconds and milliseconds zeroed. A day is added while it is still before now. Example:
        // now 10:00 and created at 08:30 gives tomorrow at 08:30. With creation disabled, the
        // alarm is closed instead.
        if (repeat.equals("不重复")) {
            if (config.isCreateNaozhong()) {
                Calendar calendar1 = Calendar.getInstance();
                int currYear = calendar1.get(Calendar.YEAR);
                int currMonth = calendar1.get(Calendar.MONTH) + 1;
                int currDay = calendar1.get(Calendar.DATE);

                calendar1.setTimeInMillis(mCreateTime);
                calendar1.set(Calendar.YEAR, currYear);
                calendar1.set(Calendar.MONTH, currMonth - 1);
                calendar1.set(Calendar.DATE, currDay);
                calendar1.set(Calendar.SECOND, 0);
                calendar1.set(Calendar.MILLISECOND, 0);
                long time = calendar1.getTimeInMillis();
                while (time < currentTime) {
                    calendar1.add(Calendar.DATE, +1);
                    time = calendar1.getTimeInMillis();
                }
                alarm.setRemindTime(time);
                alarm.setIsOpen(1);
            } else {
                alarm.setRemindTime(mCreateTime);
                alarm.setToDefault("isOpen");
                alarm.setIsOpen(0);
            }
        } else if (repeat.equals("按年重复")) {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(mCreateTime);
            calendar1.add(Calendar.YEAR, +1);
            long time = calendar1.getTimeInMillis();
            while (time < currentTime) {
                calendar1.add(Calendar.YEAR, +1);
                time = calendar1.getTimeInMillis();
            }

            long timeGap = time - currentTime;
            BeforeRemindBean deBeforeRemindBean = null;
            for (BeforeRemindBean remindBean : beforeRemindList) {
                if (timeGap > remindBean.getBeforTime()) {
                    deBeforeRemindBean = remindBean;
                }
            }
            if (deBeforeRemindBean == null) {
                alarm.setRemindTime(time);
                alarm.setIsOpen(1);
            } else {
                alarm.setIsOpen(1);
                alarm.setRemindTime(time - deBeforeRemindBean.getBeforTime());
            }
        } else if (repeat.equals("按月重复")) {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(mCreateTime);
            calendar1.add(Calendar.MONTH, +1);
            long time = calendar1.getTimeInMillis();
            while (time < currentTime) {
                calendar1.add(Calendar.MONTH, +1);
                time = calendar1.getTimeInMillis();
            }

            long timeGap = time - currentTime;
            BeforeRemindBean deBeforeRemindBean = null;
            for (BeforeRemindBean remindBean : beforeRemindList) {
                if (timeGap > remindBean.getBeforTime()) {
                    deBeforeRemindBean = remindBean;
                }
            }
            if (deBeforeRemindBean == null) {
                alarm.setRemindTime(time);
                alarm.setIsOpen(1);
            } else {
                alarm.setIsOpen(1);
                alarm.setRemindTime(time - deBeforeRemindBean.getBeforTime());
            }
        } else {

            String[] strings = repeat.split(",");
            Calendar calendar1 = Calendar.getInstance();
            int currDay = calendar1.get(Calendar.DAY_OF_WEEK);
            int minDay = 0;
            for (int j = 0; j < strings.length; j++) {
                String day = strings[j];
                int itemDay = 1;
                if (day.contains("周一")) {
                    itemDay = 2;
                } else if (day.contains("周二")) {
                    itemDay = 3;
                } else if (day.contains("周三")) {
                    itemDay = 4;
                } else if (day.contains("周四")) {
                    itemDay = 5;
                } else if (day.contains("周五")) {
                    itemDay = 6;
                } else if (day.contains("周六")) {
                    itemDay = 7;
                } else if (day.contains("周日")) {
                    itemDay = 1;
                }
                int tempDay = 0;
                // Unlike the check in updateRemindTime, this uses a strict comparison, so today's
                // own weekday gives a full week. Example: today Monday (2) with repeat "周一" gives
                // 2 + 7 − 2 = 7.
                if (itemDay > currDay) {
                    tempDay = java.lang.Math.abs(itemDay - currDay);
                } else {
                    tempDay = java.lang.Math.abs(itemDay + (7 - currDay));
                }
                if (minDay != 0 && minDay > tempDay) {
                    minDay = tempDay;
                } else if (minDay == 0) {
                    minDay = tempDay;
                }
            }

            int currYear = calendar1.get(Calendar.YEAR);
            int currMonth = calendar1.get(Calendar.MONTH) + 1;
            int currDayOfMonth = calendar1.get(Calendar.DATE);

            // The time of day comes from mCreateTime and the date is today plus the nearest
            // weekday offset. The fitting lead time is then subtracted, as in the other repeat
            // cases.
            calendar1.setTimeInMillis(mCreateTime);
            calendar1.set(Calendar.YEAR, currYear);
            calendar1.set(Calendar.MONTH, currMonth - 1);
            calendar1.set(Calendar.DATE, currDayOfMonth);
            calendar1.add(Calendar.DATE, minDay);

            long time = calendar1.getTimeInMillis();

            long timeGap = time - currentTime;
            BeforeRemindBean deBeforeRemindBean = null;
            for (BeforeRemindBean remindBean : beforeRemindList) {
                if (timeGap > remindBean.getBeforTime()) {
                    deBeforeRemindBean = remindBean;
                }
            }
            if (deBeforeRemindBean == null) {
                alarm.setRemindTime(time);
                alarm.setIsOpen(1);
            } else {
                alarm.setIsOpen(1);
                alarm.setRemindTime(time - deBeforeRemindBean.getBeforTime());
            }
        }
    }

    /*清除所有异步上传的替换出来的附件*/
    public static void cleanAllAlarmFiles(List<AlarmBean> alarmBeansList) {
        // For each alarm, file entries are filtered in place. Remote http paths, missing files and
        // existing .wav files are removed, and the rest are uploaded. A local background file that
        // exists is uploaded as well.
        if (alarmBeansList.size() > 0) {
            for (AlarmBean alarmBean : alarmBeansList) {
                List<FileAddBean> fileAddBeans = alarmBean.getFileList();
                int i = 0;
                // i advances only when an entry is kept, because remove(i) shifts the next entry
                // into slot i.
                while (i < fileAddBeans.size()) {
                    FileAddBean fileAddBean = fileAddBeans.get(i);
                    String path = fileAddBean.getPath();
                    if (path.startsWith("http")) {
                        fileAddBeans.remove(i);
                        continue;
                    }

                    File file = new File(path);
                    if (file.exists()) {
                        if (fileAddBean.getPath().endsWith(".wav")) {
                            fileAddBeans.remove(i);
                        } else {
                            i++;
                        }
                    } else {
                        fileAddBeans.remove(i);
                    }
                }
                if (fileAddBeans.size() > 0) {
                    // uploadFiles matches server results to these entries by position, so the list
                    // must not change between the filtering and the upload.
                    uploadFiles(fileAddBeans);
                }

                String bgFilePath = alarmBean.getBgFilePath();
                if (!TextUtils.isEmpty(bgFilePath)) {
                    if (!bgFilePath.startsWith("http")) {//设置了背景并且背景不是网络地址
                        File file = new File(bgFilePath);
                        if (file.exists()) {
                            uploadBackground(bgFilePath, alarmBean.getId());
                        }
                    }
                }
            }
        }
    }

    /*清除某个闹钟的附件*/
    public static void cleanAlarmFiles(AlarmBean alarmBean) {
        // The single-alarm form of the same filtering, file upload and background upload as
        // cleanAllAlarmFiles.
        List<FileAddBean> fileAddBeans = alarmBean.getFileList();
        int i = 0;
        while (i < fileAddBeans.size()) {
            FileAddBean fileAddBean = fileAddBeans.get(i);
            String path = fileAddBean.getPath();
            if (path.startsWith("http")) {
                fileAddBeans.remove(i);
                continue;
            }

            File file = new File(path);
            if (file.exists()) {
                if (fileAddBean.getPath().endsWith(".wav")) {
                    fileAddBeans.remove(i);
                } else {
                    i++;
                }
            } else {
                fileAddBeans.remove(i);
            }
        }
        if (fileAddBeans.size() > 0) {
            uploadFiles(fileAddBeans);
        }

        String bgFilePath = alarmBean.getBgFilePath();
        if (!TextUtils.isEmpty(bgFilePath)) {
            if (!bgFilePath.startsWith("http")) {//设置了背景并且背景不是网络地址
                File file = new File(bgFilePath);
                if (file.exists()) {
                    uploadBackground(bgFilePath, alarmBean.getId());
                }
            }
        }
    }

    /*替换闹钟项的所有附件*/
    public static void uploadFiles(List<FileAddBean> files) {
        try {
            // execute() blocks until the server answers.
            ResponseBody responseBody = (ResponseBody) AlarmApi.uploadFiles(files).execute().body();
            if (responseBody != null) {
                // ResponseBody.string() reads the whole body at once.
                String text = responseBody.string();
                JSONObject jsonObject = new JSONObject(text);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    if (jsonObject.has("data")) {
                        Object data = jsonObject.get("data");
                        // Nothing is updated unless status is 1 and data is a JSON array.
                        if (data instanceof JSONArray) {
                            JSONArray jsonArray = (JSONArray) data;
                            List<ImageUploadItem> dataList = JsonUtils
                                    .parseList(jsonArray, ImageUploadItem.class);
                            for (int i = 0; i < dataList.size(); i++) {
                                ImageUploadItem uploadItem = dataList.get(i);
                                // The i-th returned item is paired with the i-th file, and extra
                                // items are ignored. Each matched local file is deleted and its
                                // database path is replaced by the returned URL. IOException and
                                // JSONException are only logged, so updates made before a failure
                                // remain.
                                if (i <= files.size() - 1) {
                                    FileAddBean fileAddBean = files.get(i);
                                    File file = new File(fileAddBean.getPath());
                                    if (file.exists()) { //删除文件
                                        file.delete();
                                    }
                                    //更新数据库里面保存的地址
                                    AlmanacDataStore.updateFilePath(fileAddBean.getId(), uploadItem
                                            .getUrl());
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*替换某闹钟项的背景*/
    public static void uploadBackground(String path, int id) {
        try {
            // The path is wrapped as a single IMAGE entry, so only result index 0 can match. Its
            // URL becomes the background path stored for alarm id.
            List<FileAddBean> files = new ArrayList<>();
            FileAddBean fileAddBean = new FileAddBean();
            fileAddBean.setType(FileType.IMAGE.getType());
            fileAddBean.setPath(path);
            files.add(fileAddBean);
            ResponseBody responseBody = (ResponseBody) AlarmApi.uploadFiles(files).execute().body();
            if (responseBody != null) {
                String text = responseBody.string();
                JSONObject jsonObject = new JSONObject(text);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    if (jsonObject.has("data")) {
                        Object data = jsonObject.get("data");
                        if (data instanceof JSONArray) {
                            JSONArray jsonArray = (JSONArray) data;
                            List<ImageUploadItem> dataList = JsonUtils
                                    .parseList(jsonArray, ImageUploadItem.class);
                            for (int i = 0; i < dataList.size(); i++) {
                                ImageUploadItem uploadItem = dataList.get(i);
                                if (i <= files.size() - 1) {
                                    FileAddBean fileBean = files.get(i);
                                    File file = new File(fileBean.getPath());
                                    if (file.exists()) { //删除文件
                                        file.delete();
                                    }
                                    //更新数据库里面保存的地址
                                    AlmanacDataStore.updateAlarmBgPath(uploadItem.getUrl(), id);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理提醒相关操作
     */
    public static void handleRemindAction(AlarmBean alarm, int type,
                                          List<AlarmBean> alarmBeanList,
                                          boolean needRemoveClose) {
        // Dispatches by RemindHandleType. Any other type leaves the list unchanged.
        if (type == RemindHandleType.ADD.getType()) {
            addAlarmIfAbsent(alarm, alarmBeanList);
        } else if (type == RemindHandleType.EDIT.getType()) {
            updateAlarmInList(alarm, alarmBeanList, needRemoveClose);
        } else if (type == RemindHandleType.DELETE.getType()) {
            removeAlarmFromList(alarm, alarmBeanList);
        }
    }

    /*用新的闹钟项替换列表中相同id的项*/
    private static void updateAlarmInList(AlarmBean alarm, List<AlarmBean> alarmBeanList, boolean needRemoveClose) {
        for (int i = 0; i < alarmBeanList.size(); i++) {
            AlarmBean item = alarmBeanList.get(i);
            // Only the first item with the same id is handled. A closed alarm is dropped when
            // needRemoveClose is set. Otherwise the new bean takes over serverAlarmId, id and uid
            // from the old one and is appended at the end, not at the old position.
            if (item.getId() == alarm.getId()) {
                if (needRemoveClose && alarm.getIsOpen() == 0) {
                    alarmBeanList.remove(i);
                } else {
                    AlarmBean remove = alarmBeanList.remove(i);
                    alarm.setServerAlarmId(remove.getServerAlarmId());
                    alarm.setId(remove.getId());
                    alarm.setUid(remove.getUid());
                    alarmBeanList.add(alarm);
                }
                break;
            }
        }
    }

    /**
     * 将新添加的闹钟项添加到列表中，这里去重了
     */
    private static void addAlarmIfAbsent(AlarmBean alarm, List<AlarmBean> alarmBeanList) {
        boolean isContained = false;
        // Duplicates are detected by id alone, with a linear scan.
        for (AlarmBean item : alarmBeanList) {
            if (item.getId() == alarm.getId()) {
                isContained = true;
                break;
            }
        }
        if (!isContained) {
            alarmBeanList.add(alarm);
        }
    }

    /**
     * 从列表中删除指定的闹钟项
     */
    public static void removeAlarmFromList(AlarmBean alarm, List<AlarmBean> alarmBeanList) {
        for (int i = 0; i < alarmBeanList.size(); i++) {
            AlarmBean item = alarmBeanList.get(i);
            // Removes the first item with the same id. The list is unchanged when there is none.
            if (item.getId() == alarm.getId()) {
                alarmBeanList.remove(i);
                break;
            }
        }
    }
}
