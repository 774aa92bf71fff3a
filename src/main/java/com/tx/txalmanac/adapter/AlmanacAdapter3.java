/*
 * Pages a day-by-day almanac. AlmanacUtils.getCalendar maps each position to a Calendar.
 * instantiateItem inflates the page, fills it through ViewHolder.bind with values from the lunar
 * calendar library, and stores that day's facts in two caches keyed by position. Clicks on the
 * gods' directions and the day search go to the AlmanacCallback. Clicks on 宜, 忌 and 彭祖 build
 * explanation lists, and those reach the screen only when the callback is an AlmanacDelegate.
 * destroyItem drops a page's listeners and removes it from views. Within this class, cache entries
 * are removed only by clear().
 */
package com.tx.txalmanac.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.commonutilslib.DateUtils;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.tx.txalmanac.bean.AlmanacLocalData;
import com.tx.txalmanac.bean.AlmanacSelectedResult;
import com.tx.txalmanac.delegate.AlmanacDelegate;
import com.tx.txalmanac.presenter.AlmanacFacts;
import com.tx.txalmanac.utils.AlmanacDbHelper;
import com.tx.txalmanac.callback.AlmanacCallback;
import com.tx.txalmanac.utils.AlmanacDataManager;
import com.tx.txalmanac.utils.AlmanacUtils;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页黄历翻页：从 AlmanacUtils 的基准日起每天一页，显示公历日、农历、干支、宜忌、冲煞、彭祖百忌
 * 与吉神方位。点“吉神方位”打开罗盘，点“吉日查询”打开宜忌分类。
 * 另缓存各页的今日五行（getReminderCache）和时辰宜忌（getShichenCache），键为页码。
 */
public class AlmanacAdapter3 extends PagerAdapter {
    /**
     * Only getPreloadCount returns this value; nothing else in this class reads it.
     */
    private static final int PRELOAD_COUNT = 1;

    private final Context context;
    private final AlmanacCallback callback;
    /**
     * Values are typed Object and hold whatever AlmanacFacts.buildDayInfo returns for that page's
     * date.
     */
    private final Map<Integer, Object> reminderCache = new HashMap<>();
    private final Map<Integer, Object> shichenCache = new HashMap<>();
    /**
     * Holds only the pages that are attached right now: instantiateItem adds each page and
     * destroyItem removes it.
     */
    private final Map<Integer, View> views = new HashMap<>();
    /**
     * Changes only through setPosition; paging does not update it inside this class.
     */
    private int currentPosition;

