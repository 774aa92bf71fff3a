/*
 * Backs a ListView of reminders: an optional pending to-do banner, a date header, then either two
 * add-prompt placeholders or one row per AlarmBean sorted by remind time. The row layout depends
 * on unhandledCount and on whether alarms is empty, so getItemViewType, getCount, getView and the
 * click handlers all turn a position into an alarm index by subtracting the same header offset (2
 * with a banner, 1 without). dispatchRemindAction changes the list in place and redraws the whole
 * list, while refreshCheckIcon and refreshDateHeader update only one visible row through its
 * RemindViewHolder tag. The setters change state without redrawing, so callers must call
 * notifyDataSetChanged after setUnhandledCount or setAlarms.
 */
package com.tx.txalmanac.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.ViewUtils;
import com.tx.txalmanac.activity.AddBianqianActivity;
import com.tx.txalmanac.activity.AlarmClockDetailActivity;
import com.tx.txalmanac.activity.BeiwangluDetailActivity;
import com.tx.txalmanac.activity.RemindListActivity;
import com.tx.txalmanac.activity.ScheduleDetailActivity;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.listener.HeaderCallback2;
import com.tx.txalmanac.listener.ItemLongClickListener;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.event.ReminderState;
import com.wnl.manac.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps no per-row data of its own; the row views carry their position or bean in view tags, and
 * the click handlers read them from there.
 */
public class RemindAdapter2 extends BaseAdapter {
    /** 待办未处理个数，默认为0个 */
    int unhandledCount = 0;

    /**
     * Used by refreshCheckIcon to find on-screen rows without a full redraw.
     */
    private ListView listView;
    Context context;
    /**
     * May be null or empty, in which case the placeholder rows are shown. The constructor stores
     * the caller's reference, so add, edit and delete change that same list.
     */
    List<AlarmBean> alarms;
    ItemLongClickListener longClickListener;
    HeaderCallback2 actionListener;
    /**
     * Day shown in the date header; setCalendar can replace it, but it does not update the today
     * fields.
     */
    private Calendar calendar;
    /**
     * Today's date, taken once at construction with a 1-based month; a header date that matches it
     * gets the （今天） prefix.
     */
    private int todayYear, todayMonth, todayDay;
    private LayoutInflater inflater;

    public RemindAdapter2(Context context, List<AlarmBean> alarms, ListView listView){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.alarms = alarms;
        calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1–12 to match the formatted month.
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);

