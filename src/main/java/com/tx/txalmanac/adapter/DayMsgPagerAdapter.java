/*
 * Pages through seven days ending today, one page per day, filled from a map of day messages keyed
 * by an unpadded "year-month-day" string. getDayCalendar maps a page position to a day: position 0
 * is six days ago and position 6 is today. destroyItem pushes detached page views onto
 * recycledViews, and instantiateItem takes from its front before inflating a new page, reading the
 * holder back from the view tag. Days missing from the map go to an optional EmptyDayBinder
 * instead of being filled here. fillDayViews is public and takes the holder, date fields and
 * message.
 */
package com.tx.txalmanac.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.ImageLoader;
import com.dh.commonutilslib.SpanUtils;
import com.tx.txalmanac.bean.DayMsgBean;
import com.tx.txalmanac.callback.EmptyDayBinder;
import com.wnl.manac.R;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.Map;

public class DayMsgPagerAdapter extends PagerAdapter {
    private Map<String, DayMsgBean> dayMsgs = null;
    private LayoutInflater inflater;

    /**
     * Detached page views queue here: destroyItem appends at the end and instantiateItem removes
     * from the front, so the oldest detached view is reused first.
     */
    private LinkedList<View> recycledViews = null;

    private Context context;
    private EmptyDayBinder emptyDayBinder;

    public DayMsgPagerAdapter(Context context, Map<String, DayMsgBean> dayMsgs) {
        inflater = LayoutInflater.from(context);
        this.dayMsgs = dayMsgs;
        this.recycledViews = new LinkedList<>();
        this.context = context;
    }

    public void setEmptyDayBinder(EmptyDayBinder emptyDayBinder) {
        this.emptyDayBinder = emptyDayBinder;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so
        // map changes show up.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Always seven pages, however many entries the map holds.
        return 7;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView;
        DayMsgViewHolder viewHolder;
        if (recycledViews.size() == 0) {
            viewHolder = new DayMsgViewHolder(this);
            convertView = inflater.inflate(R.layout.item_day_msg, null, false);
            viewHolder.yearText = convertView.findViewById(R.id.tv_day_msg_year);
            viewHolder.monthText = convertView.findViewById(R.id.tv_day_msg_month);
            viewHolder.dayText = convertView.findViewById(R.id.tv_day_msg_day);
            viewHolder.lunarMonthText = convertView.findViewById(R.id.tv_day_msg_lunar_month);
            viewHolder.lunarDayText = convertView.findViewById(R.id.tv_day_msg_lunar_day);
            viewHolder.weekText = convertView.findViewById(R.id.tv_day_msg_week);
            viewHolder.contentText = convertView.findViewById(R.id.tv_day_msg_content);
            viewHolder.yiText = convertView.findViewById(R.id.tv_msg_yi);
            viewHolder.layoutView = convertView.findViewById(R.id.layout);
            viewHolder.backgroundImage = convertView.findViewById(R.id.iv_bg);
            convertView.setTag(viewHolder);
        } else {
            convertView = recycledViews.removeFirst();
            viewHolder = (DayMsgViewHolder) convertView.getTag();
        }
        // The position tags are rewritten on each bind because a recycled view may have shown a
        // different day before.
        viewHolder.yearText.setTag(position);
        viewHolder.backgroundImage.setTag(R.id.itemView_tag, position);
        // The calendar is rebuilt from the current clock each time, so page dates move forward
        // when pages are rebuilt after midnight.
        Calendar calendar = getDayCalendar(position);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The key has no zero padding, so day 5 of month 3 becomes "year-3-5". Map keys must use
        // the same form to be found.
        String date = String.format("%1$d-%2$d-%3$d",
                year, month, day);
        if (!dayMsgs.containsKey(date)) {
            // With no binder set, a missing day's page keeps whatever a recycled view last showed,
            // or the layout defaults on a fresh view.
            if(emptyDayBinder!=null){
                emptyDayBinder.bindEmptyDay(position,calendar,viewHolder);
            }
        } else {
            DayMsgBean dayMsg = dayMsgs.get(date);
            // An empty image string falls back to the bundled background; anything else is loaded
            // through ImageLoader.
            if (TextUtils.isEmpty(dayMsg.getImage())) {
                viewHolder.backgroundImage.setImageResource(R.mipmap.day_msg_bg);
            } else {
                ImageLoader.loadImage(context, dayMsg.getImage(), viewHolder.backgroundImage);
            }
            fillDayViews(viewHolder, calendar, year, month, day, dayMsg);
        }
        // The page view itself is the key object returned to the pager, which is why
        // isViewFromObject compares by identity.
        container.addView(convertView);
        return convertView;
    }

    public void fillDayViews(DayMsgViewHolder viewHolder, Calendar calendar, int year, int month, int day, DayMsgBean dayMsg) {
        viewHolder.yearText.setText(String.valueOf(year));
        // Two-digit padding, so month 3 shows as "03".
        viewHolder.monthText.setText(String.format("%02d", month));
        viewHolder.dayText.setText(String.format("%02d", day));
        String lunar = dayMsg.getLunarMonthDayString();
        // The lunar string must be at least four characters: the first two are the month and the
        // next two the day. A shorter string throws StringIndexOutOfBoundsException.
        viewHolder.lunarMonthText.setText("农历" + lunar.substring(0, 2));
        viewHolder.lunarDayText.setText(lunar.substring(2, 4));
        viewHolder.contentText.setText(dayMsg.getMessage());
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String weekDayString = DateUtils.getWeekName(dayOfWeek);
        viewHolder.weekText.setText(weekDayString);
        fillYi(dayMsg.getYi(), viewHolder);
    }

    /**
     * Returns the current moment shifted back by 6 minus position days, for example position 4
     * gives two days ago. Position 6 or any other value leaves it at today. The time of day is
     * kept, but only the date fields are used.
     */
    private Calendar getDayCalendar(int position) {
        Calendar dayCalendar = Calendar.getInstance();
        switch (position) {
            case 0:
                dayCalendar.add(Calendar.DATE, -6);
                break;
            case 1:
                dayCalendar.add(Calendar.DATE, -5);
                break;
            case 2:
                dayCalendar.add(Calendar.DATE, -4);
                break;
            case 3:
                dayCalendar.add(Calendar.DATE, -3);
                break;
            case 4:
                dayCalendar.add(Calendar.DATE, -2);
                break;
            case 5:
                dayCalendar.add(Calendar.DATE, -1);
                break;
            case 6:
            default:
        }
        return dayCalendar;
    }

    /**
     * A null array leaves the previous text untouched. Only the first two entries are used, joined
     * without a separator, and an empty array leaves just the label. The common red color is
     * applied to the text from index 0 to 2.
     */
    private void fillYi(String[] yi, DayMsgViewHolder viewHolder) {
        if (yi == null) {
            return;
        }
        String yiStr = "";
        if (yi.length >= 2) {
            yiStr = yi[0] + yi[1];
        } else if (yi.length > 0) {
            yiStr = yi[0];
        }
        viewHolder.yiText.setText(SpanUtils.colorText("宜  " + yiStr, context.getResources().getColor(R.color.c_common_red), 0, 2));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is detached and queued for reuse; its content is overwritten the next time
        // instantiateItem takes it.
        View convertView = (View) object;
        container.removeView(convertView);
        recycledViews.add(convertView);
    }
}
