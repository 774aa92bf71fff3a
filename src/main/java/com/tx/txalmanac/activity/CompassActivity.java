/*
 * Shows one day's deity directions. start packs the date into the intent, plus the direction bean
 * and its day stem when a bean is given. initData reads them back and falls back to today, and to
 * no bean, when the extras are missing or of the wrong type. showInfo then lists the bean's five
 * directions, or the four that DayFacts works out for the date when there is no bean.
 */
package com.tx.txalmanac.activity;

import android.content.Context;
import android.content.Intent;

import com.tx.txalmanac.bean.AlmanacLocalData;
import com.wnl.manac.R;

import java.util.Calendar;

/**
 * 吉神罗盘：所选日期的喜神、财神、福神、阳贵神方位
 */
public class CompassActivity extends SimpleInfoActivity {

    private Calendar calendar;
    private String dayGan;
    private AlmanacLocalData.DataBean.ShenFangweiBean shenFangwei;

    public static void start(Context context, Calendar calendar, AlmanacLocalData.DataBean.ShenFangweiBean bean) {
        Intent intent = new Intent(context, CompassActivity.class);
        intent.putExtra("calendar", calendar);
        if (bean != null) {
            intent.putExtra("dayGan", bean.getDay_gan());
            intent.putExtra("shenFangwei", bean);
        }
        // A context that is not an activity needs NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_compass;
    }

    @Override
    public void initData(android.os.Bundle savedInstanceState) {
        Object extra = getIntent().getSerializableExtra("calendar");
        // Calendar is Serializable, so it travels as an extra; a missing or wrong-typed one means
        // today.
        calendar = extra instanceof Calendar ? (Calendar) extra : Calendar.getInstance();
        dayGan = getIntent().getStringExtra("dayGan");
        Object bean = getIntent().getSerializableExtra("shenFangwei");
        shenFangwei = bean instanceof AlmanacLocalData.DataBean.ShenFangweiBean
                ? (AlmanacLocalData.DataBean.ShenFangweiBean) bean : null;
    }

    @Override
    protected String getHeaderTitle() {
        return "吉神罗盘";
    }

    @Override
    protected void showInfo() {
        // With no stem the suffix is empty and the heading is the date alone.
        String gan = dayGan == null ? "" : "（日干：" + dayGan + "）";
        if (shenFangwei == null) {
            // Without a bean the yin noble direction is left out, since DayFacts.positions gives
            // only four lines.
            setInfo(DayFacts.solarText(calendar) + gan, DayFacts.positions(calendar));
            return;
        }
        // 调用方给的那天的神方位
        setInfo(DayFacts.solarText(calendar) + gan, "喜神：" + shenFangwei.getXishen() + "\n财神：" + shenFangwei.getCaishen()
                + "\n福神：" + shenFangwei.getFushen() + "\n阳贵神：" + shenFangwei.getYanggui()
                + "\n阴贵神：" + shenFangwei.getYingui());
    }
}
