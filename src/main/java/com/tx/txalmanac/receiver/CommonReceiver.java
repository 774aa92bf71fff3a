/*
 * Handles reminder broadcasts. For the four reminder actions (richeng, birthday, jinianri, daiban)
 * it parses the AlarmBean JSON extra, shows a notification, recomputes and stores the next remind
 * time, re-arms the alarm with the same action and posts an EDIT RemindChangeEvent on EventBus.
 * For the two alarm-clock actions it queues the bean in AlarmUtils.alarmList and starts
 * AlarmService. The notify-click action opens MainActivity with a detail screen on top.
 * remainingTimeText and scheduleAlarm each recompute and save the remind time. Because the
 * notification callback runs before scheduleAlarm, the notification text is built from the first
 * recomputation.
 */
package com.tx.txalmanac.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dh.commonlibrary.utils.NotificationConfig;
import com.dh.commonlibrary.utils.NotificationHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tx.txalmanac.activity.AlarmClockDetailActivity;
import com.tx.txalmanac.activity.BeiwangluDetailActivity;
import com.tx.txalmanac.activity.MainActivity;
import com.tx.txalmanac.activity.ScheduleDetailActivity;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindChangeEvent;
import com.tx.txalmanac.bean.RemindConfig;
import com.tx.txalmanac.listener.HeaderCallback2;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.service.AlarmService;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * 响应提醒相关的广播事件
 */
