/*
 * Shows a list of AlarmBean reminders in a RecyclerView, with one layout per reminder type code
 * taken from each bean's getType. onCreateViewHolder picks the holder class and wires click,
 * long-click, switch and to-do icon listeners once per holder. onBindViewHolder fills the row and
 * stores its bean in the item view tag under R.id.itemView_tag, which those listeners read at
 * event time. Toggling an alarm switch updates the bean, persists it through AlmanacDataStore,
 * broadcasts or cancels it and posts a RemindChangeEvent on EventBus. Tapping a to-do icon reports
 * an action to HeaderCallback2, and the caller then passes the returned ReminderState to
 * removeTodo to drop the row.
 */
package com.tx.txalmanac.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.ViewUtils;
import com.suke.widget.SwitchButton;
import com.tx.txalmanac.activity.AlarmClockDetailActivity;
import com.tx.txalmanac.activity.BeiwangluDetailActivity;
import com.tx.txalmanac.activity.RemindListActivity;
import com.tx.txalmanac.activity.ScheduleDetailActivity;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindChangeEvent;
import com.tx.txalmanac.bean.RemindConfig;
import com.tx.txalmanac.listener.AlarmItemListener;
import com.tx.txalmanac.listener.HeaderCallback2;
import com.tx.txalmanac.listener.ItemLongClickListener;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.event.ReminderState;
import com.tx.txalmanac.utils.AlarmCanceller;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.List;

