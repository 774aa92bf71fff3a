package com.haibin.calendarview;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.List;

/**
 * Stand-in for com.haibin.calendarview.LunarCalendar: fills a day's lunar text, solar term and
 * festivals from cn.6tail:lunar (com.nlf.calendar).
 */
public final class LunarCalendar {

    private LunarCalendar() {
    }

    /**
     * Sets the lunar facts of the day. The lunar text shown under the day number is, in this
     * order: the Gregorian festival, the traditional festival, the solar term, the lunar month
     * name on the first day of a lunar month, else the lunar day (初二 ... 三十).
     */
    public static void setupLunarCalendar(Calendar calendar) {
        Solar solar = Solar.fromYmd(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        Lunar lunar = solar.getLunar();
        String term = lunar.getJieQi();
        calendar.setSolarTerm(term == null || term.length() == 0 ? null : term);
        List<String> lunarFestivals = lunar.getFestivals();
        calendar.setTraditionFestival(lunarFestivals.isEmpty() ? null : lunarFestivals.get(0));
        if (calendar.getGregorianFestival() == null) {
            List<String> solarFestivals = solar.getFestivals();
            calendar.setGregorianFestival(solarFestivals.isEmpty() ? null : solarFestivals.get(0));
        }
        String text;
        if (calendar.getGregorianFestival() != null && calendar.getGregorianFestival().length() > 0) {
            text = calendar.getGregorianFestival();
        } else if (calendar.getTraditionFestival() != null) {
            text = calendar.getTraditionFestival();
        } else if (calendar.getSolarTerm() != null) {
            text = calendar.getSolarTerm();
        } else if (lunar.getDay() == 1) {
            text = lunar.getMonthInChinese() + "月";
        } else {
            text = lunar.getDayInChinese();
        }
        calendar.setLunar(text);
    }
}