public class CommonReceiver extends BroadcastReceiver {
    /**
     * The branch is chosen by the intent action; any action not listed below is ignored without
     * doing anything.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.tx.txalmanac.richeng".equals(intent.getAction())
                || "com.tx.txalmanac.birthday".equals(intent.getAction())
                || "com.tx.txalmanac.jinianri".equals(intent.getAction())
                || "com.tx.txalmanac.daiban".equals(intent.getAction())) {
            // The callback runs synchronously inside dispatchEdit, before scheduleAlarm, and
            // ignores the bid argument (dispatchEdit always passes 0).
            dispatchEdit(context, intent, new HeaderCallback2() {
                @Override
                public void onAction(int bid, Object object) {
                  showNotification(object);
                }
            });
        }else if("com.tx.txalmanac_alarmclock".equals(intent.getAction()) ||
                "com.tx.txalmanac.clockhold".equals(intent.getAction())){
            String alarmBean = intent.getStringExtra("alarmBean");
            // If the extra is missing, neither the list nor the service is touched.
            if(alarmBean != null) {
                // The ringing alarm waits here until a screen shows it (BaseActivity.onResume).
                AlarmUtils.alarmList.add(new Gson().fromJson(alarmBean, AlarmBean.class));
                // The service gets the raw JSON string, not the parsed bean that was added to the
                // list.
                Intent i = new Intent(context,AlarmService.class);
                i.putExtra("alarmBean",alarmBean);
                context.startService(i);
            }
        }else if("com.txalmanac.notify.click".equals(intent.getAction())){
            // The bean is read from the same "alarmBean" key that the showNotification callbacks
            // write into their intents.
            String json = intent.getStringExtra("alarmBean");
            AlarmBean alarmBean = new Gson().fromJson(json,AlarmBean.class);
            int type = alarmBean.getType();
            Intent i1 = new Intent();
            i1.setClass(context, MainActivity.class);
            // A receiver context is not an activity, so NEW_TASK is needed to start activities
            // from here.
            i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Intent intent2 = null;
            // The type codes follow the comments on each case. Any other type, for example 3,
            // leaves intent2 null, and nothing is opened.
            switch (type){
                case 1:  // 普通日程
                case 2:  // 纪念日
                case 5:  // 生日
                case 7:  // 待办
                    intent2 = new Intent(context, ScheduleDetailActivity.class);
                    intent2.putExtra("alarmBean",alarmBean);
                    break;
                case 4:  // 闹钟
                    intent2 = new Intent(context, AlarmClockDetailActivity.class);
                    intent2.putExtra("alarmBean",alarmBean);
                    break;
                case 6:  // 备忘录
                    intent2 = new Intent(context, BeiwangluDetailActivity.class);
                    intent2.putExtra("alarmBean",alarmBean);
                    break;
            }
            if(intent2 != null){
                // startActivities stacks the intents in order, so the detail screen is on top and
                // Back returns to MainActivity.
                context.startActivities(new Intent[]{i1,intent2});
            }
        }
    }


    /**
     * Builds the notification text for types 1, 7, 5 and 2 only. A non-AlarmBean object, type 4
     * (闹钟) or type 6 (备忘录) shows nothing. remainingTimeText is called first for every AlarmBean,
     * so the remind time is recomputed and saved even when no notification follows.
     */
    private void showNotification(Object object) {
        if(object instanceof AlarmBean){
            AlarmBean alarmBean = (AlarmBean) object;
            String time = remainingTimeText(alarmBean);
            // A fresh helper is fetched on each call with the same fixed arguments.
            NotificationHelper notificationHelper = NotificationHelper.getInstance(32, "com.tx.txalmanac");

            if(alarmBean.getType() == 1){
                // An empty time means the remind time is not inside a matching advance-notice
                // band. In that case the plain title is shown; if the title is empty, the content
                // is shown instead.
                if(TextUtils.isEmpty(time)){
                    notificationHelper.showNotification("日程",
                            TextUtils.isEmpty(alarmBean.getTitle()) ? alarmBean.getContent() : alarmBean.getTitle()
                            , new NotificationConfig() {
                        @Override
                        public void configureIntent(Intent intent) {
                            // The bean is stored as JSON because the click branch of onReceive
                            // parses it back with Gson.
                            intent.putExtra("alarmBean",new Gson().toJson(alarmBean));
                        }
                        @Override
                        public int getIconResId() {
                            return R.mipmap.ic_launcher;
                        }
                    });
                }else{
                    // 日程
                    notificationHelper.showNotification("日程","距离日程"+(TextUtils.isEmpty(alarmBean.getTitle()) ? alarmBean.getContent() : alarmBean.getTitle())+"还剩"+time,new NotificationConfig() {
                        @Override
                        public void configureIntent(Intent intent) {
                            intent.putExtra("alarmBean",new Gson().toJson(alarmBean));
                        }

                        @Override
                        public int getIconResId() {
                            return R.mipmap.ic_launcher;
                        }
                    });
                }
            }else if(alarmBean.getType() == 7){
                if(TextUtils.isEmpty(time)){
                    notificationHelper.showNotification("待办",
                            TextUtils.isEmpty(alarmBean.getTitle()) ? alarmBean.getContent() : alarmBean.getTitle()
                            , new NotificationConfig() {
                                @Override
                                public void configureIntent(Intent intent) {
                                    intent.putExtra("alarmBean",new Gson().toJson(alarmBean));
                                }
                                @Override
                                public int getIconResId() {
                                    return R.mipmap.ic_launcher;
                                }
                            });
                }else{
                    notificationHelper.showNotification("待办","距离待办"+(TextUtils.isEmpty(alarmBean.getTitle()) ? alarmBean.getContent() : alarmBean.getTitle())+"还剩"+time,new NotificationConfig() {
                        @Override
                        public void configureIntent(Intent intent) {
                            intent.putExtra("alarmBean",new Gson().toJson(alarmBean));
                        }

                        @Override
                        public int getIconResId() {
                            return R.mipmap.ic_launcher;
                        }
                    });
                }
            }else if(alarmBean.getType() == 5){
                // Birthday wording differs from the other types: the empty-time case reads
                // "…的生日到了" and the countdown case reads "距离…的生日还剩…".
                if(TextUtils.isEmpty(time)){
                    notificationHelper.showNotification("生日",
                            (TextUtils.isEmpty(alarmBean.getTitle()) ? alarmBean.getContent() : alarmBean.getTitle())+"的生日到了"
                            , new NotificationConfig() {
                                @Override
                                public void configureIntent(Intent intent) {
                                    intent.putExtra("alarmBean",new Gson().toJson(alarmBean));
                                }
                                @Override
                                public int getIconResId() {
                                    return R.mipmap.ic_launcher;
                                }
                            });
                }else{
                    notificationHelper.showNotification("生日","距离"+(TextUtils.isEmpty(alarmBean.getTitle()) ? alarmBean.getContent() : alarmBean.getTitle())+"的生日还剩"+time,new NotificationConfig() {
                        @Override
                        public void configureIntent(Intent intent) {
                            intent.putExtra("alarmBean",new Gson().toJson(alarmBean));
                        }

                        @Override
                        public int getIconResId() {
                            return R.mipmap.ic_launcher;
                        }
                    });
                }
            }else if(alarmBean.getType() == 2){
                if(TextUtils.isEmpty(time)){
                    notificationHelper.showNotification("纪念日",TextUtils.isEmpty(alarmBean.getTitle()) ? alarmBean.getContent() : alarmBean.getTitle()
                           , new NotificationConfig() {
                                @Override
                                public void configureIntent(Intent intent) {
                                    intent.putExtra("alarmBean",new Gson().toJson(alarmBean));
                                }
                                @Override
                                public int getIconResId() {
                                    return R.mipmap.ic_launcher;
                                }
                            });
                }else{
                    notificationHelper.showNotification("纪念日","距离"+(TextUtils.isEmpty(alarmBean.getTitle()) ? alarmBean.getContent() : alarmBean.getTitle())+"还剩"+time,new NotificationConfig() {
                        @Override
                        public void configureIntent(Intent intent) {
                            intent.putExtra("alarmBean",new Gson().toJson(alarmBean));
                        }

                        @Override
                        public int getIconResId() {
                            return R.mipmap.ic_launcher;
                        }
                    });
                }
            }
        }
    }