        this.listView = listView;
    }

    /**
     * Only swaps the reference; the header text changes on the next getView or refreshDateHeader
     * call.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setActionListener(HeaderCallback2 listener) {
        this.actionListener = listener;
    }

    public void setLongClickListener(ItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * When the count crosses zero, the banner row appears or disappears and every later position
     * shifts by one; nothing is redrawn here.
     */
    public void setUnhandledCount(int unhandledCount) {
        this.unhandledCount = unhandledCount;
    }

    /**
     * Replaces the list reference without notifying the ListView.
     */
    public void setAlarms(List<AlarmBean> alarms) {
        this.alarms = alarms;
    }

    /**
     * Picks add, edit or delete by RemindHandleType code and applies it to the adapter's own list;
     * any other code does nothing.
     */
    public void dispatchRemindAction(AlarmBean bean, int actionType) {
        if (actionType == RemindHandleType.ADD.getType()) {
            addAlarm(bean, alarms);
        } else if (actionType == RemindHandleType.EDIT.getType()) {
            editAlarm(bean, alarms);
        } else if(actionType == RemindHandleType.DELETE.getType()) {
            deleteAlarm(bean, alarms);
        }
    }

    /**
     * Replaces the entry with the matching id by the new bean and copies the stored server id, id
     * and uid onto it so the entry keeps its identity. It then re-sorts because the remind time
     * may have changed. If no id matches, the bean is not inserted, but the list is still sorted
     * and redrawn.
     */
    private void editAlarm(AlarmBean bean, List<AlarmBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == bean.getId()) {
                AlarmBean oldBean = list.remove(i);
                bean.setServerAlarmId(oldBean.getServerAlarmId());
                bean.setId(oldBean.getId());
                bean.setUid(oldBean.getUid());
                // Appended at the end; the sort below moves it to its place by time.
                list.add(bean);
                break;
            }
        }

        // Ascending by remind time; Collections.sort is stable, so entries with equal times keep
        // their relative order.
        Collections.sort(list, new Comparator<AlarmBean>() {
            @Override
            public int compare(AlarmBean lbean, AlarmBean rbean) {
                return Long.compare(lbean.getRemindTime(), rbean.getRemindTime());
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Appends, then sorts: for example, times 900 and 1200 plus a new 1000 give 900, 1000, 1200.
     */
    private void addAlarm(AlarmBean bean, List<AlarmBean> list) {
        list.add(bean);
        Collections.sort(list, new Comparator<AlarmBean>() {
            @Override
            public int compare(AlarmBean lbean, AlarmBean rbean) {
                return Long.compare(lbean.getRemindTime(), rbean.getRemindTime());
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry with the matching id, and redraws only when something was
     * removed.
     */
    public void deleteAlarm(AlarmBean bean, List<AlarmBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == bean.getId()) {
                list.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Types are 0 for the pending to-do banner, 1 for the date header, 2 for an empty placeholder
     * and 3 for an alarm row. With unhandledCount 2 and three alarms, positions 0, 1 and 2–4 give
     * types 0, 1, 3, 3, 3. Without a banner every row moves up one, so the date header is at
     * position 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (unhandledCount > 0) {
            if (alarms == null || alarms.size() == 0) {
                switch (position) {
                    case 0:
                        return 0;
                    case 1:
                        return 1;
                    default:
                        return 2;
                }
            }
            switch (position) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                default:
                    return 3;
            }
        } else {
            if (alarms == null || alarms.size() == 0) {
                switch (position) {
                    case 0:
                        return 1;
                    default:
                        return 2;
                }
            } else {
                switch (position) {
                    case 0:
                        return 1;
                    default:
                        return 3;
                }
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover all four types so ListView reuses a convertView only for a row with the same
        // layout.
        return 4;
    }

    @Override
    public int getCount() {
        // The banner and date header add 2, or the date header alone adds 1; an empty list adds
        // two placeholders. For example, no banner and no alarms gives 1 + 2 = 3.
        if (unhandledCount > 0) {
            if (alarms == null ||alarms.size() == 0) {
                return 2 + 2;
            }
            return 2 + alarms.size();
        }

        if (alarms == null || alarms.size() == 0) {
            return 2 + 1;
        }
        return 1 + alarms.size();
    }

    /**
     * Rows are not served through getItem; the click handlers take the bean or position from view
     * tags instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and wires a layout only when there is no convertView to reuse; otherwise it
        // takes the holder from the view's tag. The bind step below runs every time, so every
        // field it sets must be set for each row, or a reused view keeps old content.
        RemindViewHolder holder = null;
        int type = getItemViewType(position);
        if(null == convertView) {
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.header_remind_main, null);
                    holder = new RemindViewHolder();
                    holder.unhandleCountText = (TextView) convertView.findViewById(R.id.tv_unhandle_count);
                    holder.toHandleButton = (TextView) convertView.findViewById(R.id.tv_to_handle);
                    holder.toHandleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the reminder list with fixed extras that do not depend on the
                            // row.
                            RemindListActivity.startRemindListWithExtra(context, 1, 0, 1);
                        }
                    });

                    convertView.setTag(holder);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.header_remind_main2, null);
                    holder = new RemindViewHolder();
                    holder.dateText = (TextView) convertView.findViewById(R.id.tv_remind_date);
                    holder.chooseTimeIcon = (ImageView) convertView.findViewById(R.id.iv_remind_choose_time);
                    holder.chooseTimeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (actionListener != null) {
                                // Reports action code 2 with no state; nothing happens if no
                                // listener has been set.
                                actionListener.onAction(2, null);
                            }
                        }
                    });
                    convertView.setTag(holder);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.layout_unadd_remind, null);
                    holder = new RemindViewHolder();
                    holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.hintText = (TextView) convertView.findViewById(R.id.tv_hint);
                    holder.addLayout = convertView.findViewById(R.id.layout_add);
                    holder.addLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tag holds the row position set during binding, so one listener
                            // serves both placeholders and tells them apart by the same offsets as
                            // getItemViewType.
                            int pos = (Integer)view.getTag();
                            if (unhandledCount > 0) {
                                // With the banner, position 2 is the reminder placeholder and
                                // position 3 the list placeholder. They start AddBianqianActivity
                                // with 1 and 7, the same codes the row binding labels 日程 and 待办事.
                                if (pos == 2) {
                                    AddBianqianActivity.start(context, 1);
                                } else if (pos == 3) {
                                    AddBianqianActivity.start(context, 7);
                                }
                            } else {
                                if (pos == 1) {
                                    AddBianqianActivity.start(context, 1);
                                } else if (pos == 2) {
                                    AddBianqianActivity.start(context, 7);
                                }
                            }
                        }
                    });
                    convertView.setTag(holder);
                    break;
                case 3:
                    holder = new RemindViewHolder();
                    convertView = inflater.inflate(R.layout.item_remind_main, null);
                    holder.topLine = convertView.findViewById(R.id.view_top);
                    holder.bottomLine = convertView.findViewById(R.id.view_bottom);
                    // Returns true so the long press is consumed and does not also trigger the row
                    // click.
                    convertView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (longClickListener != null) {
                                longClickListener.onItemLongClick(view);
                            }
                            return true;
                        }
                    });
                    holder.icon = (ImageView) convertView.findViewById(R.id.iv_remind);
                    holder.title = (TextView) convertView.findViewById(R.id.tv_remind_title);
                    holder.titleLine = (TextView) convertView.findViewById(R.id.tv_remind_title_line);
                    // The struck-through copy of the title, shown instead of the title for checked
                    // to-dos.
                    holder.titleLine.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.hour = (TextView) convertView.findViewById(R.id.tv_remind_hour);
                    holder.iconLayout = convertView.findViewById(R.id.layout_icon);
                    holder.iconLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tag holds the adapter position; subtracting the header offset
                            // gives the alarm index. For example, position 3 with a banner gives
                            // alarms[1].
                            int position = (Integer) view.getTag();
                            int index;
                            if (unhandledCount > 0) {
                                index = position - 2;
                            } else {
                                index = position - 1;
                            }
                            AlarmBean bean = alarms.get(index);
                            switch (bean.getType()) {
                                case 1:
                                case 2:
                                case 5:
                                    ScheduleDetailActivity.start(context, bean);
                                    break;
                                case 4:
                                    AlarmClockDetailActivity.start(context, bean);
                                    break;
                                case 6:
                                    BeiwangluDetailActivity.start(context, bean);
                                    break;
                                // A to-do icon does not open a detail page. It sends the listener
                                // action code 1 with a ReminderState holding the bean, page index
                                // 0 when daiban_show is 1 and 1 otherwise, and the row position as
                                // the scroll offset.
                                case 7:
                                    if (actionListener != null) {
                                        ReminderState state = new ReminderState();
                                        state.setAlarmBean(bean);
                                        int pageIndex = (bean.getDaiban_show() == 1 ? 0 : 1);
                                        state.setPageIndex(pageIndex);
                                        state.setScrollOffset(position);
                                        actionListener.onAction(1, state);
                                    }
                                default:
                                    break;
                            }
                        }
                    });
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A click on the whole row reads the bean bound under itemView_tag;
                            // unlike the icon click, a to-do (type 7) row opens the schedule
                            // detail page.
                            AlarmBean bean = (AlarmBean) view.getTag(R.id.itemView_tag);
                            switch (bean.getType()) {
                                case 1:
                                case 2:
                                case 5:
                                case 7:
                                    ScheduleDetailActivity.start(context, bean);
                                    break;
                                case 4:
                                    AlarmClockDetailActivity.start(context, bean);
                                    break;
                                case 6:
                                    BeiwangluDetailActivity.start(context, bean);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    // The holder takes the plain tag and the bean the keyed itemView_tag tag, so
                    // both can be stored on the same view.
                    convertView.setTag(holder);
                    break;
            }
        } else {
            holder = (RemindViewHolder) convertView.getTag();
        }

        switch (type) {
            case 0:
                // More than one pending item shows 多 and exactly one shows 一; the banner row
                // exists only when the count is positive.
                if (unhandledCount > 1) {
                    holder.unhandleCountText.setText(context.getResources().getString(R.string.s_unhandle_history_daiban_count, "多"));
                } else {
                    holder.unhandleCountText.setText(context.getResources().getString(R.string.s_unhandle_history_daiban_count, "一"));
                }
                break;
            case 1:
                // Reads the adapter's calendar, not today's date; for example, 5 March on the
                // current day renders as （今天）03月05日 followed by the week name.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String week = DateUtils.getWeekName(calendar.get(Calendar.DAY_OF_WEEK));
                if (year == todayYear && month == todayMonth && day == todayDay) {
                    holder.dateText.setText(String.format("（今天）%1$02d月%2$02d日 %3$s", month, day, week));
                } else {
                    holder.dateText.setText(String.format("%1$02d月%2$02d日 %3$s", month, day, week));
                }

                break;
            case 2:
                // Stores the position for the shared click listener, which uses it to tell the two
                // placeholders apart.
                holder.addLayout.setTag(position);
                if (unhandledCount > 0) {
                    // The placeholders sit at positions 2 and 3 after the banner and date header,
                    // or at 1 and 2 without the banner.
                    if (position == 2) {
                        holder.title.setText("提醒");
                        holder.hintText.setText("您还未添加提醒，点击添加");
                    } else if (position == 3) {
                        holder.title.setText("清单列表");
                        holder.hintText.setText("把脑海里的天马行空记录下来");
                    }
                } else {
                    if (position == 1) {
                        holder.title.setText("提醒");
                        holder.hintText.setText("您还未添加提醒，点击添加");
                    } else if (position == 2) {
                        holder.title.setText("清单列表");
                        holder.hintText.setText("把脑海里的天马行空记录下来");
                    }
                }
                break;
            case 3:
                int index;
                if (unhandledCount > 0) {
                    index = position - 2;
                } else {
                    index = position - 1;
                }
                // Only the first alarm row shows the top line.
                if (index == 0) {
                    ViewUtils.show(holder.topLine);
                } else {
                    ViewUtils.hide(holder.topLine);
                }
                AlarmBean bean = alarms.get(index);
                // An empty title falls back to a label chosen by type; for any other type the text
                // views are left unchanged.
                if (!TextUtils.isEmpty(bean.getTitle())) {
                    holder.title.setText(bean.getTitle());
                    holder.titleLine.setText(bean.getTitle());
                } else {
                    switch (bean.getType()) {
                        case 1:
                            holder.title.setText("日程");
                            holder.titleLine.setText("日程");
                            break;
                        case 2:
                            holder.title.setText("纪念日");
                            holder.titleLine.setText("纪念日");
                            break;
                        case 4:
                            holder.title.setText("闹钟");
                            holder.titleLine.setText("闹钟");
                            break;
                        case 5:
                            holder.title.setText("生日");
                            holder.titleLine.setText("生日");
                            break;
                        case 6:
                            holder.title.setText("记事本");
                            holder.titleLine.setText("记事本");
                            break;
                        case 7:
                            holder.title.setText("待办事");
                            holder.titleLine.setText("待办事");
                            break;
                        default:
                            break;
                    }
                }

                convertView.setTag(R.id.itemView_tag, bean);
                // A remind time of 0 falls back to the creation time; both are shown as HH:mm.
                if (bean.getRemindTime() == 0) {
                    holder.hour.setText(DateUtils.format(bean.getCurrentCreateTime(), "HH:mm"));
                } else {
                    holder.hour.setText(DateUtils.format(bean.getRemindTime(), "HH:mm"));
                }

                // Stored for the icon click listener, which works out the alarm index from it
                // again.
                holder.iconLayout.setTag(position);
                // Each type branch sets the title, strike-through title and icon again, because a
                // reused row may last have shown a checked to-do.
                switch (bean.getType()) {
                    case 1:
                        showTypeIcon(holder, R.mipmap.icon_home_richeng);
                        break;
                    case 2:
                        showTypeIcon(holder, R.mipmap.icon_home_jinianri);
                        break;
                    case 4:
                        showTypeIcon(holder, R.mipmap.icon_home_alarm);
                        break;
                    case 5:
                        showTypeIcon(holder, R.mipmap.icon_home_birthday);
                        break;
                    case 6:
                        showTypeIcon(holder, R.mipmap.icon_home_beiwanglu);
                        break;
                    case 7:
                        // daiban_show 0 marks a checked to-do: the struck-through title replaces
                        // the plain one, and the checked icon is shown.
                        if (bean.getDaiban_show() == 0) {
                            ViewUtils.hide(holder.title);
                            ViewUtils.show(holder.titleLine);
                            holder.icon.setImageResource(R.mipmap.daiban_check);
                        } else {
                            showTypeIcon(holder, R.mipmap.daiban_uncheck);
                        }
                    default:
                        break;
                }
                break;
        }
        return convertView;
    }

    /**
     * Shows the normal title, hides the struck-through copy and sets the given icon.
     */
    private void showTypeIcon(RemindViewHolder holder, int resId) {
        ViewUtils.show(holder.title);
        ViewUtils.hide(holder.titleLine);
        holder.icon.setImageResource(resId);
    }

    /**
     * 局部刷新待办列表的选中图标
     * @param pos 位置
     * @param bean 列表对应位置的实体
     */
    public void refreshCheckIcon(int pos, AlarmBean bean) {
        // Updates one visible row in place instead of redrawing the list. The visible positions
        // are clamped to 0 in case the ListView reports negative ones. The row's list position is
        // pos plus the header count; for example, pos 5 with no headers and first visible 3 gives
        // child 2. Rows off screen are skipped and get the new state at their next getView.
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (firstVisiblePosition < 0) {
            firstVisiblePosition = 0;
        }
        if (lastVisiblePosition < 0) {
            lastVisiblePosition = 0;
        }
        int headerViewsCount = listView.getHeaderViewsCount();

        if ((pos + headerViewsCount >= firstVisiblePosition) && (pos + headerViewsCount <= lastVisiblePosition)) {
            View itemView = listView.getChildAt(pos - firstVisiblePosition + headerViewsCount);
            if (itemView != null && itemView.getTag() != null) {
                if (itemView.getTag() instanceof RemindViewHolder) {
                    RemindViewHolder holder = (RemindViewHolder) itemView.getTag();
                    // Same rule as the to-do branch of getView: 1 shows the unchecked icon with
                    // the plain title, any other value the checked icon with the struck-through
                    // title.
                    if (bean.getDaiban_show() == 1) {
                        showTypeIcon(holder, R.mipmap.daiban_uncheck);
                    }else {
                        ViewUtils.hide(holder.title);
                        ViewUtils.show(holder.titleLine);
                        holder.icon.setImageResource(R.mipmap.daiban_check);
                    }
                }
            }
        }
    }

    /**
     * 局部刷新列表头部日期的显示
     * @param listView 列表
     */
    public void refreshDateHeader(ListView listView) {
        // Adapter position of the date header: 1 after the banner, otherwise 0.
        int headerIndex = (unhandledCount > 0) ? 1 : 0;
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (firstVisiblePosition < 0) {
            firstVisiblePosition = 0;
        }
        if (lastVisiblePosition < 0) {
            lastVisiblePosition = 0;
        }
        // The date row is taken to sit one list position past headerIndex; for example,
        // headerIndex 1 with first visible 0 targets child 2. Nothing happens while that row is
        // scrolled off screen.
        if ((headerIndex + 1 >= firstVisiblePosition) && (headerIndex + 1 <= lastVisiblePosition)) {
            View itemView = listView.getChildAt(headerIndex - firstVisiblePosition + 1);
            if (itemView != null && itemView.getTag() != null) {
                if (itemView.getTag() instanceof RemindViewHolder) {
                    RemindViewHolder holder = (RemindViewHolder) itemView.getTag();
                    // Builds the same text as getView's date header from the current calendar, so
                    // calling this after setCalendar updates the header without a full redraw.
                    int year = calendar.get(Calendar.YEAR) ;
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    String week = DateUtils.getWeekLabel(calendar.get(Calendar.DAY_OF_WEEK));
                    if (year == todayYear && month == todayMonth && day == todayDay) {
                        holder.dateText.setText(String.format("（今天）%1$02d月%2$02d日 %3$s", month, day, week));
                    } else {
                        holder.dateText.setText(String.format("%1$02d月%2$02d日 %3$s", month, day, week));
                    }
                }
            }
        }
    }
}
