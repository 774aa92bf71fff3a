/*
 * Runs the app's main screen: four bottom tabs whose fragments live in the fragments array,
 * indexed by tab position. Tabs switch by hiding the fragment at oldIndex and adding or showing
 * the one at currentIndex in a single transaction; both indices survive recreation through the
 * saved state. The third tab is built from the nav bid data that the presenter delivers to
 * showNavBid: a ZXFragment when the bid title contains 资讯, otherwise a WebViewFragment on the
 * bid's URL. Launch and new-intent URIs, clipboard events, login and payment results all go to one
 * shared ParseUrlPathDelegate. initActivity must run before initListeners, because the latter
 * posts on the uiHandler that initActivity creates.
 */
package com.tx.txalmanac.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.dh.commonlibrary.BaseApplication;
import com.dh.commonlibrary.dialog.CommonHintDialog;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonlibrary.utils.NotificationUtils;
import com.dh.commonlibrary.utils.RequestUtils;
import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.dh.commonutilslib.SystemUtils;
import com.dh.commonutilslib.ToastUtils;
import com.tx.appversionmanagerlib.AppVersionManager;
import com.tx.txalmanac.MyApplication;
import com.tx.txalmanac.bean.AlarmCategory;
import com.tx.txalmanac.bean.BottomNavBidData;
import com.tx.txalmanac.bean.ClipboardBean;
import com.tx.txalmanac.bean.CommonBean;
import com.tx.txalmanac.bean.LoginEvent;
import com.tx.txalmanac.delegate.ParseUrlPathDelegate;
import com.tx.txalmanac.event.TokenHolder;
import com.tx.txalmanac.presenter.NavView;
import com.tx.txalmanac.presenter.BottomNavPresenter;
import com.tx.txalmanac.fragment.Calendar2Fragment;
import com.tx.txalmanac.fragment.HomeFragment;
import com.tx.txalmanac.fragment.MyFragment;
import com.tx.txalmanac.fragment.WebViewFragment;
import com.tx.txalmanac.service.DaemonService;
import com.tx.txalmanac.utils.AlmanacDataManager;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.tx.txalmanac.utils.CalendarUtils;
import com.wnl.manac.R;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMVPActivity implements NavView {

    @BindView(R.id.main_tab_group)
    BottomBarLayout mBottomBarLayout;

    @BindView(R.id.layout_container)
    FrameLayout mFrameLayout;

    @BindView(R.id.view)
    View mLine;

    @BindView(R.id.bottomBarItemCS)
    BottomBarItem mBottomItemCs;

    /**
     * One slot per tab position 0 to 3. Each slot stays null until its tab is first shown, and
     * addOrShowFragment then creates it and reuses it afterwards.
     */
    private Fragment[] fragments = new Fragment[4];
    /**
     * The tab to show next. Listeners and onNewIntent set it first, then showFragment acts on it.
     */
    int currentIndex = 0;
    /**
     * The tab currently on screen. showFragment copies currentIndex into it only after hiding the
     * fragment at the old value, and the callers compare the two indices to skip reselecting the
     * same tab.
     */
    int oldIndex = 0;
    /**
     * The last bid accepted by showNavBid, or null until one arrives. It is read when tab 2 is
     * first built, so it decides which kind of fragment that tab gets.
     */
    private BottomNavBidData navData;
    private UiHandler uiHandler;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and shows the exit
     * hint.
     */
    private long lastBackPressTime;
    /**
     * Created lazily in parseUrl and then reused, so state it keeps from a parse is still there
     * for the login and pay callbacks. Those callbacks do nothing while it is null.
     */
    private ParseUrlPathDelegate urlPathDelegate;

    @Override
    public void setTranslucentStatusBar() {
        initAppConfig();
    }

    @Override
    public void showUpdateDialog(boolean fromClick) {
    }

    /**
     * Only a non-null BottomNavBidData is used. It updates the third bottom item's title and icons
     * and, for 资讯 or 测算 titles, posts a TokenHolder carrying the title. If tab 2 already holds a
     * WebViewFragment, it reloads that fragment.
     */
    @Override
    public void showNavBid(int bidId, Object obj) {
        if (obj == null) return;
        if (obj instanceof BottomNavBidData) {
            BottomNavBidData bidData = (BottomNavBidData) obj;
            navData = bidData;

            TextView title = mBottomItemCs.b();
            ImageView icon = mBottomItemCs.a();

            title.setText(bidData.getTitle());

            // Besides registering the icon pair with the item, the image view is set at once,
            // using the checked icon when mBottomBarLayout.a() returns 2, the index of this tab.
            // This keeps the shown icon consistent with the new pair. A title containing neither
            // keyword keeps the old icons and posts no event.
            if (!TextUtils.isEmpty(bidData.getTitle()) && bidData.getTitle().contains("资讯")) {
                mBottomItemCs.a(R.mipmap.icon_zx);
                mBottomItemCs.b(R.mipmap.icon_zx_check);

                if (mBottomBarLayout.a() == 2) {
                    icon.setImageResource(R.mipmap.icon_zx_check);
                } else {
                    icon.setImageResource(R.mipmap.icon_zx);

                }
                EventBus.getDefault().post(new TokenHolder(bidData.getTitle()));
            } else if (!TextUtils.isEmpty(bidData.getTitle()) && bidData.getTitle().contains("测算")) {
                mBottomItemCs.a(R.mipmap.icon_cs);
                mBottomItemCs.b(R.mipmap.icon_cs_check);

                if (mBottomBarLayout.a() == 2) {
                    icon.setImageResource(R.mipmap.icon_cs_check);

                } else {
                    icon.setImageResource(R.mipmap.icon_cs);

                }
                EventBus.getDefault().post(new TokenHolder(bidData.getTitle()));

            }

            // This only reloads a web page that already exists. A ZXFragment or a tab 2 not built
            // yet is left alone, and an unbuilt tab picks up navData later in addOrShowFragment.
            // An empty bid URL falls back to the default address.
            if (fragments[2] instanceof WebViewFragment) {
                WebViewFragment webFragment = (WebViewFragment) fragments[2];

                String oldUrl = navData.getUrl();
                if (TextUtils.isEmpty(oldUrl)) {
                    oldUrl = "https://calendar.example/?initHeadAndTail=1&spread=txhlcs";
                }
                // Builds the URL with the same call and id as addOrShowFragment, so both paths
                // load the same address for the same bid.
                String newUrl = RequestUtils.appendSpreadToUrl(context, oldUrl, 32);
                webFragment.setCanPullDownRefresh("1".equals(navData.getIscanrefresh()));
                webFragment.loadUrl(newUrl);
            }
        }
    }

    @Override
    public void hideLoading() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void parseTextFromClipboard(ClipboardBean clipboardBean) {
        // Waits 1000 ms, then parses with no URI or string and the clipboard flag set.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                parseUrl(null, null, true);
            }
        }, 1000);
    }

    /**
     * 解析url进行页面跳转
     */
    private void parseUrl(Uri uri, String uriStr, boolean isParseClipboardData) {
        if (urlPathDelegate == null) {
            urlPathDelegate = new ParseUrlPathDelegate(context);
        }
        urlPathDelegate.parse(context, uriStr, isParseClipboardData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // Restoring both indices lets the tab shown after recreation match the one saved in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            oldIndex = savedInstanceState.getInt("oldIndex");
            currentIndex = savedInstanceState.getInt("currentIndex");
        }

        EventBus.getDefault().register(this);
        LoadingUtils.init(this);

        // It must exist before AlmanacDataManager.init, which receives it, and before
        // initListeners and the event handlers post on it.
        uiHandler = new UiHandler(this);

        AlmanacDataManager.getInstance().init(MyApplication.getInstance(), uiHandler);
        // Saves a category named 默认分类 each time this activity is created.
        AlarmCategory category = new AlarmCategory();
        category.setCategoryName("默认分类");
        AlmanacDataStore.saveAlarmCategory(category);

        setSwipeBackEnable(false);
        registerSessionReceiver();
        startDaemonService();
        CalendarUtils.initThirdParty(this);


        ((BottomNavPresenter) presenter).checkAppVersion();//检查更新
        ((BottomNavPresenter) presenter).loadGlobalConfig();//加载全局配置信息,app启动
        ((BottomNavPresenter) presenter).loadNavBid(190, 1);

        // Shows the notification hint at most once per calendar day. The last day shown is stored
        // as a yyyy-MM-dd string. If today's string equals it, nothing is shown; the next day the
        // strings differ and the hint appears again.
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!enabled) {
            String hasShowKey = "has_show_notification_dialog";
            String oldDate = PreferenceUtils.getInstance().getString(hasShowKey);
            String currentDate = DateUtils.formatNow("yyyy-MM-dd");

            if (!currentDate.equals(oldDate)) {
                final CommonHintDialog dialog = new CommonHintDialog(context);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setConfirmText("去开启");
                dialog.setContent("检测到您没有打开通知权限，为了不影响使用，建议开启");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        NotificationUtils.openNotificationSettings(MainActivity.this);
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // The day is recorded as soon as the dialog is shown, so dismissing it without
                // opening the settings still counts for that day.
                PreferenceUtils.getInstance().putString(hasShowKey, currentDate);
            }
        }
    }

    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A login on another device (20002) opens the re-login hint, which logs out first
            if (intent.getIntExtra("error_code", 0) == 20002) {
                Intent hint = new Intent(MyApplication.getInstance(), ReLoginHintActivity.class);
                hint.putExtra("msg", intent.getStringExtra("msg"));
                hint.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(hint);
                return;
            }
            // Any other code, including a missing extra that reads as 0, sends the user to
            // LoginActivity with from=main. Starting from the application context needs
            // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP removes activities above an existing LoginActivity
            // in its task.
            Intent intent1 = new Intent(MyApplication.getInstance(), LoginActivity.class);
            intent1.putExtra("from", "main");
            intent1.addFlags(intent1.FLAG_ACTIVITY_CLEAR_TOP);
            intent1.addFlags(intent1.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent1);
            com.dh.commonutilslib.ToastUtils.show("登录已失效,请重新登录");
        }
    };

    /**
     * Registered in initActivity and unregistered in onDestroy, so each instance registers exactly
     * once.
     */
    private void registerSessionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tx.txalmanac.session_expire");
        registerReceiver(sessionReceiver, filter);
    }


    private void unregisterSessionReceiver() {
        unregisterReceiver(sessionReceiver);
    }

    /**
     * Starts the service only when SystemUtils reports that background services are not
     * restricted. Any exception from building or starting it is caught, so startup continues.
     */
    private void startDaemonService() {
        try {
            Intent intent = new Intent(this, DaemonService.class);
            if (!SystemUtils.isBackgroundServiceRestricted()) {
                startService(intent);
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void initListeners() {

        mBottomBarLayout.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int i, int i2) {
                // Only positions 0 to 3 change currentIndex; any other position keeps the old
                // value and so causes no switch.
                if (i2 == 0) {
                    currentIndex = 0;
                } else if (i2 == 1) {
                    currentIndex = 1;
                } else if (i2 == 2) {
                    currentIndex = 2;
                } else if (i2 == 3) {
                    currentIndex = 3;
                }
                // Reselecting the tab already on screen does nothing, because oldIndex then equals
                // currentIndex.
                if (oldIndex != currentIndex) {
                    if (currentIndex == 0) {
                        showCurrentTab();
                    } else if (currentIndex == 1) {
                        showCurrentTab();
                    } else if (currentIndex == 2) {
                        showCurrentTab();
                    } else if (currentIndex == 3) {
                        showCurrentTab();
                    }
                }
            }
        });
        LoadingUtils.init(this);
        // 启动时显示当前标签页（默认首页）
        showCurrentTab();

        // The launch intent's data is parsed 600 ms later. The data may be null, and only the
        // string form reaches the delegate.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Uri uri = getIntent().getData();
                String uriStr = getIntent().getDataString();
                parseUrl(uri, uriStr, false);
            }
        }, 600);
    }

    @Override
    public void clearSavedFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The new intent's data is parsed after 500 ms, using the intent captured here rather than
        // getIntent().
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Uri uri = intent.getData();
                String uriStr = intent.getDataString();
                parseUrl(uri, uriStr, false);
            }
        }, 500);

        // Without the extra this defaults to 0, the home tab.
        currentIndex = intent.getIntExtra("currentIndex", 0);
        if (oldIndex != currentIndex) {
            mBottomBarLayout.a(currentIndex);
            if (currentIndex == 0) {
                Calendar calendar = (Calendar) intent.getSerializableExtra("calendar");
                // The home list jumps to the passed calendar only when the extra is present and
                // the HomeFragment's list view exists. It resets the scroll distance and position
                // before setting the date. All of this runs only when the target tab differs from
                // oldIndex.
                if (fragments[0] instanceof HomeFragment && calendar != null) {
                    HomeFragment homeFragment = (HomeFragment) fragments[0];
                    if (homeFragment.mRv != null) {
                        homeFragment.selectedCalendar = calendar;
                        homeFragment.setScrollDistance(0);
                        homeFragment.mRv.scrollToPosition(0);
                        homeFragment.delegate.setDate(calendar);
                    }
                }
            }
        }
    }

    final void showCurrentTab() {
        // With a null date, the "-1" type and null title are never put into the fragment's
        // arguments.
        showFragment(null, "-1", null);
    }


    /**
     * 刷新Fragment
     */
    private void showFragment(Date date, String type, String title) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // The hide must read oldIndex before the next line overwrites it; reversing the two would
        // hide the wrong fragment.
        hideCurrentFragment(beginTransaction);
        oldIndex = currentIndex;
        addOrShowFragment(beginTransaction, currentIndex, date, type, title);
        // commitAllowingStateLoss does not throw when the commit comes after onSaveInstanceState,
        // for example from the delayed onNewIntent path. Such a commit may not be kept across
        // recreation.
        beginTransaction.commitAllowingStateLoss();
    }

    private void hideCurrentFragment(FragmentTransaction beginTransaction) {
        // A slot that is null or not yet added has nothing to hide, for example on the first call
        // when no tab exists yet.
        if (fragments[oldIndex] != null && fragments[oldIndex].isAdded()) {
            beginTransaction.hide(fragments[oldIndex]);
        }
    }

    private void addOrShowFragment(FragmentTransaction beginTransaction, int currentIndex,
                                   Date date, String type, String title) {
        // An added fragment is shown again with its state kept. Otherwise a new instance is
        // created for the index. Tab 2's type is fixed at creation by navData, and later bids
        // never swap it.
        if (fragments[currentIndex] != null && fragments[currentIndex].isAdded()) {
            beginTransaction.show(fragments[currentIndex]);
        } else {
            Bundle bundle = new Bundle();
            if (currentIndex == 0) {
                fragments[currentIndex] = new HomeFragment();
            } else if (currentIndex == 1) {
                fragments[currentIndex] = new Calendar2Fragment();
            } else if (currentIndex == 3) {
                fragments[currentIndex] = new MyFragment();
            } else if (currentIndex == 2 && navData != null && !TextUtils.isEmpty(navData.getTitle())
                    && navData.getTitle().contains("资讯")) {
                // The 资讯 bid shows the app's own news tabs; any other bid shows its web page.
                fragments[currentIndex] = new com.tx.txalmanac.fragment.ZXFragment();
            } else if (currentIndex == 2) {

                fragments[currentIndex] = new WebViewFragment();
                bundle.putString("from", "main_cs");
                // The app id the web layer reads under "app_id" (as WebActivity passes it): allowed
                // hosts, the access token, the user agent and txhl:// links depend on it.
                bundle.putInt("app_id", 32);
                bundle.putBoolean("isNeedShowBottomNav", true);
                bundle.putBoolean("isNeedShowBottomRefreshBtn", true);
                String title2 = "测算";
                String oldUrl = "https://calendar.example/?initHeadAndTail=1&spread=txhlcs";
                boolean isCanPullDownRefresh = false;
                if (navData != null) {
                    title2 = navData.getTitle();
                    if (!TextUtils.isEmpty(navData.getUrl())) {
                        oldUrl = navData.getUrl();
                    }
                    isCanPullDownRefresh = "1".equals(navData.getIscanrefresh());
                }
                bundle.putString("webfragment_title", title2);
                String newUrl = RequestUtils.appendSpreadToUrl(context, oldUrl, 32);
                bundle.putString("jumpUrl", newUrl);
                bundle.putBoolean("isCanPullDownRefresh", isCanPullDownRefresh);
            }

            // Date arguments are added only for a non-null date, which showCurrentTab never
            // passes.
            if (date != null) {
                bundle.putString("title", title);
                bundle.putSerializable("date", date);
                bundle.putString("type", type);
            }
            // Arguments are set before the fragment is added, so they are in place when the
            // fragment reads them.
            fragments[currentIndex].setArguments(bundle);
            beginTransaction.add(R.id.layout_container, fragments[currentIndex]);
        }
    }

    private void initAppConfig() {
        BaseApplication.getInstance().finishAllActivities();
    }

    @Override
    protected BottomNavPresenter createPresenter() {
        return new BottomNavPresenter();
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus and receiver registrations made in initActivity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterSessionReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms pass to the default handling. Example: a press at t shows
            // the hint, stores t and consumes the key. A press at t+1500 gives 1500, which is not
            // over 2000, so super handles it. A press at t+2500 shows the hint again and stores
            // the new time.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.show(MainActivity.this, getString(R.string.s_exit_process));
                lastBackPressTime = System.currentTimeMillis();
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in initActivity.
        outState.putInt("oldIndex", oldIndex);
        outState.putInt("currentIndex", currentIndex);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before installApk runs, so the install starts only once per request
        // even though onStart runs on each return to the screen.
        if (AppVersionManager.getInstance().needInstall) {
            AppVersionManager.getInstance().setNeedInstall(false);
            AppVersionManager.getInstance().installApk(this, "com.tx.txalmanac.fileprovider", String.valueOf(32));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void beforeHideKeyboard() {
        // Only tab 3 holding a MyFragment has a signature field to lock. On other tabs nothing
        // happens.
        if (currentIndex == 3 && fragments[currentIndex] instanceof MyFragment) {
            ((MyFragment) fragments[currentIndex]).setSignatureEditable(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent loginEvent) {
        //登录成功 解析url
        if (urlPathDelegate != null) {
            urlPathDelegate.onLoginSuccess();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(CommonBean commonBean) {
        if (urlPathDelegate != null) {
            urlPathDelegate.onPayFinished();
            urlPathDelegate.handlePayResult(commonBean);
        }
    }
}