    public AlmanacAdapter3(Context context, AlmanacCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setPosition(int position) {
        this.currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getPreloadCount() {
        return PRELOAD_COUNT;
    }

    /**
     * Returns the live map, not a copy, so callers see later puts and can change its entries.
     */
    public Map<Integer, Object> getReminderCache() {
        return reminderCache;
    }

    public Map<Integer, Object> getShichenCache() {
        return shichenCache;
    }

    public Map<Integer, View> getViews() {
        return views;
    }

    /**
     * Empties both caches but leaves views alone. Pages that are already attached are not rebuilt,
     * so their cache entries come back only when ViewPager instantiates those positions again.
     */
    public void clear() {
        reminderCache.clear();
        shichenCache.clear();
    }

    @Override
    public int getCount() {
        // Position 0 is AlmanacUtils' base day, and each later position is one more day.
        return AlmanacUtils.getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity check is enough because instantiateItem returns the page view itself as
        // the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because addView below attaches the page; this way inflate returns
        // the page rather than the container.
        View page = LayoutInflater.from(context).inflate(R.layout.item_almanac_page, container, false);
        ViewHolder holder = new ViewHolder(page);
        // The holder is stored as the tag so destroyItem can find it and release its listeners.
        page.setTag(holder);
        Calendar day = AlmanacUtils.getCalendar(position);
        holder.bind(day);
        // 翻到这页时 AlmanacDelegate.refreshModules 从这两份缓存取今日五行和时辰宜忌
        int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH) + 1, d = day.get(Calendar.DAY_OF_MONTH);
        // Re-creating a page at the same position overwrites both entries, so the caches hold the
        // latest instantiation's values.
        reminderCache.put(position, AlmanacFacts.buildDayInfo(y, m, d));
        shichenCache.put(position, AlmanacFacts.buildShichen(y, m, d));
        container.addView(page);
        views.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        // The instanceof check also skips pages whose tag is null.
        if (page.getTag() instanceof ViewHolder) {
            ((ViewHolder) page.getTag()).release();
        }
        container.removeView(page);
        // Removing by position keeps views in step with what ViewPager has attached.
        views.remove(position);
    }

    /** 一页的视图。 */
    public class ViewHolder {
        final TextView tvDay;
        final TextView tvLunar;
        final TextView tvGanzhi;
        final TextView tvYi;
        final TextView tvJi;
        final TextView tvChongsha;
        final TextView tvPengzu;
        final TextView tvShen;
        final View tvYiJiSearch;
        /**
         * bind stores the day stem here so the gods' directions click can look up the matching
         * entry later.
         */
        String dayGan;

        ViewHolder(View page) {
            tvDay = page.findViewById(R.id.tv_almanac_day);
            tvLunar = page.findViewById(R.id.tv_almanac_lunar);
            tvGanzhi = page.findViewById(R.id.tv_almanac_ganzhi);
            tvYi = page.findViewById(R.id.tv_almanac_yi);
            tvJi = page.findViewById(R.id.tv_almanac_ji);
            tvChongsha = page.findViewById(R.id.tv_almanac_chongsha);
            tvPengzu = page.findViewById(R.id.tv_almanac_pengzu);
            tvShen = page.findViewById(R.id.tv_almanac_shen);
            tvYiJiSearch = page.findViewById(R.id.tv_almanac_yiji_search);
        }

        /**
         * Turns one Gregorian date into every text on the page and wires the click listeners.
         * Calling it again replaces every listener it sets.
         */
        void bind(Calendar calendar) {
            int y = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, so for example Calendar.MARCH (2) becomes 3 before it
            // goes to Solar.fromYmd.
            int m = calendar.get(Calendar.MONTH) + 1;
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            // Every lunar value below is read from this single Lunar object.
            Lunar lunar = Solar.fromYmd(y, m, d).getLunar();
            dayGan = lunar.getDayGan();
            tvDay.setText(String.valueOf(d));
            // Calendar.DAY_OF_WEEK counts Sunday as 1, and that raw value is what
            // DateUtils.getWeekName receives.
            tvLunar.setText(context.getString(R.string.s_almanac_lunar, lunar.getMonthInChinese(), lunar.getDayInChinese(),
                    DateUtils.getWeekName(calendar.get(Calendar.DAY_OF_WEEK))));
            tvGanzhi.setText(context.getString(R.string.s_almanac_ganzhi, lunar.getYearInGanZhi(), lunar.getYearShengXiao(),
                    lunar.getMonthInGanZhi(), lunar.getDayInGanZhi()));
            // join separates the items with single spaces, and an empty list shows as empty text.
            tvYi.setText(join(lunar.getDayYi()));
            tvJi.setText(join(lunar.getDayJi()));
            tvChongsha.setText(context.getString(R.string.s_almanac_chongsha, lunar.getDayChongDesc(), lunar.getDaySha()));
            tvPengzu.setText(lunar.getPengZuGan() + " " + lunar.getPengZuZhi());
            tvShen.setText(context.getString(R.string.s_almanac_shen, lunar.getDayPositionXiDesc(), lunar.getDayPositionFuDesc(),
                    lunar.getDayPositionCaiDesc()));
            // The lookup runs at click time against whatever local data is loaded then. If no
            // entry matches or there is no callback, the click does nothing.
            tvShen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlmanacLocalData.DataBean.ShenFangweiBean bean = findShenFangwei(dayGan);
                    if (bean != null && callback != null) {
                        callback.onShenFangweiClick(bean);
                    }
                }
            });
            tvYiJiSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onYiJiClick();
                    }
                }
            });
            // These are copied into final locals so the anonymous listeners below can capture
            // them.
            final List<String> yi = lunar.getDayYi();
            final List<String> ji = lunar.getDayJi();
            final String pengzuGan = lunar.getPengZuGan();
            final String pengzuZhi = lunar.getPengZuZhi();
            final String gan = lunar.getDayGan();
            final String zhi = lunar.getDayZhi();
            tvYi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click opens the category database again, because yiJiItems opens and
                    // closes it on every call.
                    explain(yiJiItems(yi, true), "宜");
                }
            });
            tvJi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    explain(yiJiItems(ji, false), "忌");
                }
            });
            tvPengzu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<AlmanacSelectedResult.YiBean> list = new ArrayList<>();
                    // Builds two entries, one for the stem day and one for the branch day. For
                    // example, a day whose stem is 甲 gets the name 甲日 paired with the stem's
                    // saying.
                    list.add(yiBean(gan + "日", pengzuGan));
                    list.add(yiBean(zhi + "日", pengzuZhi));
                    explain(list, "彭祖百忌");
                }
            });
        }

        /**
         * Clears all five listeners that bind set. Each one is an anonymous class that holds this
         * holder and the adapter, so a detached page stops holding them.
         */
        public void release() {
            tvShen.setOnClickListener(null);
            tvYiJiSearch.setOnClickListener(null);
            tvYi.setOnClickListener(null);
            tvJi.setOnClickListener(null);
            tvPengzu.setOnClickListener(null);
        }
    }

    /** 宜、忌、彭祖百忌的说明在黄历页的说明框里显示（红绿主题由 AlmanacDelegate 按周末、节假日定）。 */
    private void explain(List<AlmanacSelectedResult.YiBean> list, String title) {
        // If the callback is null or any other AlmanacCallback, explanation clicks build their
        // list and then show nothing.
        if (callback instanceof AlmanacDelegate) {
            ((AlmanacDelegate) callback).showYiDialog(list, title);
        }
    }

    private static AlmanacSelectedResult.YiBean yiBean(String name, String value) {
        AlmanacSelectedResult.YiBean bean = new AlmanacSelectedResult.YiBean();
        bean.setName(name);
        bean.setValue(value);
        return bean;
    }

    /** 每一项及其在黄历库 huangliyj_category 里的类别。 */
    private static List<AlmanacSelectedResult.YiBean> yiJiItems(List<String> items, boolean yi) {
        List<AlmanacSelectedResult.YiBean> list = new ArrayList<>();
        // The database is opened once per call and closed in the finally block, even when a query
        // throws.
        SQLiteDatabase db = new AlmanacDbHelper().openDatabase(AlmanacDbHelper.DEFAULT_DB_NAME, R.raw.jixiongyj);
        try {
            for (String item : items) {
                // Items with no matching row fall back to this category.
                String category = "生活";
                // The query is parameterized and skips rows whose type is 常用. Only the first row
                // it returns is used.
                Cursor cursor = db.rawQuery("SELECT category_type FROM huangliyj_category WHERE category_name=? AND category_type<>?",
                        new String[]{item, "常用"});
                try {
                    if (cursor.moveToFirst()) {
                        category = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
                // For example, a 宜 item with no category row gets the value 属生活类事项，这一天适宜进行.
                list.add(yiBean(item, "属" + category + "类事项，" + (yi ? "这一天适宜进行" : "这一天不宜进行")));
            }
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * Scans the list in order and returns the first bean whose day_gan equals dayGan. It returns
     * null when the data or its list is missing, when dayGan is null, or when nothing matches.
     */
    private static AlmanacLocalData.DataBean.ShenFangweiBean findShenFangwei(String dayGan) {
        AlmanacLocalData data = AlmanacDataManager.getInstance().getLocalData();
        if (data == null || data.getData() == null || data.getData().getShen_fangwei() == null) {
            return null;
        }
        for (AlmanacLocalData.DataBean.ShenFangweiBean bean : data.getData().getShen_fangwei()) {
            if (dayGan != null && dayGan.equals(bean.getDay_gan())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * For example, [a, b, c] becomes "a b c", and an empty list gives "".
     */
    private static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
