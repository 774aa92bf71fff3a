/*
 * Builds, lazily and only once, an AlmanacLocalData holding 28 mansion entries in XIUS order and
 * 10 deity-direction entries in GAN order, all taken from the lunar library. getLocalData uses
 * double-checked locking on a volatile field. As a result, init's background thread and whichever
 * caller arrives first share a single build. build walks day by day from 2000-01-01 and copies the
 * library's text the first time each mansion and each day stem appears.
 */
package com.tx.txalmanac.utils;

import android.content.Context;
import android.os.Handler;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.tx.txalmanac.bean.AlmanacLocalData;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地黄历资料（经 cn.6tail:lunar）：二十八星宿（名、诗句、吉凶说明）与十天干日的神方位（喜神、福神、财神、
 * 阳贵、阴贵）。资料在首次取用时算出，init 可提前在后台备好。
 */
public class AlmanacDataManager {

    /** 二十八星宿的顺序（东方青龙七宿起）。 */
    public static final String[] XIUS = {"角", "亢", "氐", "房", "心", "尾", "箕", "斗", "牛", "女", "虚", "危", "室", "壁",
            "奎", "娄", "胃", "昴", "毕", "觜", "参", "井", "鬼", "柳", "星", "张", "翼", "轸"};

    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};

    /** 初始化完成时发给 init 所给 Handler 的消息。 */
    public static final int MSG_LOCAL_DATA_READY = 0x1501;

    private static volatile AlmanacDataManager instance;
    private volatile AlmanacLocalData localData;

    private AlmanacDataManager() {
    }

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static AlmanacDataManager getInstance() {
        if (instance == null) {
            synchronized (AlmanacDataManager.class) {
                if (instance == null) {
                    instance = new AlmanacDataManager();
                }
            }
        }
        return instance;
    }

    /** 在后台线程备好资料，完成后（若给了 Handler）发出 {@link #MSG_LOCAL_DATA_READY}。 */
    public void init(Context context, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Building here means later getLocalData calls on the main thread return the
                // cached result at once.
                getLocalData();
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_LOCAL_DATA_READY);
                }
            }
        }, "almanac-data").start();
    }

    public AlmanacLocalData getLocalData() {
        if (localData == null) {
            synchronized (this) {
                if (localData == null) {
                    localData = build();
                }
            }
        }
        return localData;
    }

    /** 某日值日星宿在 {@link #XIUS} 中的序号，从 1 起（1..28）。 */
    public static int getXingsuIndex(int year, int month, int day) {
        // Example: a day whose mansion is 角 returns 1, and one whose mansion is 轸 returns 28.
        String xiu = Solar.fromYmd(year, month, day).getLunar().getXiu();
        for (int i = 0; i < XIUS.length; i++) {
            if (XIUS[i].equals(xiu)) {
                return i + 1;
            }
        }
        // A name not found in XIUS falls back to 1 rather than 0 or -1.
        return 1;
    }

    private AlmanacLocalData build() {
        // 找出每个星宿值日的一天与每个天干日的一天，读出库里的说法。
        List<AlmanacLocalData.DataBean.XingsuBean> xingsu = new ArrayList<>();
        // Indexed arrays fix the output order to XIUS and GAN, not to the order in which days
        // happen to be found.
        AlmanacLocalData.DataBean.XingsuBean[] xiuByIndex = new AlmanacLocalData.DataBean.XingsuBean[XIUS.length];
        AlmanacLocalData.DataBean.ShenFangweiBean[] shenByGan = new AlmanacLocalData.DataBean.ShenFangweiBean[GAN.length];
        int found = 0;
        Solar solar = Solar.fromYmd(2000, 1, 1);
        // found counts filled slots out of 28 + 10 = 38. The loop stops as soon as all are filled,
        // or after 400 days.
        for (int i = 0; i < 400 && found < XIUS.length + GAN.length; i++) {
            Lunar lunar = solar.getLunar();
            int xi = indexOf(XIUS, lunar.getXiu());
            if (xi >= 0 && xiuByIndex[xi] == null) {
                AlmanacLocalData.DataBean.XingsuBean bean = new AlmanacLocalData.DataBean.XingsuBean();
                // name concatenates getXiu, getZheng and getAnimal with no separator.
                bean.setName(lunar.getXiu() + lunar.getZheng() + lunar.getAnimal());
                bean.setShiju(lunar.getXiuSong());
                bean.setJixiong(lunar.getXiuLuck());
                // explain is a sentence built from the same three values plus getXiuLuck.
                bean.setExplain(lunar.getXiu() + "宿属" + lunar.getZheng() + "，其象为" + lunar.getAnimal()
                        + "，值日" + lunar.getXiuLuck() + "。");
                xiuByIndex[xi] = bean;
                found++;
            }
            int gi = indexOf(GAN, lunar.getDayGan());
            if (gi >= 0 && shenByGan[gi] == null) {
                AlmanacLocalData.DataBean.ShenFangweiBean bean = new AlmanacLocalData.DataBean.ShenFangweiBean();
                bean.setDay_gan(lunar.getDayGan());
                bean.setXishen(lunar.getDayPositionXiDesc());
                bean.setFushen(lunar.getDayPositionFuDesc());
                bean.setCaishen(lunar.getDayPositionCaiDesc());
                bean.setYanggui(lunar.getDayPositionYangGuiDesc());
                bean.setYingui(lunar.getDayPositionYinGuiDesc());
                shenByGan[gi] = bean;
                found++;
            }
            solar = solar.next(1);
        }
        // A slot never filled would be added as null, which keeps list positions aligned with XIUS
        // and GAN.
        for (AlmanacLocalData.DataBean.XingsuBean bean : xiuByIndex) {
            xingsu.add(bean);
        }
        List<AlmanacLocalData.DataBean.ShenFangweiBean> shen = new ArrayList<>();
        for (AlmanacLocalData.DataBean.ShenFangweiBean bean : shenByGan) {
            shen.add(bean);
        }
        AlmanacLocalData.DataBean dataBean = new AlmanacLocalData.DataBean();
        dataBean.setXingsu(xingsu);
        dataBean.setShen_fangwei(shen);
        AlmanacLocalData data = new AlmanacLocalData();
        data.setData(dataBean);
        return data;
    }

    private static int indexOf(String[] arr, String s) {
        for (int i = 0; i < arr.length; i++) {
            // Returns -1 when s is absent or null, and build then fills no slot.
            if (arr[i].equals(s)) return i;
        }
        return -1;
    }
}
