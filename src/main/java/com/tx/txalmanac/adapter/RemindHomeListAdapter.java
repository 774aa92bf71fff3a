/*
 * Shows a list of AlarmBean reminders as compact rows. setData copies the caller's reminders into
 * the adapter's own list, and setShowType picks the time format. onBindViewHolder fills each row
 * and wires two clicks: the row opens a detail screen chosen by type, and the bell runs toggle and
 * then redraws that row. toggle flips isOpen and passes the new flag to AlmanacDataStore. It then
 * schedules or cancels the alarm and reports an EDIT handle type to the listener. setData does not
 * notify the adapter, so the caller refreshes the list after calling it.
 */
package com.tx.txalmanac.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.commonutilslib.DateUtils;
import com.tx.txalmanac.activity.AlarmClockDetailActivity;
import com.tx.txalmanac.activity.BeiwangluDetailActivity;
import com.tx.txalmanac.activity.ScheduleDetailActivity;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.listener.AlarmItemListener;
import com.tx.txalmanac.utils.AlarmCanceller;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页（showType 1）与日历页（showType 2）的简短提醒列表：类型图标、标题、时间和开关铃铛。
 * 点击打开对应的详情页；点铃铛开关提醒（改库、排定或取消闹钟），再交给 AlarmItemListener。
 */
public class RemindHomeListAdapter extends RecyclerView.Adapter<RemindHomeListAdapter.ItemHolder> {
    public static final int SHOW_HOME = 1;
    public static final int SHOW_CALENDAR = 2;

    private final Context context;
    private final List<AlarmBean> data = new ArrayList<>();
    private AlarmItemListener alarmItemListener;
    /**
     * Any value other than SHOW_CALENDAR formats times with month and day.
     */
    private int showType = SHOW_HOME;

    public RemindHomeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Later changes to the caller's list are not seen because the items are copied. A null
     * argument simply leaves the list empty.
     */
    public void setData(List<AlarmBean> alarms) {
        data.clear();
        if (alarms != null) {
            data.addAll(alarms);
        }
    }

    /**
     * May stay null; toggle checks for that before calling it.
     */
    public void setAlarmItemListener(AlarmItemListener listener) {
        this.alarmItemListener = listener;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_remind_home_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final AlarmBean alarm = data.get(position);
        holder.ivType.setImageResource(iconOf(alarm.getType()));
        // Falls back to content only when the title is null or empty; content itself is not
        // checked.
        String title = alarm.getTitle();
        if (title == null || title.length() == 0) {
            title = alarm.getContent();
        }
        holder.tvTitle.setText(title);
        // Example: calendar rows show only the clock, such as 08:30; home rows add the date, such
        // as 03月05日 08:30.
        String pattern = showType == SHOW_CALENDAR ? "HH:mm" : "MM月dd日 HH:mm";
        holder.tvTime.setText(DateUtils.format(alarm.getRemindTime(), pattern));
        // Only isOpen == 1 draws the active bell; 0 or any other value draws the gray one.
        holder.ivSwitch.setImageResource(alarm.getIsOpen() == 1 ? R.mipmap.remind_alarm : R.mipmap.remind_alarm_gray);
        // Listeners are replaced on every bind, so a recycled holder always acts on the alarm it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(alarm);
            }
        });
        holder.ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(alarm);
                // The position is read at click time, not taken from bind time, because the row
                // may have moved since it was bound.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    /**
     * The in-memory bean is flipped first so the redraw that follows shows the new bell. Example:
     * isOpen 1 becomes 0, updateAlarmOpen(0, id) runs, and both cancel calls run. The listener
     * then gets the EDIT type.
     */
    private void toggle(AlarmBean alarm) {
        int open = alarm.getIsOpen() == 1 ? 0 : 1;
        alarm.setIsOpen(open);
        AlmanacDataStore.updateAlarmOpen(open, alarm.getId());
        if (open == 1) {
            // The broadcast action comes from actionOf, so every type needs a mapping there.
            AlarmUtils.broadcastAlarm(context, alarm, actionOf(alarm.getType()));
        } else {
            // Turning off goes through two cancel calls: one keyed by the id, one given the whole
            // bean.
            AlarmCanceller.getInstance(context).cancel(alarm.getId());
            AlarmUtils.cancelAlarm(context, alarm);
        }
        if (alarmItemListener != null) {
            alarmItemListener.onAlarmHandle(alarm, RemindHandleType.EDIT.getType());
        }
    }

    /**
     * Type 4 opens the alarm-clock detail and type 6 the memo detail. Every other type, unknown
     * ones included, opens the schedule detail.
     */
    private void openDetail(AlarmBean alarm) {
        if (alarm.getType() == 4) {
            AlarmClockDetailActivity.start(context, alarm);
        } else if (alarm.getType() == 6) {
            BeiwangluDetailActivity.start(context, alarm);
        } else {
            ScheduleDetailActivity.start(context, alarm);
        }
    }

    /**
     * Types 1 and 6, and any unknown type, all fall through to the schedule action.
     */
    static String actionOf(int type) {
        switch (type) {
            case 2:
                return "com.tx.txalmanac.jinianri";
            case 4:
                return "com.tx.txalmanac_alarmclock";
            case 5:
                return "com.tx.txalmanac.birthday";
            case 7:
                return "com.tx.txalmanac.daiban";
            default:
                return "com.tx.txalmanac.richeng";
        }
    }

    /**
     * Types 1 and 7, and any unknown type, share the schedule icon.
     */
    static int iconOf(int type) {
        switch (type) {
            case 2:
                return R.mipmap.icon_home_jinianri;
            case 4:
                return R.mipmap.icon_home_alarm;
            case 5:
                return R.mipmap.icon_home_birthday;
            case 6:
                return R.mipmap.icon_home_beiwanglu;
            default:
                return R.mipmap.icon_home_richeng;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The four views are resolved once per inflated row and reused across rebinds.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView ivType;
        final TextView tvTitle;
        final TextView tvTime;
        final ImageView ivSwitch;

        ItemHolder(View itemView) {
            super(itemView);
            ivType = itemView.findViewById(R.id.iv_remind_home_type);
            tvTitle = itemView.findViewById(R.id.tv_remind_home_title);
            tvTime = itemView.findViewById(R.id.tv_remind_home_time);
            ivSwitch = itemView.findViewById(R.id.iv_remind_home_switch);
        }
    }
}
