/*
 * Drives the home screen's almanac pager. It builds AlmanacAdapter3, maps each page to a date and
 * copies that date's Gregorian, lunar and xingsu text into the HomeFragment's views. It also
 * refreshes the fragment's modules from the adapter's per-page caches. AlmanacPresenter loads data
 * and answers through the AlmanacCallback methods, which fill those caches and touch the fragment
 * only when the reply is for the page still shown. init must run before setupPager, and
 * setModuleItems before any module refresh. Page changes post a ShichenRefreshTask that shares
 * pageIndex, scrolled and refreshPending with this class, and release removes every posted
 * callback.
 */
package com.tx.txalmanac.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.TimeUtils;
import com.tx.txalmanac.activity.CompassActivity;
import com.tx.txalmanac.activity.YiJiCategoryActivity;
import com.tx.txalmanac.adapter.AlmanacAdapter3;
import com.tx.txalmanac.bean.AlmanacLocalData;
import com.tx.txalmanac.bean.AlmanacSelectedResult;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.ModuleItem;
import com.tx.txalmanac.bean.ShichenJXBean;
import com.tx.txalmanac.callback.AlmanacCallback;
import com.tx.txalmanac.dialog.AlmanacPengzuDialog;
import com.tx.txalmanac.event.ReminderInfo;
import com.tx.txalmanac.fragment.HomeFragment;
import com.tx.txalmanac.presenter.AlmanacPresenter;
import com.tx.txalmanac.presenter.HomePresenter;
import com.tx.txalmanac.utils.AlmanacDataManager;
import com.tx.txalmanac.utils.AlmanacUtils;
import com.tx.txalmanac.view.viewpager.ViewPagerScroller;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class AlmanacDelegate implements AlmanacCallback, HomePresenter {

    /**
     * Replaced on each debounced page change, so only the newest task is held here; release still
     * cancels every posted one through the handler.
     */
    ShichenRefreshTask refreshTask;
    HomeFragment fragment;
    AlmanacAdapter3 adapter;
    /**
     * Date of the page last selected or set, with month 1-based (Calendar.MONTH + 1); setDate
     * compares against these when isNeedLimit is true.
     */
    int year, month, day;
    AlmanacPresenter presenter;
    private List<ModuleItem> moduleItems;
    private List<BaseCSItem> csItems = new ArrayList<>();
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the delegate; every delayed refresh here goes through it.
     */
    Handler handler = new Handler();

    /**
     * ShichenRefreshTask.run reads pageIndex and both flags and resets refreshPending. pageIndex
     * is the last selected page, scrolled stays true from a page selection until the next idle
     * state, and refreshPending keeps at most one refresh task queued.
     */
    int pageIndex = 0;
    boolean scrolled = false, refreshPending = false;

    public AlmanacDelegate(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public AlmanacAdapter3 getAdapter() {
        return adapter;
    }

    /**
     * Must run before setupPager, which calls presenter.loadAlmanac; attaching this as the view
     * routes presenter results to the callback methods below.
     */
    public void init(Bundle savedInstanceState) {
        presenter = new AlmanacPresenter();
        presenter.attachView(this);

        refreshTask = new ShichenRefreshTask(this);
    }

    public void showYiDialog(List<AlmanacSelectedResult.YiBean> list, String title) {
        AlmanacPengzuDialog dialog = new AlmanacPengzuDialog(fragment.getContext());
        dialog.setCallback(new AlmanacCallback() {
            @Override
            public void onShenFangweiClick(AlmanacLocalData.DataBean.ShenFangweiBean bean) {

            }

            @Override
            public void onYiJiClick() {
                AlmanacDelegate.this.onYiJiClick();
            }
        });
        // The dialog colour follows fragment.selectedCalendar, not the year/month/day fields.
        int year = fragment.selectedCalendar.get(Calendar.YEAR);
        int month = fragment.selectedCalendar.get(Calendar.MONTH) + 1;
        int day = fragment.selectedCalendar.get(Calendar.DAY_OF_MONTH);
        // Weekend days are red. Other days are red when AlmanacUtils.getHoliday returns a
        // non-empty name and green otherwise, so a Wednesday with no holiday text gets green.
        String themeColor = DateUtils.isWeekend(fragment.selectedCalendar.get(Calendar.DAY_OF_WEEK)) ? "red" : TextUtils.isEmpty(AlmanacUtils.getHoliday(year, month, day)) ? "green" : "red";
        dialog.setThemeColor(themeColor);
        dialog.setData(list, title);
        dialog.show();
    }

    public void setModuleItems(List<ModuleItem> moduleItems) {
        this.moduleItems = moduleItems;
    }

    /**
     * Wires the xingsu label click, the pager scroller and the page listener, then positions the
     * adapter and starts the first load; the loading indicator shown here is dismissed in
     * onAlmanacLoaded.
     */
    public void setupPager(View view) {
        // Captured once here; onPageSelected compares each page's date with it to decide whether
        // that page is today.
        final Calendar instance = Calendar.getInstance();
        adapter = new AlmanacAdapter3(fragment.mContext, this);
        fragment.tvLunarYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getXingsuIndex is used as a 1-based index, so subtracting one gives the list
                // position; it reads the year/month/day fields from the last page selection or
                // setDate.
                AlmanacLocalData.DataBean.XingsuBean xingsuBean = AlmanacDataManager.getInstance().getLocalData().getData().getXingsu().get(AlmanacDataManager.getXingsuIndex(year, month, day) - 1);
                List<AlmanacSelectedResult.YiBean> list = new ArrayList<>();
                AlmanacSelectedResult.YiBean yiBean = new AlmanacSelectedResult.YiBean();
                yiBean.setName(String.format("%1$s宿(%2$s)", xingsuBean.getName().substring(0, 1), xingsuBean.getName()));
                String shiju = xingsuBean.getShiju();
                // split drops trailing empty strings, so "A。B。" gives [A, B] and the loop rebuilds
                // "A。\nB。", re-adding each stop with a newline between sentences; text with no
                // stop still gets one appended.
                String[] shijus = shiju.split("。");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < shijus.length; i++) {
                    sb.append(shijus[i]);
                    sb.append("。");
                    if (i != shijus.length - 1) {
                        sb.append("\n");
                    }
                }
                yiBean.setValue(sb.toString() + "\n" + xingsuBean.getExplain());
                list.add(yiBean);
                showYiDialog(list, "二十八星宿");
            }
        });
        ViewPagerScroller pagerScroller = new ViewPagerScroller(fragment.mContext);
        pagerScroller.setScrollDuration(500);
        pagerScroller.attachTo(fragment.viewPager);

        fragment.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                if (adapter != null) {
                    adapter.setPosition(i);
                }
                // AlmanacUtils.getCalendar turns the page index into a date, and selectedCalendar
                // is assigned before onDateChanged is called.
                Calendar mCalendar = AlmanacUtils.getCalendar(i);
                fragment.selectedCalendar = mCalendar;
                fragment.onDateChanged();
                year = mCalendar.get(Calendar.YEAR);
                month = mCalendar.get(Calendar.MONTH) + 1;
                day = mCalendar.get(Calendar.DAY_OF_MONTH);
                fragment.mTvAlmanacTime.setText(String.format("%1$d年%2$d月", year, month));
                String[] lunar = AlmanacUtils.getLunarInfo(year, month, day);
                String chineseMonth = AlmanacUtils.getLunarMonth(year, month, day);
                String chineseDay = AlmanacUtils.getLunarDay(year, month, day);
                String chineseYear = AlmanacUtils.getLunarYear(year, month, day);
                fragment.tvLunarDate.setText(String.format("%1$s/%2$s年/%3$s月/%4$s日", lunar[1], chineseYear, chineseMonth, chineseDay));
                long[] m = DateUtils.getYearCounts(fragment.selectedCalendar.getTimeInMillis(), year);
                fragment.tvWeek.setText(String.valueOf(m[0]));
                fragment.tvLunarMonth.setText(String.valueOf(m[1]));
                AlmanacLocalData.DataBean.XingsuBean xingsuBean = AlmanacDataManager.getInstance().getLocalData().getData().getXingsu().get(AlmanacDataManager.getXingsuIndex(year, month, day) - 1);
                fragment.tvLunarYear.setText(xingsuBean.getName().substring(0, 1) + "宿");
                boolean isToday = TimeUtils.isSameDay(instance, mCalendar);
                // The 今天 button is offered only away from today (updateTodayState(isToday) hid it on today).
                fragment.setTodayVisible(!isToday);

                // Debounce: the first selection queues a task for its page one second later, and
                // later selections before it runs only update pageIndex. Flipping from page 10 to
                // 12 leaves the task for 10 seeing pageIndex 12, so it does nothing.
                scrolled = true;
                pageIndex = i;
                if (!refreshPending) {
                    refreshPending = true;
                    refreshTask = new ShichenRefreshTask(AlmanacDelegate.this);
                    refreshTask.setPosition(i);
                    handler.postDelayed(refreshTask, 1000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Idle clears scrolled and refreshes, so a task still pending afterwards does
                // nothing. The refresh is posted: idle can come inside the list's layout pass
                // (the header laid out again after a fling), where rows may not be notified.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scrolled = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshModules(false);
                        }
                    });
                }
            }
        });
        Calendar today = AlmanacUtils.getBaseCalendar();
        long dis = fragment.selectedCalendar.getTimeInMillis() - today.getTimeInMillis();

        // The start page is the whole number of days from the base calendar to the selected date.
        // A date 3 days after the base gives dis = 3 × getDayMillis() and pos = 3, and integer
        // division truncates any part-day remainder.
        int pos = (int) (dis / AlmanacUtils.getDayMillis());
        if (adapter != null) {
            adapter.setPosition(pos);
        }
        fragment.viewPager.setAdapter(adapter);
        LoadingUtils.show(fragment.mContext);
        // The preload is answered in onAlmanacLoaded, which moves the pager to pos and dismisses
        // the indicator.
        presenter.loadAlmanac(pos, adapter.getPreloadCount());
    }

    /**
     * Pushes cached data for the adapter's current page into the fragment for module types 5 and 1
     * and ignores other types. With fromHolder false it only applies what is cached; with
     * fromHolder true it also asks the presenter to load what is missing. moduleItems must already
     * be set.
     */
    void refreshModules(boolean fromHolder) {
        for (ModuleItem item : moduleItems) {
            if (item.getModuleType() == 5) {
                int position1 = adapter.getCurrentPosition();
                // onReminderLoaded fills this cache with DayAlmanacInfo keyed by page.
                com.tx.txalmanac.almanac.DayAlmanacInfo reminderInfo1 = (com.tx.txalmanac.almanac.DayAlmanacInfo) adapter.getReminderCache().get(position1);

                if (reminderInfo1 != null) {
                    fragment.applySolarTermEvent(reminderInfo1);
                } else if (fromHolder) {
                    if (fragment.adapter.findWuxingPosition() == -1) {
                        // break leaves the whole loop, so module items after this one are not
                        // refreshed in this call.
                        break;
                    }
                    presenter.loadReminder(fragment.selectedCalendar);
                }
            } else if (item.getModuleType() == 1) {
                int position = adapter.getCurrentPosition();
                ShichenJXBean shichenJXBean = (ShichenJXBean) adapter.getShichenCache().get(position);
                if (shichenJXBean != null) {
                    Calendar cc = Calendar.getInstance();
                    Calendar calendar = AlmanacUtils.getCalendar(position);
                    if (AlmanacUtils.isSameDay(cc, calendar)) {
                        int idx = TimeUtils.getShichenIndex(cc.get(Calendar.HOUR_OF_DAY));
                        // The shichen index for the current hour is shifted down by one and
                        // wrapped, so index 5 becomes 4 and index 0 becomes 11; days other than
                        // today start at position 0.
                        shichenJXBean.setShichenPosition(idx == 0 ? 11 : idx - 1);
                    } else {
                        shichenJXBean.setShichenPosition(0);
                    }
                    fragment.updateShichen(shichenJXBean);
                } else if (fromHolder) {
                    // Rechecks the cache 200 ms later in case a load finished meanwhile, and only
                    // then requests shichen data, which onShichenLoaded caches; the page is read
                    // again inside the runnable, so a swipe in between targets the new page.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int position = adapter.getCurrentPosition();
                            ShichenJXBean shichenJXBean = (ShichenJXBean) adapter.getShichenCache().get(position);
                            if (shichenJXBean == null) {
                                int y = fragment.selectedCalendar.get(Calendar.YEAR);
                                int m = fragment.selectedCalendar.get(Calendar.MONTH) + 1;
                                int d = fragment.selectedCalendar.get(Calendar.DAY_OF_MONTH);
                                presenter.loadShichen(y, m, d, position);
                            } else {
                                Calendar cc = Calendar.getInstance();
                                Calendar calendar = AlmanacUtils.getCalendar(position);
                                if (AlmanacUtils.isSameDay(cc, calendar)) {
                                    int idx = TimeUtils.getShichenIndex(cc.get(Calendar.HOUR_OF_DAY));
                                    shichenJXBean.setShichenPosition(idx == 0 ? 11 : idx - 1);
                                } else {
                                    shichenJXBean.setShichenPosition(0);
                                }
                                fragment.updateShichen(shichenJXBean);
                            }
                        }
                    }, 200);
                }
            }
        }
    }

    public void setDate(Calendar calendar) {
        setDate(calendar, true);
    }

    public void setDate(Calendar calendar, boolean isAnim) {
        setDate(calendar, isAnim, false);
    }

    /**
     * With isNeedLimit true nothing happens when the date equals the stored year/month/day;
     * otherwise the adapter position comes from AlmanacUtils.getPosition.
     */
    public void setDate(Calendar calendar, boolean isAnim, boolean isNeedLimit) {
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        if (!isNeedLimit || (y != year || month != m || day != d)) {
            int dis = AlmanacUtils.getPosition(calendar);
            if (adapter != null) {
                adapter.setPosition(dis);
            }
            // When isAnim is false the pager is left alone; the fragment is told of the date, as a
            // page change does, and modules are refreshed here with fromHolder true.
            if (isAnim) {
                fragment.viewPager.setCurrentItem(dis, false);
            } else {
                fragment.onDateChanged();
                refreshModules(true);
            }
            //此处切换首页大标题的月份显示
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            fragment.mTvAlmanacTime.setText(String.format("%1$d年%2$s月", year, month));
        }
    }

    /**
     * Removing all handler callbacks first keeps queued refreshes and ShichenRefreshTask runs from
     * reaching the fragment after teardown; then the presenter is detached and each cached page
     * view's ViewHolder is released.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.detachView();
        }

        if (adapter != null) {
            adapter.clear();
            Map<Integer, View> map = adapter.getViews();
            for (Map.Entry<Integer, View> entry : map.entrySet()) {
                View view = map.get(entry.getKey());
                if (view.getTag() instanceof AlmanacAdapter3.ViewHolder) {
                    AlmanacAdapter3.ViewHolder holder = (AlmanacAdapter3.ViewHolder) view.getTag();
                    holder.release();
                }
            }
        }
    }


    @Override
    public void onRequestFinished() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 is the one onYiJiClick uses for YiJiCategoryActivity; a missing or
        // non-numeric year, month or day extra makes Integer.valueOf throw NumberFormatException.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            String year1 = data.getStringExtra("year");
            String month1 = data.getStringExtra("month");
            String day1 = data.getStringExtra("day");

            this.year = Integer.valueOf(year1);
            this.month = Integer.valueOf(month1);
            this.day = Integer.valueOf(day1);
            final Calendar instance = Calendar.getInstance();
            // The month from the extras is 1-based and converted back for Calendar.set; the time
            // of day stays that of Calendar.getInstance.
            instance.set(this.year, this.month - 1, this.day);

            // The list goes back to its top and modules refresh at once. 200 ms later setDate
            // moves the pager with its defaults (isAnim true, no limit), and item 0 of the
            // fragment's list is redrawn.
            fragment.scrollDistance = 0;
            fragment.mRv.scrollToPosition(0);
            fragment.selectedCalendar = instance;
            fragment.onDateChanged();
            refreshModules(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDate(instance);
                    fragment.adapter.notifyItemChanged(0);
                }
            }, 200);
        }

    }

    @Override
    public void onCsItemsLoaded(List<BaseCSItem> data) {
        csItems.clear();
        csItems.addAll(data);
    }

    @Override
    public void onAlmanacLoaded(int position) {
        // Runs after the preload from setupPager: the cs item request goes out and the indicator
        // is dismissed. The pager then jumps without animation to the requested page before
        // modules refresh and the reminder loads.
        presenter.loadCsItems("78", "5");
        LoadingUtils.dismiss();
        fragment.viewPager.setCurrentItem(position, false); refreshModules(true); presenter.loadReminder(fragment.selectedCalendar);
    }

    @Override
    public void onLoadFailed(int code, String msg) {
    }

    @Override
    public void onReminderLoaded(com.tx.txalmanac.almanac.DayAlmanacInfo info, int pos) {
        // Replies are cached for their page whatever is shown, but only the current page's reply
        // reaches the fragment; a late reply for a page swiped away is read back by refreshModules
        // when that page is current again.
        adapter.getReminderCache().put(pos, info);
        if (pos != adapter.getCurrentPosition()) {
            return;
        }
        fragment.applySolarTermEvent(info);
    }

    @Override
    public void onShichenLoaded(ShichenJXBean bean, int pos) {
        // Same rule as onReminderLoaded: cache by page, and update the fragment only for the
        // current page.
        adapter.getShichenCache().put(pos, bean);
        if (pos != adapter.getCurrentPosition()) {
            return;
        }
        fragment.updateShichen(bean);
    }

    @Override
    public void onYiJiClick() {
        // Started for a result with code 11, which onActivityResult handles.
        Intent intent = new Intent(fragment.mContext, YiJiCategoryActivity.class);
        fragment.startActivityForResult(intent, 11);
    }

    @Override
    public void onShenFangweiClick(AlmanacLocalData.DataBean.ShenFangweiBean shenFangweiBean) {
        Context context = fragment.mContext;
        CompassActivity.start(context, fragment.selectedCalendar, shenFangweiBean);
    }
}