public class RemindAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;

    /**
     * Held by reference, not copied, so removeTodo removes items from the caller's own list; a
     * null list yields zero items.
     */
    List<AlarmBean> alarms = null;
    /**
     * One Calendar is reused by every bind; each use sets its time first, so no value carries over
     * between rows.
     */
    private Calendar calendar;
    private LayoutInflater inflater;
    ItemLongClickListener longClickListener;
    AlarmItemListener switchListener;
    HeaderCallback2 actionListener;

    public void setActionListener(HeaderCallback2 actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Fixed at construction; it is only compared against 1, in the bind branches for types 1, 2
     * and 5.
     */
    private int displayType;

    public void setLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }


    public RemindAdapter3(Context context, List<AlarmBean> alarms, int displayType) {
        this.alarms = alarms;
        this.context = context;
        inflater = LayoutInflater.from(context);
        calendar = Calendar.getInstance();
        this.displayType = displayType;
    }

    /**
     * Replaces the list without notifying, so the caller must call a notify method afterwards or
     * the RecyclerView keeps showing the old rows.
     */
    public void setAlarms(List<AlarmBean> alarms) {
        this.alarms = alarms;
    }

    /**
     * The bean's own type code is the view type, so rows with equal codes share recycled holders;
     * codes 1, 2, 4, 5, 6 and 7 are the ones both switches below handle.
     */
    @Override
    public int getItemViewType(int position) {
        AlarmBean alarmBean = alarms.get(position);
        return alarmBean.getType();
    }

    /**
     * Listeners are attached here, once per holder rather than on every bind; each reads its data
     * from a view tag at event time, so a recycled holder acts on the row it currently shows.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RemindBaseViewHolder holder = null;
        switch (type) {
            case 4: // alarm clock
                holder = new RemindAlarmViewHolder(inflater.inflate(R.layout.item_remind_alarm2, parent, false));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean comes from the tag set in onBindViewHolder, not from a position
                        // captured when the holder was created.
                        AlarmBean entity = (AlarmBean) v.getTag(R.id.itemView_tag);
                        AlarmClockDetailActivity.start(context, entity);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longClickListener != null) {
                            longClickListener.onItemLongClick(view);
                        }
                        return true;
                    }
                });


                ((RemindAlarmViewHolder) holder).alarmSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                        // The switch's own tag holds the bean; onBindViewHolder sets it before
                        // setChecked, so a callback raised during bind already sees this row's
                        // bean and the guard below drops it.
                        AlarmBean alarmBean = (AlarmBean) switchButton.getTag();
                        // A state that already matches the entity came from bind, not from the user.
                        if (alarmBean.getIsOpen() == (isChecked ? 1 : 0)) {
                            return;
                        }
                        // The listener is given the new state before the bean is changed, so
                        // getIsOpen still returns the old value inside it.
                        if(switchListener!=null){
                            switchListener.onAlarmHandle(alarmBean,isChecked?1:0);
                        }
                        alarmBean.setIsOpen(isChecked ? 1 : 0);

                        // Turning on recomputes the remind time from the creation time with a
                        // config flagged for alarm-clock creation, saves the whole bean, then
                        // broadcasts it with the alarm-clock action string.
                        if (isChecked) {
                            RemindConfig preferences= new RemindConfig();
                            preferences.setCreateNaozhong(true);
                            AlarmUtils.updateRemindTime(alarmBean, alarmBean.getCreateTime(), preferences);
                            AlmanacDataStore.updateAlarm(alarmBean, alarmBean.getId());
                            AlarmUtils.broadcastAlarm(context, alarmBean, "com.tx.txalmanac_alarmclock");
                        } else {
                            // Turning off cancels through both AlarmCanceller and AlarmUtils, then
                            // writes only the open flag 0 to the store.
                            AlarmCanceller.getInstance(context).cancel(alarmBean.getId());
                            AlarmUtils.cancelAlarm(context, alarmBean);
                            AlmanacDataStore.updateAlarmOpen(0, alarmBean.getId());
                        }
                        // Posted after either branch with the EDIT handle type and
                        // RemindListActivity as the source class name, so subscribers can tell
                        // where the edit came from.
                        RemindChangeEvent changeEvent=new RemindChangeEvent(alarmBean);
                        changeEvent.setHandleType(RemindHandleType.EDIT.getType());
                        changeEvent.setFromByClassName(RemindListActivity.class.getName());
                        EventBus.getDefault().post(changeEvent);
                    }
                });
                break;
            // Codes 1, 2 and 5 share one layout, holder class and detail screen; onBindViewHolder
            // gives each its own backgrounds, text colour and type label.
            case 1: // schedule
            case 2: // anniversary
            case 5: // birthday
                holder = new RemindScheduleViewHolder(inflater.inflate(R.layout.item_remind_richeng2, parent, false));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlarmBean entity = (AlarmBean) v.getTag(R.id.itemView_tag);
                        ScheduleDetailActivity.start(context, entity);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longClickListener != null) {
                            longClickListener.onItemLongClick(view);
                        }
                        return true;
                    }
                });
                break;

            case 6: // memo
                // Memo rows need no extra views, so the base holder is enough.
                holder = new RemindBaseViewHolder(inflater.inflate(R.layout.item_remind_beiwanglu, parent, false));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlarmBean entity = (AlarmBean) v.getTag(R.id.itemView_tag);
                        BeiwangluDetailActivity.start(context, entity);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longClickListener != null) {
                            longClickListener.onItemLongClick(view);
                        }
                        return true;
                    }
                });
                break;
            case 7: // to-do
                // To-do rows open the same detail screen as schedules but add a tappable check
                // icon area.
                holder = new RemindTodoViewHolder(inflater.inflate(R.layout.item_remind_daiban, parent, false));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlarmBean entity = (AlarmBean) v.getTag(R.id.itemView_tag);
                        ScheduleDetailActivity.start(context, entity);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longClickListener != null) {
                            longClickListener.onItemLongClick(view);
                        }
                        return true;
                    }
                });

                ((RemindTodoViewHolder) holder).iconLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final View mView = v;
                        // The icon area's tag holds the adapter position from bind rather than the
                        // bean, so the bean is read from the list and the position can travel in
                        // the state.
                        int postion = (Integer) mView.getTag();
                        final AlarmBean item = alarms.get(postion);
                        if(actionListener!=null){
                            ReminderState state=new ReminderState();
                            state.setAlarmBean(item);
                            // pageIndex is 0 when daiban_show is 1 and 1 otherwise, and
                            // scrollOffset carries the row position that removeTodo later reads; a
                            // row at position 3 with daiban_show 1 gives pageIndex 0 and
                            // scrollOffset 3.
                            state.setPageIndex(item.getDaiban_show()==1?0:1);
                            state.setScrollOffset(postion);
                            // Action code 1 is sent; the list itself is left unchanged until the
                            // caller calls removeTodo.
                            actionListener.onAction(1,state);
                        }
                    }
                });
                break;
        }

        return holder;
    }

    /**
     * Binds the fields shared by every type first, then the views of the row's type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int type = getItemViewType(i);
        AlarmBean entity = alarms.get(i);

        RemindBaseViewHolder commonHolder = (RemindBaseViewHolder) viewHolder;
        // This tag is what the click and long-click listeners read, so it is set on every bind.
        commonHolder.itemView.setTag(R.id.itemView_tag, entity);

        // Alarm rows skip the title; a null or empty title is shown as an empty string.
        if (type != 4) {
            commonHolder.titleText.setText(TextUtils.isEmpty(entity.getTitle()) ? "" : entity.getTitle());
        }
        // Layouts without a tv_remind_hour view leave hourText null, hence the check; a remind
        // time of 0 falls back to the current create time.
        if (commonHolder.hourText != null) {
            if (entity.getRemindTime() == 0) {
                commonHolder.hourText.setText(DateUtils.format(entity.getCurrentCreateTime(), "HH:mm"));
            } else {
                commonHolder.hourText.setText(DateUtils.format(entity.getRemindTime(), "HH:mm"));
            }

        }

        switch (type) {
            case 4:

                RemindAlarmViewHolder holder = (RemindAlarmViewHolder) viewHolder;

                // Hour and minute are zero-padded to two digits, so 7 and 5 give 07:05.
                calendar.setTimeInMillis(entity.getRemindTime());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minite = calendar.get(Calendar.MINUTE);

                String time = String.format("%1$02d:%2$02d", hour, minite);
                holder.timeText.setText(time);

                holder.alarmSwitch.setTag(entity);
                // Any isOpen value other than 1 shows the switch as off.
                if (entity.getIsOpen() == 1) {
                    holder.alarmSwitch.setChecked(true);
                } else {
                    holder.alarmSwitch.setChecked(false);
                }


                // The comma-separated repeat field is rejoined with spaces, so "1,3,5" becomes "1
                // 3 5"; an empty field splits into one empty piece and shows nothing.
                StringBuilder sb = new StringBuilder();
                String[] weeks = entity.getRepeat().split(",");
                for (int j = 0; j < weeks.length; j++) {
                    sb.append(weeks[j]);
                    if (j != weeks.length - 1) {
                        sb.append(" ");
                    }
                }
                holder.weeksText.setText(sb.toString());
                break;
            case 1:
                RemindScheduleViewHolder scheduleHolder = (RemindScheduleViewHolder) viewHolder;
                calendar.setTimeInMillis(entity.getRemindTime());
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is passed as
                // is to DateUtils.getWeekName.
                int week = calendar.get(Calendar.DAY_OF_WEEK);

                scheduleHolder.weekText.setText(DateUtils.getWeekName(week));
                scheduleHolder.weekLayout.setBackgroundResource(R.drawable.shape_remind_richeng_left);
                scheduleHolder.timeText.setBackgroundResource(R.drawable.shape_remind_richeng_left_top);
                scheduleHolder.weekText.setBackgroundResource(R.drawable.shape_remind_richeng_left_bottom);
                // The pattern shows only the month and day fields, with literal characters after
                // each; the year is omitted.
                scheduleHolder.timeText.setText(DateUtils.format(entity.getRemindTime(), "MM\u6708dd\u65e5"));
                scheduleHolder.weekText.setTextColor(context.getResources().getColor(R.color.c_FFD090));

                // display type 1 shows the remind type instead of the hour
                if (displayType == 1) {
                    ViewUtils.hide(commonHolder.hourText);
                    ViewUtils.show(commonHolder.typeLayout);
                    commonHolder.typeIcon.setImageResource(R.mipmap.icon_home_richeng);
                    commonHolder.typeText.setText("\u65e5\u7a0b");

                }else{
                    // Both branches set visibility explicitly, so the row never depends on the
                    // layout's default state.
                    ViewUtils.hide(commonHolder.typeLayout);
                    ViewUtils.show(commonHolder.hourText);

                }
                break;
            // Anniversary rows repeat the case 1 steps with their own drawables, red weekday text
            // and type icon and label.
            case 2:
                RemindScheduleViewHolder scheduleHolder2 = (RemindScheduleViewHolder) viewHolder;
                calendar.setTimeInMillis(entity.getRemindTime());
                int week2 = calendar.get(Calendar.DAY_OF_WEEK);

                scheduleHolder2.weekText.setText(DateUtils.getWeekName(week2));
                scheduleHolder2.weekLayout.setBackgroundResource(R.drawable.shape_remind_left);
                scheduleHolder2.timeText.setBackgroundResource(R.drawable.shape_remind_left_top);
                scheduleHolder2.weekText.setBackgroundResource(R.drawable.shape_remind_left_bottom);
                scheduleHolder2.timeText.setText(DateUtils.format(entity.getRemindTime(), "MM\u6708dd\u65e5"));
                scheduleHolder2.weekText.setTextColor(context.getResources().getColor(R.color.c_common_red));


                if (displayType == 1) {
                    ViewUtils.hide(commonHolder.hourText);
                    ViewUtils.show(commonHolder.typeLayout);
                    commonHolder.typeIcon.setImageResource(R.mipmap.icon_home_jinianri);
                    commonHolder.typeText.setText("\u7eaa\u5ff5\u65e5");

                }else{
                    ViewUtils.hide(commonHolder.typeLayout);
                    ViewUtils.show(commonHolder.hourText);

                }
                break;
            case 6:
                RemindBaseViewHolder holder2 = (RemindBaseViewHolder) viewHolder;
                // Memo rows show the creation date with year, month and day rather than the remind
                // time.
                holder2.timeText.setText(DateUtils.format(entity.getCreateTime(), "yyyy\u5e74MM\u6708dd\u65e5"));

                break;
            // Birthday rows repeat the case 1 steps with their own drawables, weekday colour and
            // type icon and label.
            case 5:
                RemindScheduleViewHolder scheduleHolder3 = (RemindScheduleViewHolder) viewHolder;
                calendar.setTimeInMillis(entity.getRemindTime());
                int week3 = calendar.get(Calendar.DAY_OF_WEEK);

                scheduleHolder3.weekText.setText(DateUtils.getWeekName(week3));
                scheduleHolder3.weekLayout.setBackgroundResource(R.drawable.shape_remind_birthday_left);
                scheduleHolder3.timeText.setBackgroundResource(R.drawable.shape_remind_birthday_left_top);
                scheduleHolder3.weekText.setBackgroundResource(R.drawable.shape_remind_birthday_left_bottom);
                scheduleHolder3.timeText.setText(DateUtils.format(entity.getRemindTime(), "MM\u6708dd\u65e5"));
                scheduleHolder3.weekText.setTextColor(context.getResources().getColor(R.color.c_CA89FD));


                if (displayType == 1) {
                    ViewUtils.hide(commonHolder.hourText);
                    ViewUtils.show(commonHolder.typeLayout);
                    commonHolder.typeIcon.setImageResource(R.mipmap.icon_home_birthday);
                    commonHolder.typeText.setText("\u751f\u65e5");

                }else{
                    ViewUtils.hide(commonHolder.typeLayout);
                    ViewUtils.show(commonHolder.hourText);

                }
                break;

            case 7:

                RemindTodoViewHolder todoViewHolder = (RemindTodoViewHolder) viewHolder;
                // The position, not the bean, is stored because the icon listener passes it on as
                // scrollOffset for removeTodo.
                todoViewHolder.iconLayout.setTag(i);
                // daiban_show 1 shows the unchecked icon; any other value shows the checked one.
                if (entity.getDaiban_show() == 1) {
                    todoViewHolder.checkIcon.setImageResource(R.mipmap.daiban_uncheck);
                } else {
                    todoViewHolder.checkIcon.setImageResource(R.mipmap.daiban_check);
                }
                todoViewHolder.timeText.setText(DateUtils.format(entity.getRemindTime(), "yyyy\u5e74MM\u6708dd\u65e5"));

                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView never asks for a type or a bind against
        // it.
        return alarms == null ? 0 : alarms.size();
    }

    /**
     * Removes the to-do row whose position the ReminderState carries, but only while that row is
     * on screen and bound to a to-do holder; otherwise nothing changes. With rows 2 to 8 visible,
     * offset 5 is removed and offset 10 stays in the list.
     */
    public void removeTodo(RecyclerView recyclerView, final ReminderState state) {

        int to = state.getScrollOffset();
        AlarmBean avm = state.getAlarmBean();

        // The layout manager must be a LinearLayoutManager or a subclass of it, or this cast
        // fails.
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        // Both ends are -1 when no item is visible; clamping them to 0 means only offset 0 can
        // then pass the range check.
        if (firstVisiblePosition < 0) firstVisiblePosition = 0;
        if (lastVisiblePosition < 0) lastVisiblePosition = 0;

        // only handle the item while it is within the visible range
        if (to >= firstVisiblePosition && to <= lastVisiblePosition) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(to);
            if (viewHolder instanceof RemindTodoViewHolder) {


                RemindTodoViewHolder holder = (RemindTodoViewHolder) viewHolder;
                // The icon follows the bean's current daiban_show with the same rule as bind.
                if (avm.getDaiban_show() == 1) {
                    holder.checkIcon.setImageResource(R.mipmap.daiban_uncheck);
                } else {
                    holder.checkIcon.setImageResource(R.mipmap.daiban_check);
                }
                alarms.remove(to);
                // notifyDataSetChanged after the removal rebinds every row, which rewrites the
                // position tags on the to-do icons whose positions dropped by one past the removed
                // index.
                notifyItemRemoved(to);
                notifyDataSetChanged();
            }
        }

    }


}
