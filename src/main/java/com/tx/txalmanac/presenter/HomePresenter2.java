/*
 * Loads the data for the home almanac page. Each public method starts one background task or
 * server request through addSubscription, and calls AlmanacView only if the view is still
 * attached. Holidays from the server are merged with solar terms computed locally by solarTermsOf.
 * They are then filtered to those on or after the chosen date and sorted, with next year added
 * when needed, up to HOLIDAY_COUNT. The header uses the same solarTermsOf list, and
 * loadSolarTermData picks the current term from it. Daily-message text is filled out with lunar
 * data by completeDayMsg.
 */
package com.tx.txalmanac.presenter;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.ThreadUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.DayMsgBean;
import com.tx.txalmanac.bean.DayMsgBgBean;
import com.tx.txalmanac.bean.JiejiariBean;
import com.tx.txalmanac.bean.ShichenJXBean;
import com.tx.txalmanac.bean.SolarTermBgItem;
import com.tx.txalmanac.bean.SolarTermTemp;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 首页（黄历页）的数据：
 * 时辰宜忌 loadLunarDate；节假日 loadDayMessage；我的提醒与头部节气 loadSolarTerms；
 * 每日一言 loadHolidays（文字）与 loadDayMsgBg（背景）；提醒开关、删除同步 uploadAlarm。
 * （方法名沿用首页调用处的名字。）
 */
public class HomePresenter2 extends BasePresenter<AlmanacView> {
    /**
     * The target number of upcoming holidays: fewer from the chosen year triggers a request for
     * the next year, and more are trimmed to this size.
     */
    private static final int HOLIDAY_COUNT = 6;

    /**
     * The time-slot data is built on a background thread; needRefresh and offset are not used here
     * and are passed through to the view unchanged.
     */
    public void loadLunarDate(final int year, final int month, final int day, final boolean needRefresh, final int offset) {
        addSubscription(ThreadUtils.execute(new BackgroundTask<ShichenJXBean, Integer>() {
            @Override
            public ShichenJXBean doInBackground(Integer param) {
                return AlmanacFacts.buildShichen(year, month, day);
            }

            @Override
            public void onPostExecute(ShichenJXBean bean) {
                if (view != null) {
                    view.onShichenSelected(bean, needRefresh, offset);
                }
            }
        }));
    }

    /** 节假日模块：从所选日期起即将到来的节假日（当年不足时接着取下一年）。 */
    public void loadDayMessage(final int year, final int month, final int day) {
        // Zero padding makes text order match date order, so upcoming can compare and sort dates
        // as strings; month 3 becomes 03 and sorts before 10.
        final String from = String.format(Locale.CHINA, "%1$04d-%2$02d-%3$02d", year, month, day);
        addSubscription(AlarmApi.getHolidays(year, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // This list is captured by the nested callback below, which appends next year's
                // entries to it.
                final List<JiejiariBean> upcoming = upcoming(withTerms(parseHolidays(data), year), from);
                // With six or more entries, no second request is made.
                if (upcoming.size() >= HOLIDAY_COUNT) {
                    deliverHolidays(upcoming);
                    return;
                }
                // Every next-year date string starts with a larger year, so it compares after both
                // from and all current-year entries. Appending therefore keeps the list in date
                // order without sorting again.
                addSubscription(AlarmApi.getHolidays(year + 1, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String next) {
                        upcoming.addAll(upcoming(withTerms(parseHolidays(next), year + 1), from));
                        deliverHolidays(upcoming);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // If the next-year request fails, whatever the first year produced is
                        // shown, which may be fewer than six.
                        deliverHolidays(upcoming);
                    }
                }));
            }

