/*
 * Holds the selected date and drives the calendar page's day content. selectDay records the date
 * on the fragment, asks CalendarPresenter for that day's almanac, shows the day's reminders, and
 * loads fortune when a profile is set. The presenter answers through the CalendarDayView methods,
 * where showDay drops results for any day no longer selected. initData must run before setUser,
 * which calls the presenter without a null check, and release detaches it. Taps from the list and
 * from the yi/ji and fortune cards are routed to login, profile screens, reminders, a yi/ji dialog
 * or the fortune page.
 */
package com.tx.txalmanac.delegate;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.ToastUtils;
import com.haibin.calendarview.CalendarView;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.activity.ProfileActivity;
import com.tx.txalmanac.activity.RemindListActivity;
import com.tx.txalmanac.activity.YiJiCategoryActivity;
import com.tx.txalmanac.activity.YunshiActivity;
import com.tx.txalmanac.bean.AlmanacLocalData;
import com.tx.txalmanac.bean.AlmanacSelectedResult;
import com.tx.txalmanac.bean.CalendarBean;
import com.tx.txalmanac.bean.User;
import com.tx.txalmanac.bean.YunshiBean;
import com.tx.txalmanac.callback.AlmanacCallback;
import com.tx.txalmanac.callback.OnCalendarItemClickListener;
import com.tx.txalmanac.dialog.AlmanacPengzuDialog;
import com.tx.txalmanac.fragment.Calendar2Fragment;
import com.tx.txalmanac.presenter.CalendarDayView;
import com.tx.txalmanac.presenter.CalendarPresenter;
import com.tx.txalmanac.utils.AlmanacDbHelper;
import com.tx.txalmanac.utils.AlmanacUtils;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历页的日期选择与所选日期的内容：点月历上的某天后显示该日黄历（宜忌等）和该日提醒，
 * 并为测算用户取运势。列表中的点击（用户行、待办标签、宜忌、运势卡片）也在这里处理。
 */
public class CalendarDelegate implements CalendarDayView {
    /**
     * Request code for the lucky-day search; startActivityForResult and onActivityResult must use
     * the same value.
     */
    private static final int REQUEST_YIJI = 11;

    private final Calendar2Fragment fragment;
    private CalendarPresenter presenter;
    /**
     * Current profile; while it is null, a date change loads no fortune.
     */
    private User user;
    /**
     * Selected date, reset in place by selectDay; the fragment gets a clone, so neither side can
     * change the other's copy.
     */
    private final Calendar selected = Calendar.getInstance();
    /**
     * Latest almanac accepted by showDay; the yi/ji dialog reads its lists and does nothing while
     * it is null.
     */
    private CalendarBean dayBean;

