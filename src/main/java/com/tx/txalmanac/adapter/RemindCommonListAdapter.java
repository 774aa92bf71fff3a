/*
 * Renders one reminder category as a vertical list whose rows open a detail screen on click and
 * pass long clicks to an ItemLongClickListener. In the default source mode, listType chooses the
 * row kind: 4 gives alarm rows with an on/off switch, and any other value gives date-and-title
 * rows. In that mode a null or empty list gives a single add row that launches AddBianqianActivity
 * for that type. When sourceType is 1 or 2 there is no add row, and each row's kind comes from its
 * own item's type. Toggling an alarm switch updates the bean, updates or cancels the alarm, saves
 * it through AlmanacDataStore and posts a RemindChangeEvent on the default EventBus.
 */
package com.tx.txalmanac.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.ViewUtils;
import com.suke.widget.SwitchButton;
import com.tx.txalmanac.activity.AddBianqianActivity;
import com.tx.txalmanac.activity.AlarmClockDetailActivity;
import com.tx.txalmanac.activity.BeiwangluDetailActivity;
import com.tx.txalmanac.activity.RemindMainListActivity;
import com.tx.txalmanac.activity.ScheduleDetailActivity;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindChangeEvent;
import com.tx.txalmanac.bean.RemindConfig;
import com.tx.txalmanac.listener.AlarmItemListener;
import com.tx.txalmanac.listener.ItemLongClickListener;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.fragment.Calendar2Fragment;
import com.tx.txalmanac.fragment.HomeFragment;
import com.tx.txalmanac.utils.AlarmCanceller;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.List;

/**
 * One Calendar instance is shared by every bind call, so each bind sets its time before reading
 * fields from it.
 */
