/*
 * Builds a date picker that shows either solar or lunar dates, with a custom header whose two tabs
 * switch the mode, a cancel-or-today button and a confirm button. createPicker sets the range,
 * columns and colours, stores the built picker in the pickerView field and returns it. The click
 * handlers read that field when clicked rather than a captured local, so they act on the picker
 * most recently built by this helper. lunarMode records which tab is highlighted and createPicker
 * never resets it.
 */
package com.tx.txalmanac.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.tx.txalmanac.bean.TimePickerConfig;
import com.wnl.manac.R;

import java.util.Calendar;
import java.util.Date;

public class LunarPickerHelper {
    TimePickerView pickerView;
    boolean lunarMode;

    /**
     * The context must be an Activity, because it is cast to reach the content view used as the
     * decor view; any other Context throws ClassCastException. date sets where the wheels start,
     * and timeListener receives the picked date when the confirm button is pressed.
     */
    public TimePickerView createPicker(final Context context, Calendar date, final TimePickerConfig config, OnTimeSelectListener timeListener) {
        // Java Calendar months are zero-based, so MONTH 0 and 11 give a range of 1 January 1901
        // through 31 December 2098; only year, month and day are set, so both bounds keep the
        // current time of day.
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.YEAR, 1901);
        startDate.set(Calendar.MONTH, 0);
        startDate.set(Calendar.DATE, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, 2098);
        endDate.set(Calendar.MONTH, 11);
        endDate.set(Calendar.DATE, 31);
        // The type array always turns on year, month and day, turns hour and minute on as config
        // asks, and never shows seconds; the label array matches it position by position.
        pickerView = new TimePickerBuilder(context, timeListener)
                .setType(new boolean[]{true, true, true, config.isNeedHour(), config.isNeedMinute(), false})
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)
                .setOutSideCancelable(true)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setLayoutRes(R.layout.pickerview_lunar_solar2, new CustomListener() {
                    @Override
                    public void customLayout(View view) {
                        TextView ivCancel = view.findViewById(R.id.tv_cancel);
                        final TextView ivCommit = view.findViewById(R.id.tv_complete);
                        // With show-today on, the left button jumps to the current time instead of
                        // cancelling.
                        if (config.isShowToday()) {
                            ivCancel.setText("回到今天");
                        } else {
                            ivCancel.setText("取消");
                        }
                        final TextView tvSolar = view.findViewById(R.id.tv_solar);
                        final TextView tvLunar = view.findViewById(R.id.tv_lunar);
                        tvSolar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The solar tab acts only when lunarMode says lunar is showing; it
                                // moves the red pill background and white text to itself, gives
                                // the lunar tab red text, then switches the wheels to solar.
                                if (lunarMode) {
                                    lunarMode = false;
                                    tvSolar.setTextColor(Color.WHITE);
                                    tvLunar.setTextColor(context.getResources().getColor(R.color.c_common_red));
                                    tvSolar.setBackgroundResource(R.drawable.shape_big_corner_red_18);
                                    tvLunar.setBackground(null);
                                    pickerView.setLunarCalendar(false);
                                }
                            }
                        });
                        tvLunar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This tab tests the picker's own mode rather than lunarMode; both
                                // handlers set the two together, so they agree unless the picker's
                                // mode is changed elsewhere.
                                if (!pickerView.isLunarCalendar()) {
                                    lunarMode = true;
                                    tvSolar.setTextColor(context.getResources().getColor(R.color.c_common_red));
                                    tvLunar.setTextColor(Color.WHITE);
                                    tvSolar.setBackground(null);
                                    tvLunar.setBackgroundResource(R.drawable.shape_big_corner_red_18);
                                    pickerView.setLunarCalendar(true);
                                }
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // In show-today mode the click only passes the current time to the
                                // picker. dismiss() runs only in the other branch.
                                if (config.isShowToday()) {

                                    Calendar calendar = Calendar.getInstance();
                                    pickerView.setDate(calendar);
                                } else {

                                    // This path never calls returnData(), so timeListener gets no
                                    // date when the picker is cancelled.
                                    pickerView.resetDate();
                                    pickerView.dismiss();
                                }
                            }
                        });
                        ivCommit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // returnData() passes the wheels' current date to the
                                // OnTimeSelectListener given at construction before the picker
                                // closes.
                                pickerView.returnData();
                                pickerView.dismiss();
                            }
                        });
                    }
                }).setDividerColor(context.getResources().getColor(R.color.c_fcdddb))
                .setContentTextSize(22)
                .setTextColorOut(context.getResources().getColor(R.color.c_global_color))
                .setTextColorCenter(context.getResources().getColor(R.color.c_common_red))
                .setDate(date)
                .setRangDate(startDate, endDate)
                .setDecorView((ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        return pickerView;
    }
}
