/*
 * Computes per-day almanac facts with the lunar library. buildShichen samples the twelve two-hour
 * periods by turning one even hour each into a LunarTime. buildDayInfo reads the day pillar,
 * nayin, mansion and a paired zodiac from the day's Lunar. Both depend only on the date passed in.
 * ZHI's fixed branch order ties the period loop, ORGANS and the six-harmony lookup together.
 */
package com.tx.txalmanac.presenter;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarTime;
import com.nlf.calendar.Solar;
import com.tx.txalmanac.almanac.DayAlmanacInfo;
import com.tx.txalmanac.bean.AlmanacCurrentShiChenYJ;
import com.tx.txalmanac.bean.ShichenJXBean;
import com.tx.txalmanac.bean.YangshenBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 由 cn.6tail:lunar 算出某一天的时辰宜忌和今日五行，供首页各模块使用。
 */
public final class AlmanacFacts {
    /**
     * Branches in period order. Index i is both the branch of the i-th period in buildShichen and
     * the index into ORGANS.
     */
    private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
    /** 十二时辰当令的经络（子胆、丑肝……亥三焦）。 */
    private static final String[] ORGANS = {"胆", "肝", "肺", "大肠", "胃", "脾", "心", "小肠", "膀胱", "肾", "心包", "三焦"};

    private AlmanacFacts() {
    }

    /** 十二时辰（子时起）的干支、吉凶、时段、纳音、冲煞与宜忌；未选中任何时辰（位置 -1）。 */
    public static ShichenJXBean buildShichen(int year, int month, int day) {
        List<String> jx = new ArrayList<>();
        List<String> ganzhi = new ArrayList<>();
        List<String> hours = new ArrayList<>();
        List<String> wuxing = new ArrayList<>();
        List<AlmanacCurrentShiChenYJ.Item> items = new ArrayList<>();
        Map<String, YangshenBean> yangsheng = new HashMap<>();
        for (int i = 0; i < 12; i++) {
            // Sampling at hours 0, 2 … 22 puts each call inside one period: hour 0 falls in 子
            // (23:00–00:59), hour 2 in 丑, and so on.
            int hour = i * 2;
            LunarTime time = Solar.fromYmdHms(year, month, day, hour, 0, 0).getLunar().getTime();
            jx.add(time.getTianShenLuck());
            ganzhi.add(time.getGanZhi());
            // The label runs from the hour before the sampled hour: i = 0 gives "23:00-00:59" and
            // i = 1 gives "01:00-02:59".
            hours.add(String.format("%1$02d:00-%2$02d:59", (hour + 23) % 24, hour));
            wuxing.add(time.getNaYin());
            AlmanacCurrentShiChenYJ.Item item = new AlmanacCurrentShiChenYJ.Item();
            item.setShichen(time.getZhi() + "时");
            item.setGanzhi(time.getGanZhi());
            item.setShengxiao_chong(time.getChongShengXiao());
            item.setSha_fangwei("煞" + time.getSha());
            item.setYi(join(time.getYi()));
            item.setJi(join(time.getJi()));
            item.setJixiong(time.getTianShenLuck());
            items.add(item);

            // The map key is the bare branch character, while the item label above adds the 时
            // suffix.
            String zhi = String.valueOf(ZHI.charAt(i));
            YangshenBean bean = new YangshenBean();
            bean.setQiguan(ORGANS[i]);
            // Every period uses the same advice template and differs only in the organ name.
            bean.setYi("宜：" + ORGANS[i] + "经当令，宜静养调护");
            bean.setJi("忌：劳累熬夜，损伤" + ORGANS[i] + "气");
            yangsheng.put(zhi, bean);
        }
        AlmanacCurrentShiChenYJ current = new AlmanacCurrentShiChenYJ();
        current.setList(items);
        ShichenJXBean bean = new ShichenJXBean();
        bean.setJx(jx);
        bean.setShichen_ganzhi(ganzhi);
        bean.setShichenHour(hours);
        bean.setWuxing(wuxing);
        bean.setAlmanacCurrentShiChenYJ(current);
        bean.setYangshengMap(yangsheng);
        // AlmanacPresenter.loadShichen replaces this with a real position.
        bean.setShichenPosition(-1);
        return bean;
    }

    /** 今日五行：日柱天干地支、纳音、幸运生肖（与日支相合的生肖）、二十八星宿。 */
    public static DayAlmanacInfo buildDayInfo(int year, int month, int day) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        DayAlmanacInfo info = new DayAlmanacInfo();
        info.setTianGan(lunar.getDayGan());
        info.setDiZhi(lunar.getDayZhi());
        info.setNayin(lunar.getDayNaYin());
        info.setLuckyZodiac(liuHeShengXiao(lunar.getDayZhi()));
        info.setXingxiu(lunar.getXiu() + "宿");
        return info;
    }

    /** 地支六合：子丑、寅亥、卯戌、辰酉、巳申、午未，返回相合地支的生肖。 */
    private static String liuHeShengXiao(String zhi) {
        // he.charAt(i) is the branch paired with ZHI.charAt(i), and its index in ZHI picks the
        // zodiac. For example, 寅 is index 2, he gives 亥, which is index 11, so the result is 猪.
        String he = "丑子亥戌酉申未午巳辰卯寅";
        String shengxiao = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
        int i = ZHI.indexOf(zhi);
        // A branch not found in ZHI yields an empty string instead of an index error.
        if (i < 0) {
            return "";
        }
        int j = ZHI.indexOf(he.charAt(i));
        return String.valueOf(shengxiao.charAt(j));
    }

    private static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        // Joins with single spaces, and an empty list gives an empty string.
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