    public CalendarDelegate(Calendar2Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Creates and attaches the presenter; savedInstanceState is not read.
     */
    public void initData(Bundle savedInstanceState) {
        presenter = new CalendarPresenter();
        presenter.attachView(this);
    }

    /**
     * Sets the month title, subscribes to date taps and selects the date held since construction,
     * so that day's content loads on first show.
     */
    public void initViews(View view) {
        // 标题先显示当月，翻月后由页面的 OnMonthChangeListener 更新
        if (fragment.mTvAlmanacTime != null) {
            // Calendar months are zero-based, hence the +1: MONTH 2 gives a title month of 3.
            fragment.mTvAlmanacTime.setText(String.format("%1$d年%2$s月", selected.get(Calendar.YEAR),
                    selected.get(Calendar.MONTH) + 1));
        }
        if (fragment.calendarView != null) {
            fragment.calendarView.setOnDateSelectedListener(new CalendarView.b() {
                @Override
                public void a(com.haibin.calendarview.Calendar calendar, boolean isClick, int otherMonthType, int holidays) {
                    // Passed straight on; selectDay takes a 1-based month, as its other callers
                    // supply by adding 1 to Calendar.MONTH.
                    selectDay(calendar.getYear(), calendar.getMonth(), calendar.getDay());
                }
            });
        }
        selectDay(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH) + 1, selected.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Every date change ends up here; it updates the stored date, then the almanac, the reminders
     * and, with a profile, the fortune.
     */
    private void selectDay(int year, int month, int day) {
        // clear() drops the previous time of day, so after set the date sits at midnight instead
        // of keeping an earlier hour.
        selected.clear();
        // Back to zero-based: month 3 becomes 2.
        selected.set(year, month - 1, day);
        // A clone, so later resets of selected do not change what the fragment holds.
        fragment.selectedCalendar = (Calendar) selected.clone();
        // almanacs is passed as null; updateDayAlmanac does not read it.
        updateDayAlmanac(year, month, day, null);
        showDayAlmanac(year, month, day);
        if (user != null) {
            // Passes selected itself rather than a copy; a later date change mutates that same
            // object.
            presenter.loadYunshi(user, selected);
        }
    }

    /** 读取该日黄历（宜忌、干支、节气、节日）。almanacs 为已算好的简要信息，可为 null。 */
    public void updateDayAlmanac(int year, int month, int day, String[] almanacs) {
        // Skipped before initData has created the presenter, so no almanac loads in that case.
        if (presenter != null) {
            presenter.loadDay(year, month, day);
        }
    }

    /** 显示该日的提醒。 */
    public void showDayAlmanac(int year, int month, int day) {
        fragment.showDayAlmanac(year, month, day);
    }

    /** 跳到 date（“今天”按钮、外部传入的日期），并刷新该日内容。 */
    public void refresh(Calendar date, boolean scroll) {
        int y = date.get(Calendar.YEAR);
        int m = date.get(Calendar.MONTH) + 1;
        int d = date.get(Calendar.DAY_OF_MONTH);
        // With scroll false, or with no calendar view, the view is not called and only the content
        // updates.
        if (scroll && fragment.calendarView != null) {
            fragment.calendarView.a(y, m, d);
        }
        // Runs whether or not the view was called, so the day content always follows date.
        selectDay(y, m, d);
    }

    /**
     * A null profile only closes any loading indicator; a non-null one loads fortune for the
     * current selected date at once.
     */
    public void setUser(User user) {
        this.user = user;
        if (user == null) {
            LoadingUtils.dismiss();
            return;
        }
        // No null check here, so initData must have run before a non-null user arrives.
        presenter.loadYunshi(user, selected);
    }

    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Only the user row is handled: logged out starts login, logged in with a null profile or
        // serverUserId 0 opens profile creation, otherwise opens profile choice.
        if (view.getId() == R.id.layout_user_info) {
            if (!LoginManager.getInstance().isLogin()) {
                LoginDelegate.getInstance().init(fragment.getActivity());
                LoginDelegate.getInstance().login();
            } else if (user == null || user.getServerUserId() == 0) {
                // 示例用户：新建本人的测算资料（结果 45）
                ProfileActivity.create(fragment);
            } else {
                // 换一个测算资料（结果 41）
                ProfileActivity.choose(fragment);
            }
        }
    }

    /** 列表中的点击：标签行传入 ListView 与标签序号；待办标签传入 null；用户行传入被点的视图。 */
    public void onViewClick(View view, int type) {
        // null with type 1 opens the reminder list and null with any other type is ignored; a
        // ListView (tab row) is ignored; any other view goes to onClick, which acts only on the
        // user row.
        if (view == null) {
            if (type == 1) {
                RemindListActivity.startRemindList(fragment.getActivity(), 1, 0);
            }
        } else if (!(view instanceof ListView)) {
            onClick(view);
        }
    }

    /**
     * Types 1 and 2 open the yi or ji dialog; every other value, including 3 to 6, opens
     * YunshiActivity with the type and the selected day's millis.
     */
    public void onItemClick(int type) {
        if (type == OnCalendarItemClickListener.type_calendar_yi || type == OnCalendarItemClickListener.type_calendar_ji) {
            showYiJiDialog(type == OnCalendarItemClickListener.type_calendar_yi);
        } else {
            // selected was cleared and set, so its millis are midnight of the chosen day in the
            // default time zone.
            fragment.startActivity(new Intent(fragment.getActivity(), YunshiActivity.class).putExtra(YunshiActivity.EXTRA_TYPE, type)
                    .putExtra(YunshiActivity.EXTRA_DAY, selected.getTimeInMillis()));
        }
    }

    /** 吉日查询选中日期后跳到该日。 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancelled results and a null Intent.
        if (requestCode == REQUEST_YIJI && resultCode == android.app.Activity.RESULT_OK && data != null) {
            // Extras arrive as strings; a missing or non-numeric one makes parseInt throw, and the
            // catch drops the result without changing the date.
            try {
                Calendar c = Calendar.getInstance();
                // clear() so the day starts at midnight, matching selectDay.
                c.clear();
                c.set(Integer.parseInt(data.getStringExtra("year")), Integer.parseInt(data.getStringExtra("month")) - 1,
                        Integer.parseInt(data.getStringExtra("day")));
                // scroll is true, so the calendar view is called as well, unlike a plain date tap.
                refresh(c, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 宜或忌的说明：所选日的各项及其所属类别（黄历库 huangliyj_category）；"查吉日"进入吉日查询。
     * 周末或法定假日为红色，否则为绿色（与黄历页相同）。
     */
    private void showYiJiDialog(boolean yi) {
        // Does nothing until showDay has stored a day, or when the fragment has no activity.
        if (dayBean == null || fragment.getActivity() == null) {
            return;
        }
        // A null array is treated as empty below, and blank entries are skipped.
        String[] items = yi ? dayBean.getYiArr() : dayBean.getJiArr();
        List<AlmanacSelectedResult.YiBean> list = new ArrayList<>();
        // Opened for this dialog only; the finally block closes it even if a query throws.
        SQLiteDatabase db = new AlmanacDbHelper().openDatabase(AlmanacDbHelper.DEFAULT_DB_NAME, R.raw.jixiongyj);
        try {
            for (String item : items == null ? new String[0] : items) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                AlmanacSelectedResult.YiBean bean = new AlmanacSelectedResult.YiBean();
                bean.setName(item);
                // For an item whose category row gives X, the yi text becomes 属X类事项，这一天适宜进行; with
                // no row, X is 生活.
                bean.setValue("属" + categoryOf(db, item) + "类事项，" + (yi ? "这一天适宜进行" : "这一天不宜进行"));
                list.add(bean);
            }
        } finally {
            db.close();
        }
        AlmanacPengzuDialog dialog = new AlmanacPengzuDialog(fragment.getActivity());
        // Direction taps are ignored here; the lucky-day button starts the search, whose result
        // comes back through onActivityResult.
        dialog.setCallback(new AlmanacCallback() {
            @Override
            public void onShenFangweiClick(AlmanacLocalData.DataBean.ShenFangweiBean bean) {
            }

            @Override
            public void onYiJiClick() {
                fragment.startActivityForResult(new Intent(fragment.getActivity(), YiJiCategoryActivity.class), REQUEST_YIJI);
            }
        });
        int y = selected.get(Calendar.YEAR);
        int m = selected.get(Calendar.MONTH) + 1;
        int d = selected.get(Calendar.DAY_OF_MONTH);
        // Red for a weekend as DateUtils judges it or for any day with a non-empty holiday name;
        // otherwise green.
        boolean red = DateUtils.isWeekend(selected.get(Calendar.DAY_OF_WEEK))
                || !TextUtils.isEmpty(AlmanacUtils.getHoliday(y, m, d));
        dialog.setThemeColor(red ? "red" : "green");
        dialog.setData(list, yi ? "宜" : "忌");
        dialog.show();
    }