    /**
     * 处理广播
     */
    private void dispatchEdit(Context context, Intent intent, HeaderCallback2 callback) {
        // Does nothing when the extra is absent, so neither the callback nor the rescheduling nor
        // the event happens. Otherwise the order is notify, reschedule, then publish.
        String alarmBean = intent.getStringExtra("alarmBean");
        if (alarmBean != null) {
            Gson gsonlasttime = new GsonBuilder().serializeNulls().create();
            AlarmBean alarmBean1 = gsonlasttime.fromJson(alarmBean, AlarmBean.class);
            // A null callback is allowed and only skips the notification step.
            if (callback != null) {
                callback.onAction(0, alarmBean1);
            }
            // The original action is passed on so the next broadcast arrives at this same branch
            // of onReceive.
            scheduleAlarm(context,alarmBean1,intent.getAction());

            // Subscribers receive the same bean instance after scheduleAlarm has updated its
            // remind time.
            RemindChangeEvent event = new RemindChangeEvent(alarmBean1);
            event.setHandleType(RemindHandleType.EDIT.getType());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Recomputes the remind time from the bean's create time with a default RemindConfig. It then
     * saves the bean under its id, then schedules the next broadcast. The save must come before
     * the broadcast so the stored data matches what is armed.
     */
    private  void scheduleAlarm(Context context,AlarmBean alarmBean,String action) {

        AlarmUtils.updateRemindTime(alarmBean,alarmBean.getCreateTime(),new RemindConfig());

        AlmanacDataStore.updateAlarm(alarmBean,alarmBean.getId());

        // 下一次提醒仍以本类型的action发出（日程/生日/纪念日/待办），而非闹钟
        AlarmUtils.broadcastAlarm(context,alarmBean,action);
    }


    /**
     * Returns how long before the remind time this notice is, as text. The band is chosen by the
     * first threshold the remaining time falls under: 5, 15 or 30 minutes, 1 day or 3 days. The
     * text is set only when alarmRule contains the matching 提前 entry. Example: 10 minutes left
     * gives 600000 ms, which is at most 900000, so the result is "15分钟" only if the rule has
     * 提前15分钟. With 4 minutes left and only 提前15分钟 in the rule, the result is empty.
     */
    private String remainingTimeText(AlarmBean alarmBean){

        // 需要更新下提醒时间
        AlarmUtils.updateRemindTime(alarmBean,alarmBean.getCreateTime(),new RemindConfig());

        // 重新更新提醒时间到数据库
        AlmanacDataStore.updateAlarm(alarmBean,alarmBean.getId());


        // 距离提醒时间
        long curDistanceTime = alarmBean.getRemindTime()-System.currentTimeMillis();
        // An empty result tells showNotification to use the plain-title form.
        String timeText = "";
        // A remind time that is now or past, or more than three days away, also yields an empty
        // string.
        if(curDistanceTime > 0){
            String s = alarmBean.getAlarmRule();
            // Rule entries must match exactly after splitting on commas; no spaces are trimmed.
            List<String> check = Arrays.asList(s.split(","));
            // The thresholds are in milliseconds: 300000 is 5 min, 900000 is 15 min, 1800000 is 30
            // min, 86400000 is 1 day and 259200000 is 3 days.
            if(curDistanceTime <= 300000){
                if(check.contains("提前5分钟")){
                    timeText = "5分钟";
                }
            }else if(curDistanceTime <= 900000){
                if(check.contains("提前15分钟")){
                    timeText = "15分钟";
                }
            }else if(curDistanceTime <= 1800000){
                if(check.contains("提前30分钟")){
                    timeText = "30分钟";
                }
            }else if(curDistanceTime <= 86400000){
                if(check.contains("提前一天")){
                    timeText = "一天";
                }
            }else if(curDistanceTime <= 259200000){
                if(check.contains("提前三天")){
                    timeText = "三天";
                }
            }
        }
        return timeText;

    }
}
