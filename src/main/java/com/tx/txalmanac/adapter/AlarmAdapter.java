/*
 * Feeds an expandable list with to-do sections: each group is an AlarmSectionData titled by its
 * time string, and each child is an AlarmBean taken from that section's list. Group and child rows
 * keep their looked-up views in a holder stored as the row's tag, so recycled rows skip the
 * findViewById calls. A tap or long press on a child row is passed to whichever ShareCallback or
 * ItemLongClickListener is set at that moment. The pressed view carries the row's AlarmBean as its
 * tag.
 */
package com.tx.txalmanac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.dh.commonutilslib.ViewUtils;
import com.dh.mysharelib.callback.ShareCallback;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.AlarmSectionData;
import com.tx.txalmanac.listener.ItemLongClickListener;
import com.wnl.manac.R;

import java.util.Calendar;
import java.util.List;

/**
 * Description: 待办事项 adapter
 *
 */
public class AlarmAdapter extends BaseExpandableListAdapter {

    /**
     * One Calendar is reused for every child row to split a creation time into fields. Each bind
     * resets it with setTimeInMillis before reading, so nothing carries over from the previous
     * row.
     */
    Calendar calendar;
    private Context context;
    ShareCallback shareCallback;
    /**
     * Null means no groups; every method except getGroupCount indexes into it directly.
     */
    private List<AlarmSectionData> alarmSections = null;
    ItemLongClickListener itemLongClickListener;

    public AlarmAdapter(Context context, List<AlarmSectionData> alarmData) {
        this.context = context;
        this.alarmSections = alarmData;
        calendar = Calendar.getInstance();
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public int getGroupCount() {

        // A null section list yields zero groups, so the list shows nothing instead of failing.
        return alarmSections == null ? 0 : alarmSections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects every section to carry a non-null child list.
        return alarmSections.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return alarmSections.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return alarmSections.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        AlarmGroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_view, null);
            groupViewHolder = new AlarmGroupViewHolder(this);
            groupViewHolder.titleText = convertView.findViewById(R.id.tv_group_title);
            groupViewHolder.dividerView = convertView.findViewById(R.id.view);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (AlarmGroupViewHolder) convertView.getTag();
        }
        // Only the first group hides its divider, so no line sits above the top header. Both
        // branches are needed because a recycled header from a later group would otherwise keep
        // the divider hidden, or the reverse.
        if (groupPosition == 0) {
            ViewUtils.hideViews(new View[]{groupViewHolder.dividerView});
        } else {
            ViewUtils.showView(groupViewHolder.dividerView);
        }
        AlarmSectionData alarmSectionData = alarmSections.get(groupPosition);
        groupViewHolder.titleText.setText(alarmSectionData.getTime());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AlarmChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new AlarmChildViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bianqian, null);
            childViewHolder.titleText = convertView.findViewById(R.id.tv_item_bianqian_title);
            childViewHolder.itemLayout = convertView.findViewById(R.id.layout_bianqian_item);
            // Both listeners are attached only when the row is first inflated. They read the
            // adapter fields at press time, so setters called later still take effect. They don't
            // capture a position, which is why the bean is re-tagged on every bind below.
            childViewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(v);
                    }
                    // Returning true marks the long press as handled, so the plain click listener
                    // does not also run for the same press.
                    return true;
                }
            });
            childViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareCallback != null) {
                        shareCallback.onItemClick(v);
                    }
                }
            });

            childViewHolder.timeText = convertView.findViewById(R.id.tv_item_bianqian_time);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (AlarmChildViewHolder) convertView.getTag();
        }

        AlarmBean alarmBean = (AlarmBean) alarmSections.get(groupPosition).getList().get(childPosition);
        // Rewritten on every bind because the same layout is reused for different beans; listeners
        // read the current bean from this tag.
        childViewHolder.itemLayout.setTag(alarmBean);
        childViewHolder.titleText.setText(alarmBean.getTitle());
        String categoryName = alarmBean.getCategoryName();
        long time = alarmBean.getCreateTime();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the first month, index 0, shows as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        // Builds "year年month月day日 HH:mm #category#". Hour and minute are padded to two digits, so
        // 9 and 5 print as 09:05, while month and day are not padded. A null category prints as
        // "null".
        String strTime = String.format("%1$d年%2$d月%3$d日 %4$02d:%5$02d #%6$s#", year, month, day, h, m, categoryName);
        childViewHolder.timeText.setText(strTime);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be selected and receive list clicks.
        return true;
    }
}