            @Override
            public void onError(int code, String msg) {
                // Only a failure of the first request reaches onError; no holiday list is
                // delivered then.
                if (view != null) {
                    view.onError(code, msg);
                }
            }
        }));
    }

    private void deliverHolidays(List<JiejiariBean> list) {
        if (view != null) {
            // The sublist is copied so the view does not hold a view backed by upcoming. For
            // example, 4 entries this year plus 5 next year gives 9, and the first 6 are shown.
            view.setHolidays(list.size() > HOLIDAY_COUNT ? new ArrayList<>(list.subList(0, HOLIDAY_COUNT)) : list);
        }
    }

    /**
     * A parse exception or a null result becomes an empty list, so callers never receive null.
     */
    private static List<JiejiariBean> parseHolidays(String json) {
        try {
            List<JiejiariBean> list = new Gson().fromJson(json, new TypeToken<List<JiejiariBean>>() {
            }.getType());
            return list == null ? new ArrayList<JiejiariBean>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** 节假日之外再加上这一年的二十四节气（没有放假起止，type 2）。 */
    private static List<JiejiariBean> withTerms(List<JiejiariBean> holidays, int year) {
        // The input list is copied, so the parsed list is not modified.
        List<JiejiariBean> list = new ArrayList<>(holidays);
        for (SolarTermBgItem term : solarTermsOf(year)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(term.getSolarterm_time());
            // solarTermsOf also returns terms that fall in the neighbouring years; only terms
            // dated in this year are added, so a term is never listed twice across the two yearly
            // lookups.
            if (c.get(Calendar.YEAR) != year) {
                continue;
            }
            JiejiariBean bean = new JiejiariBean();
            bean.setTitle(term.getName());
            // Uses the same padded yyyy-MM-dd text as the holidays, so the string comparison in
            // upcoming also works for terms.
            bean.setD(String.format(Locale.CHINA, "%1$04d-%2$02d-%3$02d", year, c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH)));
            bean.setType(2);
            list.add(bean);
        }
        return list;
    }

    private static List<JiejiariBean> upcoming(List<JiejiariBean> list, String from) {
        List<JiejiariBean> result = new ArrayList<>();
        for (JiejiariBean bean : list) {
            // This depends on every d being zero-padded yyyy-MM-dd text. A null d is dropped here,
            // which also keeps the comparator below from failing on it.
            if (bean.getD() != null && bean.getD().compareTo(from) >= 0) {
                result.add(bean);
            }
        }
        Collections.sort(result, new Comparator<JiejiariBean>() {
            @Override
            public int compare(JiejiariBean o1, JiejiariBean o2) {
                return o1.getD().compareTo(o2.getD());
            }
        });
        return result;
    }

    /**
     * 我的提醒：本地提醒按提醒时间排序交给页面；同时算出全年节气与当前节气给头部。
     * fromLogin 为 true（登录状态变化后重载）时由页面关闭加载框。
     */
    public void loadSolarTerms(final boolean fromLogin) {
        // The current date is read once on the calling thread and reused for the solar-term
        // header.
        final Calendar now = Calendar.getInstance();
        addSubscription(ThreadUtils.execute(new BackgroundTask<List<AlarmBean>, Integer>() {
            @Override
            public List<AlarmBean> doInBackground(Integer param) {
                // A null result from the store leaves the list empty rather than failing.
                List<AlarmBean> alarms = AlmanacDataStore.getAlarmsForCurrentUser();
                List<AlarmBean> list = new ArrayList<>();
                if (alarms != null) {
                    // 首页只列开着的提醒（关掉的在编辑事件里也会被拿走）
                    for (AlarmBean alarm : alarms) {
                        if (alarm.getIsOpen() == 1) {
                            list.add(alarm);
                        }
                    }
                }
                // Earliest remind time first.
                Collections.sort(list, new Comparator<AlarmBean>() {
                    @Override
                    public int compare(AlarmBean o1, AlarmBean o2) {
                        return Long.compare(o1.getRemindTime(), o2.getRemindTime());
                    }
                });
                return list;
            }

            @Override
            public void onPostExecute(List<AlarmBean> list) {
                if (view != null) {
                    view.showAlarms(list, fromLogin);
                }
            }
        }));
        // The solar terms are queued as a separate task, not chained after the reminder task, so
        // the two view callbacks are independent of each other.
        deliverSolarTerms(now);
    }

    private void deliverSolarTerms(final Calendar date) {
        // The year is read before the task starts; the month and day are read inside the task.
        final int year = date.get(Calendar.YEAR);
        addSubscription(ThreadUtils.execute(new BackgroundTask<SolarTermTemp, Integer>() {
            @Override
            public SolarTermTemp doInBackground(Integer param) {
                SolarTermTemp temp = new SolarTermTemp();
                // The list is filled in first, so loadSolarTermData finds it non-empty and does
                // not compute it again.
                temp.setList(solarTermsOf(year));
                loadSolarTermData(temp, year, date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
                return temp;
            }

            @Override
            public void onPostExecute(SolarTermTemp temp) {
                if (view != null) {
                    view.setSolarTerms(temp.getList(), temp.getCurrentSolarTerm());
                }
            }
        }));
    }

    /** 某年（及上一年冬至起）的节气，按时间排序，时间为当天零点。 */
    static List<SolarTermBgItem> solarTermsOf(int year) {
        // The result is sorted by time. Each date is midnight of the term's day, so it lines up
        // with the dates built in loadSolarTermData and dateOf.
        List<SolarTermBgItem> list = new ArrayList<>();
        // 农历某年的表里中文键从上一年冬至到当年大雪；当年的冬至在下一年的表里，所以两张表合起来。
        Map<String, Solar> table = new java.util.LinkedHashMap<>();
        for (Map.Entry<String, Solar> entry : Lunar.fromYmd(year, 6, 1).getJieQiTable().entrySet()) {
            // The key is the name plus the date text. A term seen in both tables on the same day
            // collapses into one entry, while the same name on different days (two winter
            // solstices) stays as two.
            table.put(entry.getKey() + entry.getValue().toYmd(), entry.getValue());
        }
        for (Map.Entry<String, Solar> entry : Lunar.fromYmd(year + 1, 6, 1).getJieQiTable().entrySet()) {
            table.put(entry.getKey() + entry.getValue().toYmd(), entry.getValue());
        }
        for (Map.Entry<String, Solar> entry : table.entrySet()) {
            String name = entry.getKey();
            // 表里的拉丁字母键是前后年份的重复节气，只取中文名。
            if (name.isEmpty() || name.charAt(0) < 0x4e00) {
                continue;
            }
            Solar solar = entry.getValue();
            // This strips the date suffix added when the key was built; the same Solar gives the
            // same toYmd text, so exactly the suffix is removed.
            name = name.substring(0, name.length() - solar.toYmd().length());
            Calendar c = Calendar.getInstance();
            // clear() zeroes the time fields, so the timestamp is midnight rather than the current
            // time of day.
            c.clear();
            c.set(solar.getYear(), solar.getMonth() - 1, solar.getDay());
            SolarTermBgItem item = new SolarTermBgItem();
            item.setName(name);
            // The image and icon fields are set to empty strings.
            item.setImage("");
            item.setIcon("");
            item.setSolarterm_time(c.getTimeInMillis());
            list.add(item);
        }
        // Sorting is needed because the map keeps insertion order across two tables, not time
        // order.
        Collections.sort(list, new Comparator<SolarTermBgItem>() {
            @Override
            public int compare(SolarTermBgItem o1, SolarTermBgItem o2) {
                return Long.compare(o1.getSolarterm_time(), o2.getSolarterm_time());
            }
        });
        return list;
    }

    /**
     * 在 temp 的节气列表里找出所给日期所处的节气（不晚于该日的最后一个），填入 temp。
     * 列表为空时先按年份算出。
     */
    public void loadSolarTermData(SolarTermTemp temp, int year, int month, int day) {
        // A null or empty list is replaced by the terms for the given year.
        if (temp.getList() == null || temp.getList().isEmpty()) {
            temp.setList(solarTermsOf(year));
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        // Midnight of the given day, the same convention solarTermsOf uses, so a term starting
        // that day counts as current through <=.
        c.set(year, month - 1, day);
        long time = c.getTimeInMillis();
        SolarTermBgItem current = null;
        // The list is sorted ascending, so the last match is the latest term not after the date. A
        // date falling between term A and term B picks A.
        for (SolarTermBgItem item : temp.getList()) {
            if (item.getSolarterm_time() <= time) {
                current = item;
            }
        }
        // A date earlier than every term falls back to the first entry.
        if (current == null && !temp.getList().isEmpty()) {
            current = temp.getList().get(0);
        }
        // current stays null only when the list is empty; temp's existing current term is then
        // left unchanged.
        if (current != null) {
            temp.setCurrentSolarTerm(current);
        }
    }

    /** 每日一言背景图。 */
    public void loadDayMsgBg(final int year, final int month, final int day) {
        // The date is built once, at midnight, and captured both for picking the image and for
        // passing back to the view.
        final Calendar calendar = dateOf(year, month, day);
        addSubscription(AlarmApi.getDayMsgBgs(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                List<DayMsgBgBean> list = null;
                try {
                    list = new Gson().fromJson(data, new TypeToken<List<DayMsgBgBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (list != null && !list.isEmpty() && view != null) {
                    // 每天轮换一张
                    int index = calendar.get(Calendar.DAY_OF_YEAR) % list.size();
                    // The index always falls within the list. For example, day-of-year 45 with 8
                    // images gives 45 % 8 = 5.
                    view.showDayMsgBg(list.get(index), calendar);
                }
            }

            // On failure no background is shown and nothing is reported to the view.
            @Override
            public void onError(int code, String msg) {
            }
        }));
    }

    /** 每日一言文字（所给日期那天）。 */
    public void loadHolidays(Calendar day) {
        // A clone is used, so changes the caller makes to day later cannot alter the date used in
        // the reply.
        final Calendar calendar = (Calendar) day.clone();
        String date = String.format(Locale.CHINA, "%1$04d-%2$02d-%3$02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        addSubscription(AlarmApi.getDayMessage(date, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                DayMsgBean bean = null;
                try {
                    bean = new Gson().fromJson(data, DayMsgBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean != null && view != null) {
                    // completeDayMsg fills the missing fields in place, before the bean reaches
                    // the view.
                    completeDayMsg(bean, calendar);
                    view.showDayMsg(bean, calendar);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.onError(code, msg);
                }
            }
        }));
    }

    /** 用户选定了日期：重载与日期有关的每日一言。 */
    public void selectDate(Calendar calendar) {
        // Selecting a date reloads only the daily message; the solar-term header changes through
        // changeDate instead.
        loadHolidays(calendar);
        loadDayMsgBg(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** 翻到另一天：头部节气跟着变。 */
    public void changeDate(Calendar calendar) {
        deliverSolarTerms(calendar);
    }

    /** 首页提醒被开关或删除后同步到服务器。 */
    public void uploadAlarm(AlarmBean alarm, int action) {
        // A failed sync shows a message and leaves the loading dialog as it is; success does
        // nothing.
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onError(int code, String msg) {
                if (view != null) {
                    view.showMessage(code, msg, false);
                }
            }
        };
        if (action == RemindHandleType.DELETE.getType()) {
            addSubscription(AlarmApi.deleteAlarm(alarm.getServerAlarmId(), callback));
        } else {
            addSubscription(AlarmApi.updateAlarmState(alarm.getServerAlarmId(), alarm.getIsOpen(), callback));
        }
    }

    /**
     * 后台的每日一言只有文字和图片：农历月日（如“冬月初八”，卡片取前两字为月、后两字为日）与当天的宜
     * 由 cn.6tail:lunar 补上。
     */
    public static DayMsgBean completeDayMsg(DayMsgBean bean, Calendar day) {
        // The lunar date is derived from the Gregorian fields of day.
        Lunar lunar = Solar.fromYmd(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH)).getLunar();
        String lunarText = bean.getLunarMonthDayString();
        // Server text of four characters or more is kept; shorter or missing text is replaced.
        if (lunarText == null || lunarText.length() < 4) {
            // The leap marker is removed and 月 appended. Keeping the last two characters gives a
            // two-character month, so a one-character month name like 冬 becomes 冬月, and the day
            // text follows it.
            String month = lunar.getMonthInChinese().replace("闰", "") + "月";
            bean.setLunarMonthDayString(month.substring(month.length() - 2) + lunar.getDayInChinese());
        }
        // Only a null yi is replaced; an empty array from the server is kept.
        if (bean.getYi() == null) {
            bean.setYi(lunar.getDayYi().toArray(new String[0]));
        }
        return bean;
    }

    /**
     * Takes a 1-based month and returns that day at midnight.
     */
    private static Calendar dateOf(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }
}
