/*
 * Hosts a BridgeWebView in an abstract support Fragment and ties its arguments, page callbacks,
 * JavaScript bridge calls and presenter results together through shared fields. onCreateView reads
 * a WebParamsConfig or plain extras and binds views at once, or 500 ms later for main_cs.
 * setupWebView then configures the view once, installs WebPageClient and WebChromeHandler,
 * registers bridge handlers and asks the presenter for allowed hosts. The first page load waits
 * for onAllowedHostsLoaded or onConfigLoaded. URLs on allowed hosts load with an access-token
 * header, and the token and user-info bridge calls answer only on such pages. Subclasses supply
 * page setup, navigation, sharing, logging and logout.
 */
package com.tx.commonwebviewlib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dh.commonlibrary.WebParamsConfig;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.AppUtils;
import com.dh.commonutilslib.CookieUtils;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.LogUtils;
import com.dh.commonutilslib.NetworkUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.c;
import com.github.lzyzsd.jsbridge.h;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.tx.commonwebviewlib.bean.JSUserBean;
import com.tx.commonwebviewlib.bean.NavigationBarHandler;
import com.tx.commonwebviewlib.presenter.WebViewActionListener;
import com.tx.commonwebviewlib.presenter.WebViewPresenter;
import com.tx.loginmodule.bean.UserData;
import com.tx.loginmodule.manager.LoginManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.HttpUrl;

