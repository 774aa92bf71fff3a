/*
 * Holds static helpers for the almanac app: a startup routine that configures sharing, registers
 * the push service where the device supports it and sets the statistics channel from a background
 * read; a lookup that turns a solar-term name into its position in the year; and a day comparison
 * for the calendar view's Calendar type. The methods share no state, so they can be called in any
 * order.
 */
package com.tx.txalmanac.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.dh.commonlibrary.utils.ChannelReader;
import com.dh.commonutilslib.SystemUtils;
import com.dh.commonutilslib.TaskUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.dh.mysharelib.config.ShareConfig;
import com.haibin.calendarview.Calendar;
import com.igexin.sdk.PushManager;
import com.tx.txalmanac.MyApplication;
import com.tx.txalmanac.service.DemoIntentService;
import com.tx.txalmanac.service.DemoPushService;

public class CalendarUtils {

    /**
     * The passed context is used only for the sharing and push setup; the background task reads
     * the channel through the application instance and never references context, so the task does
     * not hold it.
     */
    public static void initThirdParty(Context context) {
        ShareConfig.init(context, "YOUR_APP_KEY");

        // When SystemUtils reports push unsupported, both push calls are skipped, while sharing
        // and channel setup still run.
        if (!SystemUtils.isPushUnsupported()) {
            // SDK初始化，第三方程序启动时，都要进行SDK初始化工作
            PushManager.getInstance().initialize(context.getApplicationContext(), DemoPushService.class);
            // 注册自定义的 intentservice
            PushManager.getInstance().registerPushIntentService(context.getApplicationContext(),
                    DemoIntentService.class);
        }
        // 后台读取渠道号后设置统计渠道
        TaskUtils.execute(new BackgroundTask<String, Integer>() {
            @Override
            public String doInBackground(Integer crashVersion) {
                String channel = ChannelReader.getChannel(MyApplication.getInstance(), "");
                return channel;
            }

            @Override
            public void onPostExecute(String channel) {
                // A null or empty channel means this call never sets a statistics channel.
                if (!TextUtils.isEmpty(channel)) {
                    StatService.setAppChannel(MyApplication.getInstance(), channel, true);
                }
            }

        });

    }


    /**
     * Desc 获取节气信息
     */
    public static int getSolarTermIndex(String solarTerm) {
        // Maps the 24 solar terms to 1..24 in order through the calendar year starting from 小寒, so
        // 小寒 gives 1, 立春 gives 3 and 冬至 gives 24; null, empty or any text not listed gives 0.
        int index = 0;
        // The emptiness check guards the switch, which throws NullPointerException when switching
        // on a null String.
        if (!TextUtils.isEmpty(solarTerm)) {
            switch (solarTerm) {
                case "小寒":
                    index = 1;
                    break;
                case "大寒":
                    index = 2;
                    break;
                case "立春":
                    index = 3;
                    break;
                case "雨水":
                    index = 4;
                    break;
                case "惊蛰":
                    index = 5;
                    break;
                case "春分":
                    index = 6;
                    break;
                case "清明":
                    index = 7;
                    break;
                case "谷雨":
                    index = 8;
                    break;
                case "立夏":
                    index = 9;
                    break;
                case "小满":
                    index = 10;
                    break;
                case "芒种":
                    index = 11;
                    break;
                case "夏至":
                    index = 12;
                    break;
                case "小暑":
                    index = 13;
                    break;
                case "大暑":
                    index = 14;
                    break;
                case "立秋":
                    index = 15;
                    break;
                case "处暑":
                    index = 16;
                    break;
                case "白露":
                    index = 17;
                    break;
                case "秋分":
                    index = 18;
                    break;
                case "寒露":
                    index = 19;
                    break;
                case "霜降":
                    index = 20;
                    break;
                case "立冬":
                    index = 21;
                    break;
                case "小雪":
                    index = 22;
                    break;
                case "大雪":
                    index = 23;
                    break;
                case "冬至":
                    index = 24;
                    break;
                default:
                    index = 0;
                    break;
            }
        }
        return index;
    }


    /**
     * Compares only year, month and day and ignores every other field; both arguments must be
     * non-null.
     */
    public static boolean isSameDay(com.haibin.calendarview.Calendar calendar1, com.haibin.calendarview.Calendar calendar2) {
        return calendar1.getYear() == calendar2.getYear() && calendar1.getMonth() == calendar2.getMonth()
                && calendar1.getDay() == calendar2.getDay();
    }

}