public class RemindCommonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    int listType;
    private List<AlarmBean> alarmList;
    private final int viewTypeAdd = 0;
    private final int viewTypeAlarm = 1;
    private final int viewTypeSchedule = 2;
    private Calendar calendar;

    /**
     * Today's date, with a 1-based month, captured once in the constructor. Rows compare against
     * it to show 今天, so the label reflects the day the adapter was built.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    /**
     * Chooses the counting and row-type rules and the event origin. Values 1 and 2 use each item's
     * own type and allow zero rows; any other value, 0 by default, uses listType and shows an add
     * row when the list is empty.
     */
    int sourceType;

    ItemLongClickListener remindItemListener;

    AlarmItemListener remindChangeListener;
    /**
     * Leaves listType at 0, so a non-empty list renders schedule-style rows and the add row's
     * click does nothing.
     */
    public RemindCommonListAdapter(Context context) {
        this.context = context;
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH)+1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    }
    public RemindCommonListAdapter(Context context,int listType) {
        this.context = context;
        this.listType=listType;
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH)+1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setRemindChangeListener(AlarmItemListener remindChangeListener) {
        this.remindChangeListener = remindChangeListener;
    }

    public void setRemindItemListener(ItemLongClickListener remindItemListener) {
        this.remindItemListener = remindItemListener;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setAlarmList(List<AlarmBean> alarmList) {
        this.alarmList = alarmList;
    }

    /**
     * Listeners are set once per holder and read the bound AlarmBean back from tags written in
     * onBindViewHolder: itemView_tag on the row, and the plain tag on the switch.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case viewTypeAdd:
                RemindAddHolder addHolder = new RemindAddHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_remind_common_add, parent, false));
                addHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Only list types 1, 2, 4, 5 and 6 launch the add screen, each passing its
                        // own type and request code 43; any other value does nothing.
                        switch (listType) {
                            case 1:
                                AddBianqianActivity.startForResult((Activity)context, 1,43);
                                break;
                            case 4:
                                AddBianqianActivity.startForResult((Activity)context, 4,43);
                                break;
                            case 5:
                                AddBianqianActivity.startForResult((Activity)context, 5,43);
                                break;
                            case 2:
                                AddBianqianActivity.startForResult((Activity)context, 2,43);
                                break;
                            case 6:
                                AddBianqianActivity.startForResult((Activity)context, 6,43);
                                break;
                        }
                    }
                });
                holder = addHolder;
                break;
            case viewTypeAlarm:
                RemindSwitchViewHolder switchViewHolder = new RemindSwitchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_remind_alarm,parent,false));
                switchViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        AlarmBean tag = (AlarmBean) v.getTag(R.id.itemView_tag);
                        AlarmClockDetailActivity.start(context,tag);
                    }
                });
                // Consumes the long click by returning true only when a listener is set; otherwise
                // it returns false so the click counts as unhandled.
                switchViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public boolean onLongClick(View v) {
                        AlarmBean tag = (AlarmBean) v.getTag(R.id.itemView_tag);
                        if (remindItemListener!=null){
                            remindItemListener.onItemLongClick(v);
                            return true;
                        }
                        return false;
                    }
                });
                switchViewHolder.switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                        // The alarm comes from the switch's tag set during bind. The change
                        // listener hears the new state first (1 on, 0 off), then the bean's open
                        // flag is updated to match.
                        AlarmBean alarm = (AlarmBean) switchButton.getTag();
                        if (remindChangeListener!=null){
                            remindChangeListener.onAlarmHandle(alarm,isChecked?1:0);
                        }
                        alarm.setIsOpen(isChecked ? 1 : 0);
                        // Turning on recomputes the remind time with a config that has
                        // setCreateNaozhong(true), saves the whole alarm and broadcasts it.
                        // Turning off cancels it through both AlarmCanceller and AlarmUtils and
                        // saves only the open flag as 0.
                        if (isChecked) {
                            RemindConfig config = new RemindConfig();
                            config.setCreateNaozhong(true);
                            AlarmUtils.updateRemindTime(alarm, alarm.getCreateTime(),config);

                            AlmanacDataStore.updateAlarm(alarm, alarm.getId());
                            AlarmUtils.broadcastAlarm(context, alarm, "com.tx.txalmanac_alarmclock");

                        } else {
                            AlarmCanceller alarmCanceller = AlarmCanceller.getInstance(context);
                            alarmCanceller.cancel(alarm.getId());
                            AlarmUtils.cancelAlarm(context, alarm);
                            AlmanacDataStore.updateAlarmOpen(0, alarm.getId());

                        }

                        // The event is always tagged as an edit. Its origin class name follows
                        // sourceType: 1 gives HomeFragment, 2 gives Calendar2Fragment, and
                        // anything else gives RemindMainListActivity.
                        RemindChangeEvent remindChangeEvent = new RemindChangeEvent(alarm);
                        remindChangeEvent.setHandleType(RemindHandleType.EDIT.getType());
                        if (sourceType==1){
                            remindChangeEvent.setFromByClassName(HomeFragment.class.getName());
                        }else if (sourceType==2){
                            remindChangeEvent.setFromByClassName(Calendar2Fragment.class.getName());
                        }else {
                            remindChangeEvent.setFromByClassName(RemindMainListActivity.class.getName());
                        }
                        EventBus.getDefault().post(remindChangeEvent);
                    }
                });
                holder=switchViewHolder;
                break;
            case viewTypeSchedule:
                RemindIconViewHolder viewHolder=new RemindIconViewHolder(LayoutInflater.from(context).inflate(R.layout.item_remind_richeng,parent,false));
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        AlarmBean alarmBean = (AlarmBean) v.getTag(R.id.itemView_tag);
                        // Items of type 6 open the note detail screen; every other type opens the
                        // schedule detail screen.
                        if (alarmBean.getType()==6){
                            BeiwangluDetailActivity.start(context,alarmBean);
                        }else {
                            ScheduleDetailActivity.start(context,alarmBean);
                        }
                    }
                });
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public boolean onLongClick(View v) {
                        AlarmBean tag = (AlarmBean) v.getTag(R.id.itemView_tag);
                        if (remindItemListener!=null){
                            remindItemListener.onItemLongClick(v);
                            return true;
                        }
                        return false;
                    }
                });
                holder=viewHolder;
                break;
        }
        return holder;
    }

    /**
     * The add row needs no data. The other two kinds read alarmList at the same position, so the
     * list must still match what getItemCount reported.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case viewTypeAdd:
                break;
            case viewTypeAlarm:
                RemindSwitchViewHolder switchViewHolder=(RemindSwitchViewHolder)holder;
                AlarmBean alarmBean = alarmList.get(position);
                // Only the hour and minute of createTime are shown, zero-padded by the format, so
                // 7:05 becomes 07:05.
                calendar.setTimeInMillis(alarmBean.getCreateTime());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                switchViewHolder.itemView.setTag(R.id.itemView_tag,alarmBean);

                String s = String.format("%1$02d:%2$02d", hour, minute);
                switchViewHolder.timeText.setText(s);

                if (alarmBean.getIsOpen()==1){
                    switchViewHolder.switchButton.setChecked(true);
                }else {
                    switchViewHolder.switchButton.setChecked(false);
                }

                StringBuilder sb = new StringBuilder();
                // The repeat field is comma-separated and shown space-separated, for example 1,3,5
                // becomes 1 3 5; a value with no comma is shown unchanged.
                String[] split = alarmBean.getRepeat().split(",");
                for (int i = 0; i < split.length; i++) {
                    sb.append(split[i]);
                    if (i != split.length - 1) {
                        sb.append(" ");
                    }
                }
                switchViewHolder.weekText.setText(sb.toString());
                switchViewHolder.switchButton.setTag(alarmBean);
                // The last row's divider is made invisible, keeping its space, and every other row
                // shows it. Both cases are set because a reused holder may have been the last row
                // before.
                if (position==alarmList.size()-1){
                    ViewUtils.setInvisible(switchViewHolder.divider);
                }else {
                    ViewUtils.setVisible(switchViewHolder.divider);
                }
                break;
            case viewTypeSchedule:
                RemindIconViewHolder viewHolder=(RemindIconViewHolder)holder;
                AlarmBean schedule = alarmList.get(position);
                viewHolder.itemView.setTag(R.id.itemView_tag,schedule);
                long createTime = schedule.getCreateTime();
                calendar.setTimeInMillis(createTime);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH)+1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Month and day are zero-padded, so March 7 shows as 03月07日. The second line shows
                // 今天 when the date equals the captured current date, otherwise DateUtils' name for
                // Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday.
                String s1 = String.format("%1$02d月%2$02d日", month, day);
                viewHolder.timeText.setText(s1);
                if (year==currentYear&&month==currentMonth&&day==currentDay){
                    viewHolder.weekText.setText("今天");
                }else {
                    viewHolder.weekText.setText(DateUtils.getWeekName(calendar.get(Calendar.DAY_OF_WEEK)));
                }
                // Shows the content instead when the title is null or empty.
                viewHolder.titleText.setText(TextUtils.isEmpty(schedule.getTitle())?schedule.getContent():schedule.getTitle());
                // Type 6 entries always get the gray icon; other entries are gray when isOpen is 0
                // and use the colored icon otherwise.
                if (schedule.getType()==6){
                    viewHolder.iconImage.setImageResource(R.mipmap.remind_alarm_gray);
                }else {
                    if (schedule.getIsOpen()==0){
                        viewHolder.iconImage.setImageResource(R.mipmap.remind_alarm_gray);
                    }else {
                        viewHolder.iconImage.setImageResource(R.mipmap.remind_alarm);
                    }
                }
                if (position==alarmList.size()-1){
                    ViewUtils.setInvisible(viewHolder.divider);
                }else {
                    ViewUtils.setVisible(viewHolder.divider);
                }
                break;
        }
    }

    /**
     * In sourceType 1 or 2, a null or empty list gives zero rows; in any other mode it gives one
     * row, the add row. For example, three items give 3 in every mode, and none give 0 or 1
     * depending on the mode.
     */
    @Override public int getItemCount() {
        int count=1;
        if (sourceType==1||sourceType==2){
            count=alarmList==null?0:alarmList.size();
        }else {
            if (alarmList == null || alarmList.size() == 0) {
                count=1;
            } else {
                count=alarmList.size();
            }
        }
        return count;
    }

    /**
     * Modes 1 and 2 decide per item, with type 4 meaning an alarm row. The default mode decides
     * for the whole list by listType, so with listType 4 every item, whatever its own type,
     * renders as an alarm row.
     */
    @Override public int getItemViewType(int position) {
        if (sourceType == 1) {
            return alarmList.get(position).getType() == 4 ? viewTypeAlarm : viewTypeSchedule;
        }else if (sourceType==2){
            return alarmList.get(position).getType() == 4 ? viewTypeAlarm : viewTypeSchedule;
        }else {
            if (alarmList == null || alarmList.size() == 0) {
                return viewTypeAdd;
            } else {
                return listType == 4 ? viewTypeAlarm : viewTypeSchedule;
            }
        }
    }
}
