/*
 * Runs the almanac home tab: a RecyclerView whose first item is a date header with a pager,
 * followed by rows for the user's selected modules. initView tints the title bar on scroll, builds
 * HomeAdapter and asks HomePresenter2 for data by module type. The presenter answers through the
 * AlmanacView callbacks here, which push data into the adapter and into header views captured in
 * onHeaderBound. AlmanacDelegate owns the date pager and is driven through setDate from
 * refreshAlmanac and the today button. Login, logout and module-list events set flags that are
 * acted on at the next resume or unhide while the fragment is visible.
 */
package com.tx.txalmanac.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dh.commonlibrary.WebParamsConfig;
import com.dh.commonlibrary.mvp.BasePresenter;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonlibrary.utils.RequestUtils;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.ImageLoader;
import com.dh.commonutilslib.ImageSizeUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.dh.commonutilslib.SolarTermUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.adapter.HeaderViewHolder;
import com.tx.txalmanac.adapter.HomeAdapter;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.CommonBean;
import com.tx.txalmanac.bean.DayMsgBean;
import com.tx.txalmanac.bean.DayMsgBgBean;
import com.tx.txalmanac.bean.JiejiariBean;
import com.tx.txalmanac.bean.LoginEvent;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.ModuleItem;
import com.tx.txalmanac.bean.RemindChangeBgEvent;
import com.tx.txalmanac.bean.ShichenJXBean;
import com.tx.txalmanac.bean.SolarTermBgItem;
import com.tx.txalmanac.bean.SolarTermTemp;
import com.tx.txalmanac.listener.AlarmItemListener;
import com.tx.txalmanac.callback.HeaderCallback;
import com.tx.txalmanac.delegate.AlmanacDelegate;
import com.tx.txalmanac.dialog.PrivacyDialog;
import com.tx.txalmanac.event.ModuleListHolder;
import com.tx.txalmanac.event.ReminderInfo;
import com.tx.txalmanac.module.ModuleManager;
import com.tx.txalmanac.presenter.AlmanacView;
import com.tx.txalmanac.presenter.HomePresenter2;
import com.tx.txalmanac.utils.AlmanacUtils;
import com.tx.txalmanac.utils.CalendarUtils;
import com.tx.txalmanac.utils.DeepLinkRouter;
import com.tx.txalmanac.utils.LinkMovementUtils;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The header TextView and ImageView fields are null until the adapter binds its header and
 * onHeaderBound copies them in, so code that touches them assumes the header has been bound at
 * least once.
 */
public class HomeFragment extends BaseHomeFragment implements AlarmItemListener, AlmanacView {
    @BindView(R.id.recyclerView_container)
    public RecyclerView mRv;

    @BindView(R.id.layout_today)
    View mLayoutToday;
    @BindView(R.id.tv_header_time)
    public TextView mTvAlmanacTime;

    public AlmanacDelegate delegate;

    public HomeAdapter adapter;

    ImageView ivHeaderBg;

    /**
     * The current module selection; moduleHasChanged replaces it, and refreshModules compares it
     * against lastModules.
     */
    private List<ModuleItem> modules;
    /**
     * Snapshot of modules taken in initView and at the end of each refreshModules, used to find
     * modules added since then.
     */
    private List<ModuleItem> lastModules;
    LinearLayoutManager layoutManager;

    /**
     * Set by login and logout events and cleared when acted on in onResume or onHiddenChanged, so
     * the reload waits until the fragment is shown.
     */
    private boolean pendingLoginRefresh = false;
    private boolean moduleChanged = false;
    SolarTermBgItem currentSolarTerm;

    public TextView tvLunarDate;
    public TextView tvWeek;
    public TextView tvLunarYear;
    public TextView tvLunarMonth;
    TextView tvDayLabel;
    TextView tvDaysValue;

    ImageView ivIcon;
    /**
     * Running sum of the list's vertical scroll in pixels, used to tint the title bar;
     * refreshModules resets it to 0 when it jumps the list to the top.
     */
    public int scrollDistance;
    public ViewPager viewPager;
    private List<SolarTermBgItem> solarTerms = null;

    /**
     * Set when the date changes; the next scroll that finds the header as the first visible item
     * clears it and moves the pager.
     */
    public boolean needResetScroll;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected BasePresenter createPresenter2() {
        return createPresenter();
    }