public abstract class WebViewCommonFragment extends Fragment implements View.OnClickListener,
        WebViewActionListener {

    public void openFileChooser() {
        // Request code 0 is the value onActivityResult checks to route the picked content back to
        // the pending file callback.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, 0);
    }

    // API 21+ file chooser handling
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void deliverFileResult(int requestCode, int resultCode,
                                   Intent data) {
        // results stays null when the picker was cancelled or returned no intent. Null is still
        // delivered so the pending chooser completes.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            // The clip items fill the array first. A non-null data string then replaces it with a
            // one-element array.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        filePathCallbacks.onReceiveValue(results);
        // The callback is cleared so a later activity result cannot deliver to it a second time.
        filePathCallbacks = null;
    }

    /**
     * Called by setupWebView after the standard settings and before cookies, clients and bridge
     * handlers are installed, so subclasses can override those settings.
     */
    public abstract void configureForPage(String from, WebView web);

    /**
     * Consulted by WebPageClient to switch backEnabled and pick error handling, by setupWebView to
     * skip wide-viewport mode, and by the back button.
     */
    public abstract boolean isCustomPage(String from, WebView web);

    /**
     * Runs from the syncLogout bridge handler after LoginManager.logout and after the page's
     * callback has been answered.
     */
    public abstract void onLoggedOut();

    /**
     * Set to the hosting activity in onCreateView. navigateTo and navigateBack cast it to Activity
     * to finish it.
     */
    public Context context;
    public BridgeWebView webView;
    /**
     * Passed as the second argument of recordEvent for every payment event.
     */
    private String shareSubtitle;

    final void fitImagesToWidth() {
        // Caps every img at the container width and lets its height follow the aspect ratio.
        // WebPageClient runs it after a custom page finishes its base URL.
        final String fitImage = "javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];    img.style.maxWidth = '100%';img.style.height='auto';}})()";
        webView.loadUrl(fitImage);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // host stays null when the activity does not implement WebViewHost. Every use of host in
        // these classes checks for null first.
        try {
            host = (WebViewHost) activity;
        } catch (Exception e) {
            // 宿主未实现WebViewHost时不做回调
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the timer and dropping queued messages keeps the handler from scripting the
        // WebView after the fragment is gone.
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
        handler.removeMessages(SHOW_SOURCE_MSG);
        handler.removeMessages(SHOW_ERROR_MSG);
        // main_cs fragments keep their WebView and cookies alive. Every other source destroys the
        // WebView and clears cookies.
        if (!"main_cs".equals(from)) {
            releaseWebView();
            CookieUtils.clearCookies();
            System.gc();
        }
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * Receives a payment label from recordPayEvent plus shareSubtitle.
     */
    public abstract void recordEvent(String event, String arg1);

    private ValueCallback<Uri> filePathCallback;
    /**
     * Set by WebChromeHandler.onShowFileChooser; deliverFileResult completes it and sets it back
     * to null.
     */
    ValueCallback<Uri[]> filePathCallbacks;

    /**
     * Bound in bindViews, so they stay null until it has run; for main_cs that is about 500 ms
     * after onCreateView.
     */
    View errorPage;
    ProgressBar progressBar;
    /**
     * Inflated from a ViewStub only for main_cs and null otherwise, which is why callers check it.
     */
    View mainCsView;
    View navLayout, refreshButton;

    /**
     * Its height is set to the status bar height in initViewsDelayed.
     */
    View contentView;
    ImageView forwardButton, backButton;
    public TextView titleView;
    /**
     * 活动标题
     */
    private String fragmentTitle;
    /**
     * Message codes for handler; onDestroy removes both from its queue.
     */
    protected final int SHOW_SOURCE_MSG = 1;
    /**
     * Created on each retry click to send SHOW_SOURCE_MSG every second; it is replaced on the next
     * retry and cancelled in onDestroy.
     */
    protected Timer retryTimer;
    protected final int SHOW_ERROR_MSG = 2;
    /**
     * 当前应用的appID
     */
    public int appId;
    /**
     * 跳转的url
     */
    private String url;
    /**
     * Filled by onAllowedHostsLoaded. While empty, no URL gets the token header, and the token and
     * user-info bridge calls answer null.
     */
    private List<String> allowedHosts = new ArrayList<>();


    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_SOURCE_MSG:
                    // Sends the current document HTML, wrapped in head tags, to the local_obj
                    // interface again.
                    webView.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                            "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    break;
                case SHOW_ERROR_MSG:
                    // Reverses showError: the error page goes away and the refresh layout, or the
                    // WebView when there is none, reappears.
                    ViewUtils.setGone(errorPage);
                    if (refreshLayout != null) {
                        ViewUtils.setVisible(refreshLayout);
                    } else {
                        ViewUtils.setVisible(webView);
                    }
                    break;
            }
        }
    };
    /**
     * Attached in onCreateView and detached in onDestroy; its results come back through the
     * WebViewActionListener methods below.
     */
    private WebViewPresenter presenter;
    /**
     * The hideTabHistory bridge handler turns this off, which also stops the nav bar animation in
     * bindViews.
     */
    boolean needShowBottomNav;
    /**
     * 页面来源标识，如main_cs
     */
    public String from;
    /**
     * Null when the inflated layout has no swipe_refresh_layout, so every use checks it.
     */
    SwipeRefreshLayout refreshLayout;
    private boolean needShowBottomRefresh;
    WebViewHost host;
    /**
     * Stays -1 unless plain bundle extras supply it; it is only passed to shouldLoadInitially.
     */
    int position = -1;
    //管理初始页面保证它只被初始化一次
    boolean needsInitialLoad = true;
    /**
     * Set at the end of the first setupWebView; later calls only reload.
     */
    private boolean initialized = false;
    /**
     * Switched off and on by WebPageClient for custom pages, and read by the back button through
     * isBackEnabled.
     */
    boolean backEnabled = true;
    private String htmlData = "";
    /**
     * Only plain bundle extras or setCanPullDownRefresh set it; the WebParamsConfig path leaves it
     * false.
     */
    boolean canPullDownRefresh = false;

    private void initRefreshLayout(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        if (refreshLayout != null) {
            // The initial enabled state mirrors canPullDownRefresh. Later changes only take effect
            // through the t == 0 check in the listener below.
            if (canPullDownRefresh)
                refreshLayout.setEnabled(true);
            else
                refreshLayout.setEnabled(false);
        }

    }

    @SuppressLint("JavascriptInterface")
    private void bindViews(View view) {
        initRefreshLayout(view);
        webView = (BridgeWebView) view.findViewById(R.id.webView);
        webView.a(new h() {
            @Override
            public void a(int l, int t, int oldl, int oldt) {
                // Runs only when the bottom nav is wanted and the source is not main_cs.
                if (needShowBottomNav && !"main_cs".equals(from)) {
                    // A change of 3 or more between t and oldt while the nav bar is hidden grows
                    // it from 0 to web_nav_height over 500 ms. For example, t=120 and oldt=115
                    // starts it; t=120 and oldt=119 does not.
                    if (Math.abs(t - oldt) >= 3 && !ViewUtils.isVisible(navLayout)) {
                        synchronized (navLayout) {
                            ValueAnimator va = ValueAnimator.ofInt(0,
                                    getResources().getDimensionPixelSize(R.dimen.web_nav_height));
                            va.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // Making the nav bar visible when the animation starts makes
                                    // the isVisible check above fail, so further calls do not
                                    // start another animation.
                                    ViewUtils.setVisible(navLayout);
                                }
                            });
                            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // The cast assumes navLayout sits in a RelativeLayout; each
                                    // frame writes the animated height into its params.
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout
                                            .LayoutParams) navLayout.getLayoutParams();
                                    layoutParams.height = (int) animation.getAnimatedValue();
                                    navLayout.setLayoutParams(layoutParams);
                                }
                            });
                            va.setDuration(500);
                            va.start();
                        }
                    }
                    if (refreshLayout != null) {
                        // Pull-down refresh is allowed only while t is 0 and canPullDownRefresh is
                        // set. Any other t turns it off.
                        if (t == 0 && canPullDownRefresh) {
                            refreshLayout.setEnabled(true);
                        } else {
                            refreshLayout.setEnabled(false);
                        }
                    }
                }
            }
        });
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light);
            refreshLayout
                    .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // reload shows a toast and does nothing when offline. The spinner is
                            // stopped 500 ms later either way, unless the activity is finishing.
                            reload();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null &&
                                            !getActivity().isFinishing()) {
                                        refreshLayout.setRefreshing(false);
                                    }
                                }
                            }, 500);
                        }
                    });
        }
        // On the two jieqi sources, the long click is consumed so the WebView's default long-press
        // action does not run.
        if ("txhl_jieqi".equals(from) || "txhl_jieqi_detail".equals(from)) {
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        }
        errorPage = view.findViewById(R.id.layout_error_page);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_loading);
        navLayout = view.findViewById(R.id.layout_web_nav);
        backButton = (ImageView) view.findViewById(R.id.iv_web_back);
        View backLayout = view.findViewById(R.id.layout_web_back);
        View forwardLayout = view.findViewById(R.id.layout_web_forward);
        forwardButton = (ImageView) view.findViewById(R.id.iv_web_forward);
        refreshButton = view.findViewById(R.id.layout_web_refresh);
        // The click targets are the surrounding layouts and tv_retry, matching the ids handled in
        // onClick.
        backLayout.setOnClickListener(this);
        forwardLayout.setOnClickListener(this);
        view.findViewById(R.id.tv_retry).setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    //测算界面
    public void initViewsDelayed(final View view) {
        // Used only for main_cs. Binding waits 500 ms, and then the page loads right away unless
        // shouldLoadInitially defers it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bindViews(view);
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                layoutParams.height = DensityUtils.getStatusBarHeight(context);
                contentView.setLayoutParams(layoutParams);
                if (!shouldLoadInitially(from, position)) {
                    needsInitialLoad = false;
                    setupWebView();
                }
            }
        }, 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstance) {
        View view;
        Bundle bundle = getArguments();
        // The two argument formats are exclusive. The WebParamsConfig path never reads position or
        // canPullDownRefresh, so they keep -1 and false.
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("web_params_config");
            if (serializable instanceof WebParamsConfig) {
                WebParamsConfig webParamsConfig = (WebParamsConfig) serializable;
                appId = webParamsConfig.getApp_id();
                url = webParamsConfig.getUrl();
                cookies = webParamsConfig.getCookies();
                shareSubtitle = webParamsConfig.getShareSubtitle();
                needShowBottomNav = webParamsConfig.isNeedShowBottomNav();
                from = webParamsConfig.getFrom();
                needShowBottomRefresh = webParamsConfig.isNeedShowBottomRefresh();
                fragmentTitle = webParamsConfig.getFragmentTitle();
            } else {
                appId = bundle.getInt("app_id");
                url = bundle.getString("jumpUrl");
                cookies = bundle.getString("cookies");
                position = bundle.getInt("position");
                shareSubtitle = bundle.getString("shareSubtitle");
                needShowBottomNav = bundle.getBoolean("isNeedShowBottomNav");
                from = bundle.getString("from");
                needShowBottomRefresh = bundle.getBoolean("isNeedShowBottomRefreshBtn");
                fragmentTitle = bundle.getString("webfragment_title");
                canPullDownRefresh = bundle.getBoolean("isCanPullDownRefresh");
            }
        }
        if ("main_cs".equals(from))
            view = inflater.inflate(R.layout.layout_main_cs_webview, null);
        else
            view = inflater.inflate(R.layout.layout_common_webview, null);
        // context must be set before initContent and setupWebView, which both may use it.
        context = getActivity();
        presenter = new WebViewPresenter();
        presenter.attachView(this);
        // contentView and titleView are looked up before initContent so that subclasses can
        // already use them there.
        contentView = view.findViewById(R.id.layout_content);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        initContent(savedInstance);
        if ("main_cs".equals(from)) {
            // The main_cs placeholder is inflated and shown along with the content and title
            // views. WebChromeHandler hides it at 80 percent progress.
            mainCsView = ((ViewStub) view.findViewById(R.id.stub_main_cs)).inflate();
            ViewUtils.setVisible(mainCsView, contentView, titleView);
            if (!TextUtils.isEmpty(fragmentTitle))
                titleView.setText(fragmentTitle);
            initViewsDelayed(view);
        } else {
            bindViews(view);
            // When the subclass defers, needsInitialLoad stays true until loadPendingPage runs
            // setupWebView.
            if (!shouldLoadInitially(from, position)) {
                needsInitialLoad = false;
                setupWebView();
            }
        }
        return view;
    }

    /**
     * 返回true时延迟加载，等待loadPendingPage手动加载
     *
     * @param from
     * @param position
     * @return
     */
    public abstract boolean shouldLoadInitially(String from, int position);

    /**
     * 当允许时手工加载
     */
    public void loadPendingPage() {
        // The flag makes repeated calls run setupWebView only once. For main_cs, callers must wait
        // until the delayed bindViews has set webView.
        if (needsInitialLoad) {
            needsInitialLoad = false;
            setupWebView();
        }
    }

    public void setNeedsInitialLoad(boolean need) {
        // Setting it true again lets the next loadPendingPage run setupWebView, which after the
        // first pass only reloads.
        needsInitialLoad = need;
    }

    public abstract void initContent(Bundle bundle);

    /**
     * 页面加载完成后是否清空历史记录
     */
    boolean clearHistoryPending;

    /**
     * Cookie的键值对
     */
    String cookies;

    /**
     * Loading a page in a WebView
     */
    final void setupWebView() {
        // On later calls, an allowed-host URL is reloaded with a fresh token and a cleared cache;
        // otherwise the WebView simply reloads.
        if (initialized) {
            if (!loadUrlWithToken(url, webView, true)) {
                webView.reload();
            }
        } else {
            // main_cs without history hides the nav bar. When the bottom nav is wanted, only the
            // refresh button changes: it is made invisible rather than gone, so it keeps its
            // space. Any other case hides the nav bar.
            if ("main_cs".equals(from)
                    && !webView.canGoBack()) {
                ViewUtils.setGone(navLayout);
                if (needShowBottomRefresh) {
                    ViewUtils.setVisible(refreshButton);
                } else {
                    ViewUtils.setInvisible(refreshButton);
                }
            } else if (needShowBottomNav) {
                if (needShowBottomRefresh) {
                    ViewUtils.setVisible(refreshButton);
                } else {
                    ViewUtils.setInvisible(refreshButton);
                }
            } else {
                ViewUtils.setGone(navLayout);
            }
            // Both history icons start disabled; WebPageClient updates them after each finished
            // page.
            backButton.setImageResource(R.drawable.ic_web_back_disabled);
            forwardButton.setImageResource(R.drawable.ic_web_forward_disabled);
            WebSettings webSettings = webView.getSettings();
            String userAgent = webSettings.getUserAgentString();
            // For example, with appId 25 the agent ends with " D1xzapp/1.0 Txapp/" plus the app's
            // version name. Other ids besides 32 get only the D1xzapp token.
            userAgent += " D1xzapp/1.0";
            if (appId == 25) {
                userAgent += " Txapp/" + AppUtils.getVersionName(context);
            } else if (appId == 32) {
                userAgent += " Huangli/" + AppUtils.getVersionName(context);
            }
            webSettings.setUserAgentString(userAgent);
            webSettings.setJavaScriptEnabled(true);
            // Custom pages skip wide-viewport and overview mode so they render at device width.
            if (!isCustomPage(from, webView)) {
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
            }
            // Mixed-content mode exists only from API 21; below that the setting is not available.
            if (Build.VERSION.SDK_INT >= 21) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            CookieManager.getInstance().setAcceptCookie(true);
            if (Build.VERSION.SDK_INT >= 21) {
                // The per-WebView third-party cookie switch exists only from API 21.
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
            // Subclass setup runs after the defaults so it can override them, and before the
            // clients are installed.
            configureForPage(from, webView);
            // Cookies are stored for the target URL before any load, so the first request already
            // carries them.
            if (!TextUtils.isEmpty(cookies))
                CookieUtils.setCookies(context, url, cookies);
            // The name local_obj is the one the showSource scripts in handler and WebPageClient
            // call into.
            webView.addJavascriptInterface(new LocalJsInterface(this), "local_obj");
            webView.setWebViewClient(new c(webView, new WebPageClient(this)));
            WebChromeHandler webChromeClientHandler = new WebChromeHandler(this);
            webView.setWebChromeClient(webChromeClientHandler);
            // The statistics SDK gets the chrome client so it can observe page progress.
            StatService.trackWebView(context, webView, webChromeClientHandler);
            registerJsHandlers();
            initialized = true;
            // This loading indicator is dismissed by onAllowedHostsLoaded (except for main_cs),
            // onConfigLoaded, a finished page in WebPageClient, or showError.
            LoadingUtils.show(context);
            // Loading the configured URL waits for this request, whose results arrive in
            // onAllowedHostsLoaded or onConfigLoaded.
            presenter.requestAllowedHosts(appId);
        }
    }

    private void registerJsHandlers() {
        // Replies to the page follow one convention: "1" means yes or success, "0" means no or
        // failure, and null means no data.
        webView.registerHandler("isLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction
                    jsCallback) {
                if (jsCallback != null) {
                    // A logged-in user is confirmed through a fresh user-data request, answered in
                    // onUserDataReceived. A logged-out user gets "0" at once.
                    if (LoginManager.getInstance().isLogin()) {
                        sendJsCallback(jsCallback, "isLogin");
                    } else {
                        jsCallback.onCallBack("0");
                    }
                }
            }
        });
        webView.registerHandler("getCurrentAccessToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction
                    jsCallback) {
                if (jsCallback != null) {
                    // The token is released only to pages whose current host is on the allowed
                    // list; anything else gets null.
                    if (LoginManager.getInstance().isLogin() && isAllowedPage()) {
                        sendJsCallback(jsCallback
                                , "getCurrentAccessToken");
                    } else {
                        jsCallback.onCallBack(null);
                    }
                }
            }
        });
        webView.registerHandler("syncLogout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction
                    jsCallback) {
                // Nothing happens without a callback. Otherwise the push alias is unbound with the
                // current uid (through MiPushClient on MIUI, PushManager elsewhere) before logout,
                // then the page is answered and the subclass notified.
                if (jsCallback != null) {
                    ToastUtils.showToast(context, "退出成功");
                    if (AppUtils.isMiui()){
                        MiPushClient.unsetAlias(getActivity(), "" + LoginManager.getInstance().getUserData().getUid(), null);
                    }else {
                        PushManager.getInstance().unBindAlias(getActivity(), "" + LoginManager.getInstance().getUserData()
                                .getUid(), false);
                    }
                    LoginManager.getInstance().logout();
                    jsCallback.onCallBack("退出成功");
                    onLoggedOut();
                }
            }
        });
        webView.registerHandler("getCurrentUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction
                    jsCallback) {
                if (jsCallback != null) {
                    if (LoginManager.getInstance().isLogin() && isAllowedPage()) {
                        sendJsCallback(jsCallback
                                , "getCurrentUserInfo");
                    } else {
                        jsCallback.onCallBack(null);
                    }
                }
            }
        });
        webView.registerHandler("showMsg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing content key throws JSONException, so the page receives "0" and no
                    // toast appears.
                    String showMsg = jsonObject.getString("content");
                    ToastUtils.showToast(context, showMsg);
                    if (jsCallback != null) {
                        jsCallback.onCallBack("1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (jsCallback != null) {
                        jsCallback.onCallBack("0");
                    }
                }
            }
        });
        webView.registerHandler("showConfirm", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction jsCallback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String showMsg = jsonObject.getString("content");
                    // showCancel and confirmText are required, and cancelText falls back to an
                    // empty string. A malformed payload shows no dialog and sends no reply.
                    boolean showCancel = jsonObject.getBoolean("showCancel");
                    String cancelBtnText = jsonObject.optString("cancelText");
                    String confirmBtnText = jsonObject.getString("confirmText");
                    AlertDialog alertDialog;
                    // With a cancel button the page receives "1" for confirm and "0" for cancel;
                    // without one only "1" can come back.
                    if (showCancel) {
                        alertDialog = new AlertDialog.Builder
                                (getActivity()).setMessage(showMsg)
                                .setPositiveButton(confirmBtnText,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (jsCallback != null) {
                                                    jsCallback.onCallBack("1");
                                                }
                                            }
                                        }).setNegativeButton(cancelBtnText,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (jsCallback != null) {
                                                    jsCallback.onCallBack("0");
                                                }
                                            }
                                        }).create();
                    } else {
                        alertDialog = new AlertDialog.Builder
                                (getActivity()).setMessage(showMsg)
                                .setPositiveButton(confirmBtnText, new
                                        DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (jsCallback != null) {
                                                    jsCallback.onCallBack("1");
                                                }
                                            }
                                        }).create();
                    }
                    alertDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("showLoading", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String loadingText = jsonObject.getString("content");
                    // Both content and mask are required; a missing key answers "0" and shows
                    // nothing.
                    boolean mask = jsonObject.getBoolean("mask");
                    LoadingUtils.show(getActivity(), loadingText, mask);
                    if (jsCallback != null) {
                        jsCallback.onCallBack("1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (jsCallback != null) {
                        jsCallback.onCallBack("0");
                    }
                }
            }
        });
        webView.registerHandler("hideLoading", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallback) {
                LoadingUtils.dismiss();
                if (jsCallback != null) {
                    jsCallback.onCallBack("1");
                }
            }
        });

        webView.registerHandler("navigateTo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction
                    jsCallback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // page and close are each optional. "1" is sent after both steps, even when
                    // the payload has neither key.
                    if (jsonObject.has("page")) {
                        String page = jsonObject.getString("page");
                        navigateToPage(page, jsCallback);
                    }
                    if (jsonObject.has("close")) {
                        boolean close = jsonObject.getBoolean("close");
                        // The activity is finished before the callback, and the reply is still
                        // sent afterwards.
                        if (close) {
                            ((Activity) context).finish();
                        }
                    }
                    if (jsCallback != null)
                        jsCallback.onCallBack("1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("toLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction
                    jsCallback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Without backUrl the call is ignored and no reply is sent; with it the
                    // subclass receives the callback to answer after login.
                    if (jsonObject.has("backUrl")) {
                        String backUrl = jsonObject.getString("backUrl");
                        openPageWithCallback("login", jsCallback, backUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("invokeShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction
                    jsCallback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String title = "";
                    String desc = "";
                    String link = "";
                    String imgUrl = "";
                    if (jsonObject.has("title")) {
                        title = jsonObject.getString("title");
                    }
                    if (jsonObject.has("desc")) {
                        desc = jsonObject.getString("desc");
                    }
                    if (jsonObject.has("link")) {
                        link = jsonObject.getString("link");
                    }
                    if (jsonObject.has("imgUrl")) {
                        imgUrl = jsonObject.getString("imgUrl");
                    }
                    // Sharing is triggered only when both title and desc are non-empty; otherwise
                    // no reply is sent. setShare below forwards even empty fields.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc))
                        shareContent("invokeShare", title, desc, link, imgUrl, jsCallback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("setShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction
                    jsCallback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String title = "";
                    String desc = "";
                    String link = "";
                    String imgUrl = "";
                    if (jsonObject.has("title")) {
                        title = jsonObject.getString("title");
                    }
                    if (jsonObject.has("desc")) {
                        desc = jsonObject.getString("desc");
                    }
                    if (jsonObject.has("link")) {
                        link = jsonObject.getString("link");
                    }
                    if (jsonObject.has("imgUrl")) {
                        imgUrl = jsonObject.getString("imgUrl");
                    }
                    shareContent("setShare", title, desc, link, imgUrl, jsCallback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("navigateBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction
                    jsCallback) {
                ((Activity) context).finish();
                if (jsCallback != null)
                    jsCallback.onCallBack("1");
            }
        });
        webView.registerHandler("setNavigationBar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction
                    jsCallback) {
                try {
                    LogUtils.debug("dh", "data:" + data);
                    JSONObject jsonObject = new JSONObject(data);
                    // Each call replaces the stored NavigationBarHandler. Only keys present in the
                    // payload are set, so missing ones keep the new handler's defaults.
                    navigationBar = new NavigationBarHandler();
                    navigationBar.setCallBackFunction(jsCallback);
                    if (jsonObject.has("title")) {
                        String title = jsonObject.getString("title");
                        navigationBar.setTitle(title);
                    }
                    if (jsonObject.has("frontColor")) {
                        String frontColor = jsonObject.getString("frontColor");
                        navigationBar.setFrontColor(frontColor);
                    }
                    if (jsonObject.has("backgroundColor")) {
                        String backgroundColor = jsonObject.getString("backgroundColor");
                        navigationBar.setBackgroundColor(backgroundColor);
                    }
                    if (jsonObject.has("backUrl")) {
                        String backUrl = jsonObject.getString("backUrl");
                        navigationBar.setBackUrl(backUrl);
                    }
                    if (jsonObject.has("backIcon")) {
                        String backIcon = jsonObject.getString("backIcon");
                        navigationBar.setBackIcon(backIcon);
                    }
                    if (jsonObject.has("backTip")) {
                        String backTip = jsonObject.getString("backTip");
                        navigationBar.setBackTip(backTip);
                    }
                    if (jsonObject.has("backColor")) {
                        String backColor = jsonObject.getString("backColor");
                        navigationBar.setBackColor(backColor);
                    }
                    if (host != null)
                        host.onNavigationBar(navigationBar);
                    // The callback is kept inside navigationBar for the host's later use and is
                    // also answered now with an empty string.
                    if (jsCallback != null)
                        jsCallback.onCallBack("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("hideTabHistory", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction
                    jsCallback) {
                // Clearing the flag also stops the animation in bindViews from showing the nav bar
                // again.
                needShowBottomNav = false;
                ViewUtils.setGone(navLayout);
                if (jsCallback != null)
                    jsCallback.onCallBack("");
            }
        });
    }

    private void sendJsCallback(CallBackFunction jsCallback, String action) {
        // The indicator is dismissed in onUserDataReceived or onUserDataError, whichever the
        // presenter calls.
        LoadingUtils.show(context);
        presenter.requestUserData(appId, jsCallback, action);
    }

    /**
     * Called by the navigateTo bridge handler with the page value; the subclass decides whether
     * and when to answer the callback.
     */
    public abstract void navigateToPage(String page, CallBackFunction
            jsCallback);

    /**
     * Called by toLogin with path "login" and the page's backUrl.
     */
    public abstract void openPageWithCallback(String path, CallBackFunction
            jsCallback, String backUrl);

    /**
     * 动态设置webView显示内容
     */
    public void loadHtml(String html) {
        htmlData = html;
        // This base URL is the one WebPageClient treats as a custom page's home, so finishing it
        // re-enables back and fits images.
        webView.loadDataWithBaseURL("http://www.stars.example/", htmlData, "text/html", "utf-8",
                null);
    }

    protected void showError() {
        // Hides the loading indicator and swaps the content for the error page; SHOW_ERROR_MSG
        // reverses this.
        LoadingUtils.dismiss();
        ViewUtils.setVisible(errorPage);
        if (refreshLayout != null) {
            ViewUtils.setInvisible(refreshLayout);
        } else {
            ViewUtils.setInvisible(webView);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.layout_web_back) {
            // On custom pages, history is used only while backEnabled is false. For example, at
            // the base URL of a loadHtml page backEnabled is true and the button does nothing.
            if ((!isCustomPage(from, webView) || !isBackEnabled()) && webView.canGoBack()) {
                webView.goBack();
            }
        } else if (id == R.id.layout_web_forward) {
            // Goes forward through webView history.
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (id == R.id.tv_retry) {
            // Offline, only a toast is shown and the error page stays.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, R.string.s_load_failed);
            } else {
                if (!loadUrlWithToken(url, webView, true)) {
                    webView.reload();
                }
                webView.reload();
                // The queued message hides the error page. The new timer sends SHOW_SOURCE_MSG
                // from 1 s on, every second, until the next retry or onDestroy cancels it.
                handler.sendEmptyMessage(SHOW_ERROR_MSG);
                if (retryTimer != null) retryTimer.cancel(); retryTimer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(SHOW_SOURCE_MSG);
                    }
                };
                retryTimer.schedule(timerTask, 1000, 1000);
            }
        } else if (id == R.id.layout_web_refresh) {
            // Unlike retry, this only reloads, or shows a toast when offline.
            reload();
        }
    }

    /**
     * 优化webView内存资源
     */
    public void releaseWebView() {
        if (webView != null) {
            webView.clearAnimation();
            webView.freeMemory();
            webView.destroyDrawingCache();
            webView.clearCache(true);
            webView.clearHistory();
            // The WebView is detached from its parent before destroy so no view still holds it.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
    }

    public boolean isBackEnabled() {
        return backEnabled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 0 comes from openFileChooser. When both callbacks are set, the array form
        // wins.
        if (requestCode == 0 && (filePathCallback != null || filePathCallbacks != null)) {
            // A cancelled pick or a missing intent gives null for the single-Uri callback.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            if (filePathCallbacks != null)
                deliverFileResult(requestCode, resultCode, intent);
            else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        }
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    public void reload() {
        if (webView != null) {
            // Offline, the current page is left as it is and only a toast is shown.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, "网络不可用");
            } else {
                webView.reload();
            }
        }
    }

    public void setCanPullDownRefresh(boolean b) {
        // Only read when the refresh layout is set up and in the check in bindViews; an existing
        // SwipeRefreshLayout is not updated here.
        canPullDownRefresh = b;
    }

    public void loadUrl(String url) {
        if (webView != null) {
            // this.url must be non-null. A repeat of the current URL with no history is skipped,
            // unless online with the placeholder showing. For example, the same URL while offline
            // returns here.
            if (this.url.equals(url) && !webView.canGoBack()
                    && (!NetworkUtils.isNetworkAvailable(context)
                    || mainCsView == null || !ViewUtils.isVisible(mainCsView))) {
                return;
            }
            this.url = url;
            // For main_cs, the placeholder is shown again and the nav bar hidden until
            // WebPageClient reports the finished page.
            if ("main_cs".equals(from)) {
                ViewUtils.setGone(navLayout);
                if (mainCsView != null) {
                    ViewUtils.setVisible(mainCsView);
                }
            }
            // Only plain loads set clearHistoryPending; token loads on allowed hosts keep history.
            if (!loadUrlWithToken(this.url, webView, false)) {
                clearHistoryPending = true;
                //  加载完毕后清出历史记录
                webView.loadUrl(this.url);
            }
        }
    }

    /**
     * Set by the setNavigationBar bridge handler.
     */
    NavigationBarHandler navigationBar;

    public abstract void shareContent(String shareType, String shareTitle,
                                      String shareContent, String shareUrl,
                                      String shareIcon, CallBackFunction jsCallback);

    @Override
    public void onUserDataReceived(UserData userData, CallBackFunction
            jsCallback, String action) {
        LoadingUtils.dismiss();
        // The user data is saved first so that the token and user fields read below are current.
        LoginManager.getInstance().saveUserData(userData);
        if ("isLogin".equals(action)) {
            jsCallback.onCallBack("1");
        } else if ("getCurrentAccessToken".equals(action)) {
            jsCallback.onCallBack(LoginManager.getInstance().getAccessToken());
        } else if ("getCurrentUserInfo".equals(action)) {
            // Selected fields of the saved user are copied into a JSUserBean and sent as Gson
            // JSON.
            UserData userData1 = LoginManager.getInstance().getUserData();
            JSUserBean jsUserBean = new JSUserBean();
            jsUserBean.setAvatar(userData1.getAvatar());
            jsUserBean.setBirthday(userData1.getBirthday());
            jsUserBean.setCurrent_login_ip(userData1.getCurrent_login_ip());
            jsUserBean.setCurrent_login_time(userData1.getCurrent_login_time());
            jsUserBean.setGender(userData1.getGender());
            jsUserBean.setNickname(userData1.getNickname());
            jsUserBean.setUid(userData1.getUid());
            jsUserBean.setUsername(userData1.getUsername());
            jsCallback.onCallBack(new Gson().toJson(jsUserBean));
        }
    }

    @Override
    public void onUserDataError(int errorCode, String message, CallBackFunction
            jsCallback, String action) {
        LoadingUtils.dismiss();
        // Only error code -2 produces a reply: "0" for isLogin and null for the other two actions.
        if (errorCode == -2) {
            if ("isLogin".equals(action)) {
                jsCallback.onCallBack("0");
            } else if ("getCurrentAccessToken".equals(action)) {
                jsCallback.onCallBack(null);
            } else if ("getCurrentUserInfo".equals(action)) {
                jsCallback.onCallBack(null);
            }
        }
    }

    @Override
    public void onAllowedHostsLoaded(List<String> hosts) {
        // For main_cs the indicator stays until WebPageClient sees the page finish.
        if (!"main_cs".equals(from)) {
            LoadingUtils.dismiss();
        }
        // The list is replaced, not merged, so a second result drops earlier hosts.
        allowedHosts.clear();
        allowedHosts.addAll(hosts);
        // The first real load of the configured URL happens here, after the host list is known.
        if (!TextUtils.isEmpty(url))
            if (!loadUrlWithToken(url, webView, false)) {
                webView.loadUrl(url);
            }
    }

    /**
     * 域名在白名单内时，在请求头中附带access-token加载
     *
     * @param url
     */
    private boolean loadUrlWithToken(String url, WebView webView, boolean needClearCache) {
        // Returns true only when it loaded the URL itself. false, for an empty, unparsable or
        // non-allowed URL, leaves the load to the caller.
        if (!TextUtils.isEmpty(url)) {
            HttpUrl parse = HttpUrl.parse(url);
            if (parse != null) {
                if (isAllowedHost(parse.host())) {
                    if (needClearCache)
                        webView.clearCache(true);
                    Map<String, String> headers = new HashMap<>();
                    // Logged-out users still get the header, with an empty value.
                    headers.put("access-token", LoginManager.getInstance().isLogin() ? LoginManager.getInstance().getAccessToken() : "");
                    webView.loadUrl(url, headers);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    private boolean isAllowedHost(String host) {
        // Entries match exactly or, when starting with "*", by the part after the first dot. For
        // example, "*.example.com" and host "api.example.com" both reduce to "example.com".
        for (String str : allowedHosts) {
            if (str.equals(host)) {
                return true;
            } else if (str.startsWith("*")) {
                //通配符形式的域名，比较第一个点之后的部分
                if (str.substring(str.indexOf(".") + 1).equals(host.substring(host.indexOf(".") + 1))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isAllowedPage() {
        // Checks the page actually showing in the WebView, not the URL the fragment was asked to
        // load.
        String currentUrl = webView != null ? webView.getUrl() : null;
        if (TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        HttpUrl parse = HttpUrl.parse(currentUrl);
        return parse != null && isAllowedHost(parse.host());
    }

    @Override
    public void onConfigLoaded(int code, String message) {
        // An alternative to onAllowedHostsLoaded: it loads the URL using whatever host list is
        // already held, which may be empty.
        LoadingUtils.dismiss();
        if (!TextUtils.isEmpty(url)) {
            if (!loadUrlWithToken(url, webView, false)) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onEmptyCallback() {

    }

    /**
     * 处理WebView中的跳转链接，返回true表示已拦截
     */
    final boolean handleUrl(String url, WebView view) {
        // Stays true unless a branch below sets it, so most branches block the WebView's own load.
        boolean handled = true;
        LogUtils.debug("dh", "url:" + url);
        // The host hears about every http and https URL, including ones intercepted below.
        if (host != null && url.startsWith("http")) {
            host.onUrlChanged(url);
        }
        // App ids other than 32 and 25 only have the weixin and alipays schemes handed to external
        // apps. Those two ids also route pay/Wechatpay2 and pay/Alipay URLs to the host.
        if (appId != 32 && appId != 25) {
            if (url.contains("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recordPayEvent("微信支付");
                return handled;
            }
            if (url.contains("alipays://platformapi/startApp?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recordPayEvent("支付宝支付");
                return handled;
            }
        } else {
            if (url.contains("pay/Wechatpay2")) {
                int lastDot = url.lastIndexOf(".");
                // The order id lies between the last slash and the last dot. For example,
                // ".../pay/Alipay/12345.html" gives "12345".
                String orderId = url.substring(url.lastIndexOf("/") + 1, lastDot);
                if (host != null) {
                    host.onWechatPay(orderId);
                }
                return handled;
            }
            if (url.contains("pay/Alipay")) {
                int lastDot = url.lastIndexOf(".");
                String orderId = url.substring(url.lastIndexOf("/") + 1, lastDot);
                if (host != null) {
                    host.onAlipay(orderId);
                }
                return handled;
            }
            if (url.contains("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recordPayEvent("微信支付");
                return handled;
            }
            if (url.contains("alipays://platformapi/startApp?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recordPayEvent("支付宝支付");
                return handled;
            }
        }
        // Each custom scheme opens only in its matching app id; elsewhere a toast says the link is
        // unsupported.
        if (url.startsWith("txapp://")) {
            if (host != null && appId == 25) {
                host.openUrl(url);
            } else {
                ToastUtils.showToast(context, "不支持跳转该链接");
            }
        } else if (url.startsWith("txhl://")) {
            if (host != null && appId == 32) {
                host.openUrl(url);
            } else {
                ToastUtils.showToast(context, "不支持跳转该链接");
            }
        } else if ("txhl_jieqi".equals(from) && url.contains("https://h5.almanac.example/huangli/jieqi/")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tx.txalmanac", "com.tx.txalmanac.activity.WebActivity"));
            WebParamsConfig config = new WebParamsConfig();
            config.setShowHeader(false);
            config.setUrl(url);
            config.setNeedShowBottomNav(false);
            config.setTitle("择吉万年历");
            config.setShareSubtitle("择吉万年历");
            config.setShowShare(true);
            config.setShowHeader(true);
            config.setFrom("txhl_jieqi_detail");
            if (!TextUtils.isEmpty(cookies)) {
                config.setCookies(cookies);
            } else {
                String urlCookies = CookieUtils.getCookies(url);
                if (!TextUtils.isEmpty(urlCookies)) {
                    config.setCookies(urlCookies);
                }
            }
            intent.putExtra("web_params_config", config);
            startActivity(intent);
        } else if (url.contains("mqqapi://forward/url")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            recordPayEvent("QQ支付");
        } else if (url.contains("www.paypal.com")) {
            recordPayEvent("paypal");
            // false lets the WebView load this URL itself after the event is recorded.
            handled = false;
        } else if (url.startsWith("tel:")) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
        } else if (!url.startsWith("mqqwpa:") && !url.endsWith(".MP3") && !url.endsWith(".MP4")) {
            // help_customservice and main_cs open every such link in a new WebActivity instead of
            // this WebView.
            if ("help_customservice".equals(from)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.tx.app.txapp", "com.tx.app.txapp.activity.WebActivity"));
                intent.putExtra("jumpUrl", url);
                intent.putExtra("isShowHeader", true);
                intent.putExtra("isShowShare", false);
                intent.putExtra("headerTitle", "测算");
                if (!TextUtils.isEmpty(cookies)) {
                    intent.putExtra("cookies", cookies);
                } else {
                    String urlCookies = CookieUtils.getCookies(url);
                    if (!TextUtils.isEmpty(urlCookies)) {
                        intent.putExtra("cookies", urlCookies);
                    }
                }
                intent.putExtra("title", "星语");
                intent.putExtra("subtitle", "帮助与客服");
                startActivity(intent);
            } else if ("main_cs".equals(from)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.tx.txalmanac", "com.tx.txalmanac.activity.WebActivity"));
                intent.putExtra("jumpUrl", url);
                intent.putExtra("isShowHeader", true);
                intent.putExtra("headerTitle", "测算");
                if (!TextUtils.isEmpty(cookies)) {
                    intent.putExtra("cookies", cookies);
                } else {
                    String urlCookies = CookieUtils.getCookies(url);
                    if (!TextUtils.isEmpty(urlCookies)) {
                        intent.putExtra("cookies", urlCookies);
                    }
                }
                intent.putExtra("title", "择吉万年历");
                intent.putExtra("subtitle", "测算");
                startActivity(intent);
            } else {
                // Other sources load allowed-host URLs here with the token; for the rest, false
                // lets the WebView load the URL itself.
                handled = loadUrlWithToken(url, view, false);
            }
        } else {
            try {
                // Links no app can open are dropped silently and still count as handled.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                // 没有可打开该链接的应用时忽略
            }
        }
        return handled;
    }

    private void recordPayEvent(String payType) {
        // shareSubtitle goes with each payment label so events can be told apart by page.
        recordEvent(payType, shareSubtitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below API 21 cookies need CookieSyncManager. Syncing starts on resume and stops in
        // onPause.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

}