    /**
     * Returns the category of the first matching row, skipping rows typed 常用, or 生活 when none
     * match; with several matches the pick follows SQLite's row order, since no ORDER BY is given.
     */
    private static String categoryOf(SQLiteDatabase db, String item) {
        // Bound parameters keep the item text out of the SQL string.
        Cursor cursor = db.rawQuery("SELECT category_type FROM huangliyj_category WHERE category_name=? AND category_type<>?",
                new String[]{item, "常用"});
        try {
            // The finally block closes the cursor on every lookup, even if reading throws.
            return cursor.moveToFirst() ? cursor.getString(0) : "生活";
        } finally {
            cursor.close();
        }
    }

    /**
     * Compares the bean's day ganzhi with the selected date's to detect a stale result; a bean
     * without ganzhi is accepted unchecked.
     */
    @Override
    public void showDay(CalendarBean bean) {
        // 各日的黄历在后台读；先点的日子可能后到，只显示当前所选日的
        if (bean == null || (bean.getDayGZ() != null && !bean.getDayGZ().equals(AlmanacUtils.getDayGanZhi(
                selected.get(Calendar.YEAR), selected.get(Calendar.MONTH) + 1, selected.get(Calendar.DAY_OF_MONTH))))) {
            return;
        }
        // Stored for the yi/ji dialog before the fragment shows it.
        dayBean = bean;
        fragment.showCalendarBean(bean);
    }

    @Override
    public void showYunshi(YunshiBean bean) {
        // Closes the loading indicator on success, as onYunshiFailed does on failure.
        LoadingUtils.dismiss();
        fragment.showYunshi(bean);
    }

    @Override
    public void onYunshiFailed(int code, String msg) {
        LoadingUtils.dismiss();
        // No toast when the fragment is detached or there is no message.
        if (fragment.getActivity() != null && msg != null) {
            ToastUtils.show(fragment.getActivity(), msg);
        }
    }

    /**
     * Does nothing if initData never created a presenter.
     */
    public void release() {
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