    /**
     * createPresenter2 returns this method's result, so a subclass can supply another
     * HomePresenter2 by overriding it.
     */
    protected HomePresenter2 createPresenter() {
        return new HomePresenter2();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // initView and the header callback call the delegate without null checks, so it has to
        // exist before initView runs.
        delegate = new AlmanacDelegate(this);
        delegate.init(savedInstanceState);
    }

    public void setScrollDistance(int value){
        scrollDistance = value;
    }

    @Override
    public void initView(final View view) {
        super.initView(view);
        layoutManager = new LinearLayoutManager(mContext);
        mRv.setLayoutManager(layoutManager);
        ViewUtils.setupRecyclerView(mRv);
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is negative when scrolling up, so the sum tracks the net offset from where it
                // was last reset.
                scrollDistance += dy;
                // The bar reaches full opacity after 150dp of scroll, converted to pixels for the
                // screen density.
                float height = DensityUtils.dp2pxFloat(mContext, 150.0F);

                // Only a scroll that shows the header as the first item resyncs the pager;
                // otherwise the flag stays set for a later scroll.
                if(needResetScroll){
                    if(layoutManager!=null && layoutManager.findFirstVisibleItemPosition()==0){
                        needResetScroll = false;
                        adapter.notifyItemChanged(0);
                        // After 200 ms the pager jumps, without animation, to the page for
                        // selectedCalendar, and the header is rebound a second time.
                        mRv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int position = AlmanacUtils.getPosition(selectedCalendar);
                                viewPager.setCurrentItem(position, false);
                                adapter.notifyItemChanged(0);
                            }
                        }, 200);
                    }
                }

                // At or past the threshold the bar and the status bar placeholder get the solid
                // red colour.
                if(scrollDistance>=height){
                    mLayoutHeader.setBackgroundColor(getResources().getColor(R.color.c_common_red));
                    mViewStatusBarPlace.setBackgroundColor(getResources().getColor(R.color.c_common_red));
                }else {
                    // Alpha grows linearly with scroll: with a 300px threshold and scrollDistance
                    // 150, alpha is 127.5, cast to 127, giving hex "7f"; at scrollDistance 6 it is
                    // 5.1, giving "5", padded to "05".
                    float alpha = 255f*(scrollDistance/height);
                    String result = "00";
                    // A negative scrollDistance gives a negative alpha, which keeps "00" and
                    // leaves the bar fully transparent.
                    if(alpha>=0){
                        result = Integer.toHexString((int) alpha);
                        if(TextUtils.isEmpty(result)){
                            result = "00";
                        }else {
                            if(result.length()==1){
                                result = "0"+result;
                            }
                        }
                    }

                    // Eight hex digits are read as #AARRGGBB, so the computed alpha is put in
                    // front of the fixed RGB part.
                    mLayoutHeader.setBackgroundColor(Color.parseColor("#"+result+"e35c57"));
                    mViewStatusBarPlace.setBackgroundColor(Color.parseColor("#"+result+"e35c57"));
                }
            }
        });
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);

        Calendar today = AlmanacUtils.getTodayCalendar();
        // Whole days from today to the selected date; integer division truncates toward zero, so
        // two days ahead gives 2 and two days back gives -2.
        int offset = (int) ((selectedCalendar.getTimeInMillis() - today.getTimeInMillis()) / AlmanacUtils.getDayMillis());

        // The snapshot lets refreshModules tell later additions apart from what is loaded here.
        modules = ModuleManager.getInstance().getSelectedModules();
        lastModules = new ArrayList<>();
        lastModules.addAll(modules);
        delegate.setModuleItems(modules);
        adapter = new HomeAdapter(mContext, this, mRv);
        adapter.setMoreListener(new HeaderCallback() {
            @Override
            public void onHeaderBound(HeaderViewHolder holder) {
                viewPager = holder.viewPager;
                tvLunarDate = holder.tvLunarDate;
                tvWeek = holder.tvWeek;
                tvLunarYear = holder.tvLunarYear;
                tvLunarMonth = holder.tvLunarMonth;
                ivHeaderBg = holder.ivHeaderBg;
                tvDayLabel = holder.tvDayLabel;
                ivIcon = holder.ivIcon;
                tvDaysValue = holder.tvDaysValue;
                // setupPager runs on every header bind, so the delegate is attached to whichever
                // pager the adapter has most recently bound.
                delegate.setupPager(view);
            }

            @Override
            public void onSolarTermClick() {
                if (currentSolarTerm!=null) {
                    String solarTermName = currentSolarTerm.getName();
                    int index = CalendarUtils.getSolarTermIndex(solarTermName);
                    // A name that getSolarTermIndex maps to 0 opens nothing.
                    if (index!=0) {
                        // The URL uses the year of the selected date.
                        String url = String.format("https://h5.almanac.example/huangli/jieqi/%s-%s.html",
                                String.valueOf(selectedCalendar.get(Calendar.YEAR)),
                                String.valueOf(index));
                        WebParamsConfig config = new WebParamsConfig();
                        config.setShowHeader(false);
                        // The URL passes through RequestUtils.appendSpreadToUrl with 32 before
                        // being set.
                        config.setUrl(RequestUtils.appendSpreadToUrl(mContext, url, 32));
                        config.setNeedShowBottomNav(false);
                        config.setTitle("择吉万年历");
                        config.setShareSubtitle("择吉万年历");
                        config.setShowShare(true);
                        // setShowHeader was set to false above; this later call to true is the
                        // value the config holds.
                        config.setShowHeader(true);
                        config.setFrom("txhl_jieqi_detail");
                        DeepLinkRouter.openWebPage(mContext, config);
                    }
                }
            }
        });
        adapter.setRemindListener(this);
        adapter.setModules(modules);
        mRv.setAdapter(adapter);

        // Each selected module triggers only the loads for its type: type 6 starts two loads, and
        // types other than 1, 2, 4 and 6 start none.
        for (ModuleItem moduleItem : modules) {
            if (moduleItem.getModuleType() == 1) {
                ((HomePresenter2) presenter).loadLunarDate(year, month, day, true, offset);
            } else if (moduleItem.getModuleType() == 2) {
                ((HomePresenter2) presenter).loadDayMessage(year, month, day);
            } else if (moduleItem.getModuleType() == 4) {
                ((HomePresenter2) presenter).loadSolarTerms(false);
            } else if (moduleItem.getModuleType() == 6) {
                ((HomePresenter2) presenter).loadDayMsgBg(year, month, day);
                ((HomePresenter2) presenter).loadHolidays(dayCalendar);
            }
        }
        // The dialog is shown only while the stored value is 0; cancelling the first dialog stores
        // 1.
        if (PreferenceUtils.getInstance().getInt("privacy_show") == 0) {
            // The dialog is posted on the list with a one-second delay instead of being shown
            // during view setup.
            mRv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPrivacyDialog();
                }
            }, 1000);
        }
    }

    final void showPrivacyDialog() {
        final PrivacyDialog dialog = new PrivacyDialog(mContext, DensityUtils.dp2px(mContext, 60.0F));
        String str = getString(R.string.s_privacy_dialog_hint);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // The span offsets 93–101 and 102–108 are character positions in the s_privacy_dialog_hint
        // string, with the end excluded, so they must move if that text changes.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BaseCSItem csItem = new BaseCSItem();
                csItem.setUrl("https://h5.almanac.example/huangli/article/1001.html");
                csItem.setTitle("用户服务协议");
                csItem.setShowShare(false);
                DeepLinkRouter.openCsItem(mContext, csItem);
            }
        }, 93, 101, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_common_red)), 93, 101, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BaseCSItem csItem2 = new BaseCSItem();
                csItem2.setUrl("https://h5.almanac.example/huangli/article/1000.html");
                csItem2.setTitle("隐私政策");
                csItem2.setShowShare(false);
                DeepLinkRouter.openCsItem(mContext, csItem2);
            }
        }, 102, 108, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_common_red)), 102, 108, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView contentView = dialog.getContentView();
        // A transparent highlight keeps a tapped link from showing a coloured background.
        contentView.setHighlightColor(Color.parseColor("#00FFFFFF"));
        // ClickableSpan taps reach onClick only through the TextView's movement method, so it is
        // set on the content view before the text is set.
        contentView.setMovementMethod(LinkMovementUtils.getInstance());

        dialog.setContent(spannableStringBuilder);
        // Confirm opens the second dialog without storing anything, so the first dialog still
        // shows again on a later initView.
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPrivacyNextDialog();

            }
        });
        // Cancel is the only path here that stores 1 under privacy_show.
        dialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.getInstance().putInt("privacy_show", 1);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a second dialog with no title and no cancel button; its only button leads back to
     * showPrivacyDialog, so the two dialogs alternate until the first one is cancelled.
     */
    final void showPrivacyNextDialog() {
        final PrivacyDialog dialog = new PrivacyDialog(mContext, DensityUtils.dp2px(mContext, 60.0F));
        dialog.setTitleVisibility(View.GONE);
        dialog.setCancelVisibility(View.GONE);
        dialog.setConfirmText("下一步");
        dialog.setContentColor(Color.parseColor("#7D7D7D"));
        String str2 = getString(R.string.s_privacy_dialog_hint2);
        TextView contentView2 = dialog.getContentView();
        contentView2.setHighlightColor(Color.parseColor("#00FFFFFF"));
        contentView2.setMovementMethod(LinkMovementUtils.getInstance());

        dialog.setContent(str2);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPrivacyDialog();
            }
        });
        dialog.show();
    }

    @Override
    public void refreshAlmanac() {

        // Does nothing until the delegate exists; needResetScroll makes the next scroll that
        // reaches the header resync the pager.
        if (delegate != null) {
            needResetScroll = true;
            adapter.setSelectedCalendar(selectedCalendar);
            // The flag passed to setDate reports whether the header is the first visible item;
            // with no layout manager the one-argument form is used.
            if(layoutManager!=null){
                if(layoutManager.findFirstVisibleItemPosition()==0){
                    delegate.setDate(selectedCalendar, true);
                }else {
                    delegate.setDate(selectedCalendar, false);
                }
            }else {
                delegate.setDate(selectedCalendar);
            }
            Calendar termCalendar = Calendar.getInstance();
            // The today button is shown only when the selected date is not the current day.
            setTodayVisible(!SolarTermUtils.isSameDay(termCalendar, selectedCalendar));
        }
    }

    @Override
    public void onFirstVisible() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        if (delegate != null) {
            delegate.release();
        }

        super.onDestroy();
    }

    @Override
    public void updateAlarm(AlarmBean alarm, int action) {
        // Alarms of types 6 and 7 are ignored here, matching the filter in showAlarms.
        if (alarm.getType() == 6 || alarm.getType() == 7) {
            return;
        }
        if (adapter != null) adapter.onRemindAction(alarm, action);
    }

    @Override
    public void onShichenSelected(ShichenJXBean shichen, boolean needRefresh, int totalDays) {
        // Fallback position used when getShichenPosition returns 0.
        int maxWidth = 11;
        if (delegate != null && delegate.getAdapter() != null) {
            // Caches the result under its day offset so the delegate's adapter can reuse it.
            // Keyed by pager position, as AlmanacDelegate reads it (totalDays counts from today).
            delegate.getAdapter().getShichenCache().put(AlmanacUtils.getPosition(AlmanacUtils.getCalendarByOffset(totalDays)), shichen);
        }
        if (needRefresh) {
            int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int position = SolarTermUtils.getShichenPosition(hourOfDay);
            // Shifts the position down by one, so 3 becomes 2, while 0 becomes 11.
            shichen.setShichenPosition(position != 0 ? position - 1 : maxWidth);
            if (adapter != null) {
                adapter.setShichenData(shichen);
                // The full data set is refreshed, not just the shichen row.
                adapter.notifyDataSetChanged();
            }
            //预加载前一天和后一天的数据
            Calendar calendarTemp = AlmanacUtils.getCalendarByOffset(totalDays - 1);
            ((HomePresenter2) presenter).loadLunarDate(calendarTemp.get(Calendar.YEAR), calendarTemp.get(Calendar.MONTH) + 1, calendarTemp.get(Calendar.DAY_OF_MONTH), false, totalDays - 1);
            calendarTemp = AlmanacUtils.getCalendarByOffset(totalDays + 1);
            ((HomePresenter2) presenter).loadLunarDate(calendarTemp.get(Calendar.YEAR), calendarTemp.get(Calendar.MONTH) + 1, calendarTemp.get(Calendar.DAY_OF_MONTH), false, totalDays + 1);
        }

    }

    public void updateShichen(ShichenJXBean shichenJXBean) {
        if (adapter != null) {
            adapter.setShichenData(shichenJXBean);
            adapter.refreshShichen();
        }
    }

    @Override
    public void setHolidays(List<JiejiariBean> list) {
        if (adapter != null) {
            adapter.setJieriList(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int typeId, String errorText) {
    }


    @Override
    public void showAlarms(List<AlarmBean> list, boolean addAlarm) {

        // The index advances only when nothing is removed, so consecutive filtered alarms are not
        // skipped: for types [6,7,1] both of the first two go and 1 remains.
        for (int i = 0; i < list.size(); ) {
            AlarmBean alarm = list.get(i);
            if (alarm.getType() == 6 || alarm.getType() == 7) {
                // Removal changes the caller's list in place, and that same list is handed to the
                // adapter.
                list.remove(i);
            } else {
                i++;
            }
        }
        // The loading indicator is dismissed only when this result follows adding an alarm.
        if (addAlarm) LoadingUtils.dismiss();
        if (adapter != null) {
            adapter.setAlarms(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(int typeId, String message, boolean finishActivity) {
        if (finishActivity) {
            LoadingUtils.dismiss();
        }
        ToastUtils.show(mContext, message);
    }

    @Override
    public void setSolarTerms(List<SolarTermBgItem> solarTerms, SolarTermBgItem currentSolarTerm) {
        // The list is stored first because refreshSolarTermHeader checks solarTerms before using
        // the item.
        this.solarTerms = solarTerms;
        refreshSolarTermHeader(currentSolarTerm);
    }

    @Override
    public void showDayMsg(DayMsgBean dayMsgBean, Calendar calendar) {

        if (adapter != null) {
            adapter.setDayMessage(dayMsgBean);
            // The adapter's selected calendar is replaced by the calendar the message was loaded
            // for.
            adapter.setSelectedCalendar(calendar);
            adapter.refreshDayMessage();
        }
    }

    @Override
    public void showDayMsgBg(DayMsgBgBean bean, Calendar calendar) {
        if (adapter != null) {
            adapter.setDayMsgBg(bean);
            adapter.refreshDayMsgBg();
        }
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        ((HomePresenter2) presenter).selectDate(calendar);
    }

    @Override
    public void onDateChanged(Calendar calendar) {
        ((HomePresenter2) presenter).changeDate(calendar);
    }

    @Override
    public void onDateChanged() {
        super.onDateChanged();
        onDateChanged(selectedCalendar);
        onDateSelected(dayCalendar);
    }

    /**
     * Stores the item as currentSolarTerm, which onSolarTermClick reads, then loads its background
     * and works out the day label.
     */
    private void refreshSolarTermHeader(SolarTermBgItem solarTermBgItem) {
        this.currentSolarTerm = solarTermBgItem;
        // With no list or no current item the default header background is restored and the label
        // views are made visible.
        if (solarTerms == null || solarTerms.size() == 0 || solarTermBgItem == null) {
            ivHeaderBg.setImageResource(R.mipmap.almanac_header_bg);
            ViewUtils.setVisible(tvDayLabel, ivIcon, tvDaysValue);
            return;
        }

        // The background arrives asynchronously; the callback skips the update if ivHeaderBg is
        // null by then.
        ImageLoader.load(mContext, solarTermBgItem.getImage(), new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                setBitmap((Bitmap) resource, transition);
            }

            public void setBitmap(Bitmap loadedImage, Transition<? super Bitmap> glideAnimation) {
                if (ivHeaderBg != null) {
                    int calcHeight = ImageSizeUtils.calcHeight(mContext, loadedImage.getWidth(), loadedImage.getHeight());
                    ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) ivHeaderBg.getLayoutParams();
                    // Layout params are reassigned only when the computed height differs, which
                    // avoids a relayout when it already matches.
                    if (layoutParams1.height == calcHeight) {
                        ivHeaderBg.setImageBitmap(loadedImage);
                    } else {
                        layoutParams1.height = calcHeight;
                        ivHeaderBg.setLayoutParams(layoutParams1);
                        ivHeaderBg.setImageBitmap(loadedImage);
                    }
                }
            }
        });

        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);

        // Builds local midnight of the selected date so it can be compared with getSolarterm_time
        // in milliseconds.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.YEAR, year);
        today.set(Calendar.MONTH, month - 1);
        today.set(Calendar.DAY_OF_MONTH, day);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        // The match needs exact millisecond equality, so a term time not at that local midnight
        // falls to the countdown branch.
        if (today.getTimeInMillis() == solarTermBgItem.getSolarterm_time()) {
            ViewUtils.setVisible(tvDaysValue, tvDayLabel, ivIcon);
            tvDayLabel.setText("今天");
            tvDaysValue.setText(solarTermBgItem.getName());
        } else {
            // In this branch the three views are hidden, and their texts are still updated.
            ViewUtils.setGone(tvDaysValue, tvDayLabel, ivIcon);
            tvDayLabel.setText("距离");
            long diff = Math.abs(today.getTimeInMillis() - solarTermBgItem.getSolarterm_time());

            // Whole days are truncated: a difference of 3 days and 5 hours gives 3; Math.abs makes
            // past and future terms count the same way.
            long days = diff / (24 * 60 * 60 * 1000);
            tvDaysValue.setText(String.format("%1$s天", String.valueOf(days)));
        }
        // The icon is loaded in both branches.
        ImageLoader.load(mContext, solarTermBgItem.getIcon(), ivIcon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick({R.id.layout_today})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_today:
                needResetScroll = true;
                // The field takes the current time, so the pager returns to today at the top.
                Calendar calendar = selectedCalendar = Calendar.getInstance();
                adapter.setSelectedCalendar(calendar);
                setTodayVisible(false);
                // This uses the three-argument setDate with true as the last flag; the middle flag
                // again reports whether the header is first visible, and false is passed when
                // there is no layout manager.
                if(layoutManager!=null){
                    if(layoutManager.findFirstVisibleItemPosition()==0){
                        delegate.setDate(calendar,true,true);
                    }else {
                        delegate.setDate(calendar,false,true);
                    }
                }else {
                    delegate.setDate(calendar, false, true);
                }
                break;
        }
    }

    /**
     * Does nothing until setSolarTerms has stored a list.
     */
    public void refreshSolarTermData() {
        if (solarTerms != null) {
            SolarTermTemp solarTermTemp = new SolarTermTemp();
            solarTermTemp.setList(solarTerms);
            // The temp starts with an empty SolarTermBgItem; the header is refreshed with whatever
            // current term the temp holds after loadSolarTermData returns.
            solarTermTemp.setCurrentSolarTerm(new SolarTermBgItem());
            int year = selectedCalendar.get(Calendar.YEAR);
            int month = selectedCalendar.get(Calendar.MONTH) + 1;
            int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
            ((HomePresenter2) presenter).loadSolarTermData(solarTermTemp, year, month, day);
            refreshSolarTermHeader(solarTermTemp.getCurrentSolarTerm());
        }
    }

    /**
     * Copies the new background path onto every adapter alarm with the same id; nothing is redrawn
     * here, so the change shows when the rows are next bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void remindChangeBg(RemindChangeBgEvent changeBgEvent) {
        AlarmBean alarmBean = changeBgEvent.getAlarmBean();
        if (alarmBean == null || adapter == null) {
            return;
        }
        List<AlarmBean> alarms = adapter.getAlarms();
        if (alarms != null) {
            for (AlarmBean ab : alarms) {
                if (ab.getId() == alarmBean.getId()) {
                    ab.setBgFilePath(alarmBean.getBgFilePath());
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent event) {
        // Only sets the flag; the reload happens when the fragment is next resumed or unhidden.
        pendingLoginRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutSuccess(CommonBean bean) {
        // Only CommonBean events of type 2 set the flag.
        if (bean.getType() == 2) {
            pendingLoginRefresh = true;
        }
    }

    /**
     * The delegate gets the new list at once, while the adapter and data loads wait for
     * refreshModules; lastModules is left as it was so the added modules can still be found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void moduleHasChanged(ModuleListHolder moduleListHolder) {
        modules = moduleListHolder.getModules();
        delegate.setModuleItems(modules);
        moduleChanged = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page statistics are ended here and in onHiddenChanged, because switching tabs hides the
        // fragment without pausing it.
        StatService.onPageEnd(mContext.getApplicationContext(), "黄历页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(mContext.getApplicationContext(), "黄历页面");

        // A hidden fragment still receives onResume, so pending work waits here and is done in
        // onHiddenChanged when it is shown.
        if (pendingLoginRefresh && !isHidden()) {
            pendingLoginRefresh = false;
            // The flag is cleared even when no type 4 module is selected, in which case nothing
            // reloads.
            for (ModuleItem m : modules) {
                if (m.getModuleType() == 4) {
                    //登录状态变化后重新加载
                    LoadingUtils.show(mContext);
                    ((HomePresenter2) presenter).loadSolarTerms(true);
                    break;
                }
            }
        }
        if (moduleChanged && !isHidden()) {
            moduleChanged = false;
            refreshModules();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            StatService.onPageEnd(mContext.getApplicationContext(), "黄历页面");
        } else {
            StatService.onPageStart(mContext.getApplicationContext(), "黄历页面");

            // Unlike onResume, no isHidden check is needed because this branch runs only on
            // becoming visible.
            if (pendingLoginRefresh) {
                pendingLoginRefresh = false;
                for (ModuleItem m : modules) {
                    if (m.getModuleType() == 4) {
                        //登录状态变化后重新加载
                        LoadingUtils.show(mContext);
                        ((HomePresenter2) presenter).loadSolarTerms(true);
                        break;
                    }
                }
            }
            if (moduleChanged) {
                moduleChanged = false;
                refreshModules();
            }
        }
    }

    /**
     * Applies a changed module list: jumps to the top, hands the list to the adapter, and starts
     * loads only for modules not in lastModules.
     */
    private void refreshModules() {
        scrollDistance = 0;
        mRv.scrollToPosition(0);
        adapter.setModules(modules);
        List<ModuleItem> currentData = new ArrayList<>(modules);
        List<ModuleItem> temp = new ArrayList<>(lastModules);
        // removeAll leaves only newly added items: last [A, B] and current [B, C] leave [C];
        // removed modules load nothing.
        currentData.removeAll(temp);
        if (currentData.size() > 0) {
            int year = selectedCalendar.get(Calendar.YEAR);
            int month = selectedCalendar.get(Calendar.MONTH) + 1;
            int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);

            for (ModuleItem m : currentData) {

                if (m.getModuleType() == 1) {
                    Calendar today = AlmanacUtils.getTodayCalendar();
                    // The same whole-day offset as in initView, recomputed from today.
                    int offset = (int) ((selectedCalendar.getTimeInMillis() - today.getTimeInMillis()) / AlmanacUtils.getDayMillis());
                    ((HomePresenter2) presenter).loadLunarDate(year, month, day, true, offset);
                } else if (m.getModuleType() == 2) {
                    ((HomePresenter2) presenter).loadDayMessage(year, month, day);
                } else if (m.getModuleType() == 4) {
                    ((HomePresenter2) presenter).loadSolarTerms(false);
                } else if (m.getModuleType() == 6) {
                    ((HomePresenter2) presenter).loadDayMsgBg(year, month, day);
                    ((HomePresenter2) presenter).loadHolidays(dayCalendar);
                }
            }
        }
        // The snapshot is refreshed so the next module change is compared against this list.
        lastModules.clear();
        lastModules.addAll(modules);
    }

    @Override
    public void uploadAlarm(AlarmBean mAlarm, int mAction) {
        // Uploads only when logged in and the alarm has a non-zero server id.
        if (LoginManager.getInstance().isLogin() && mAlarm.getServerAlarmId() != 0) {
            ((HomePresenter2) presenter).uploadAlarm(mAlarm, mAction);
        }
    }

    /**
     * Passes the day's almanac info to the adapter and refreshes only its wuxing part; a null info
     * or missing adapter is ignored.
     */
    public void applySolarTermEvent(com.tx.txalmanac.almanac.DayAlmanacInfo info) {
        if (info != null && adapter != null) {
            adapter.setLunarInfo(info);
            adapter.refreshWuxing();
        }
    }

    /**
     * Shows or removes the today button; refreshAlmanac and the today click decide the value.
     */
    public void setTodayVisible(boolean visible) {
        if (visible) {
            ViewUtils.setVisible(mLayoutToday);
        } else {
            ViewUtils.setGone(mLayoutToday);
        }
    }
}
