/*
 * Hosts a WebViewFragment and lets the loaded page drive the native screen. The page reports its
 * URL, title, share image and navigation-bar settings through the WebViewHost callbacks, and sends
 * share requests through a JS bridge handler kept in a static slot on WebViewFragment. The
 * header's back, more and close buttons act on that state, and the share panel is fed either by a
 * config the page supplied or by titles gathered from the page. A payment request from the page
 * starts a chain of presenter callbacks: order status at step 0, optional coupons, pay info, pay
 * types, then order creation for WeChat or Alipay. After the payment SDK reports success, the
 * order status is polled with rising step numbers until it reports status 1, which opens the order
 * page, posts a CsListChangeEvent and closes the screen, with orderSn, payChannel, pendingPayInfo
 * and alipayType carrying the state between these asynchronous callbacks.
 */
package com.tx.txalmanac.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dh.commonlibrary.BaseApplication;
import com.dh.commonlibrary.WebParamsConfig;
import com.dh.commonlibrary.mvp.BasePresenter;
import com.dh.commonlibrary.utils.ChannelReader;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.ActivityHelper;
import com.dh.commonutilslib.BrowserUtils;
import com.dh.commonutilslib.ClipboardUtils;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.ImageLoadUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.dh.mysharelib.callback.ShareCallback;
import com.dh.mysharelib.callback.ShareResultListener;
import com.dh.mysharelib.config.BaseShareConfig;
import com.dh.mysharelib.qq.QqShareHelper;
import com.dh.mysharelib.qq.WxPayApi;
import com.dh.mysharelib.qq.WxShareHelper;
import com.dh.mysharelib.share.SHARE_MEDIA;
import com.dh.mysharelib.share.SHARE_TYPE;
import com.dh.mysharelib.share.ShareItem;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tx.commonwebviewlib.WebViewHost;
import com.tx.commonwebviewlib.bean.NavigationBarHandler;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.CommonBean;
import com.tx.txalmanac.bean.CouponSelectData;
import com.tx.txalmanac.bean.FFSMOrderInfoDetail;
import com.tx.txalmanac.bean.PayInfo;
import com.tx.txalmanac.bean.WxPayBean;
import com.tx.txalmanac.delegate.LoginDelegate;
import com.tx.txalmanac.enums.OrderType;
import com.tx.txalmanac.event.CsListChangeEvent;
import com.tx.txalmanac.fragment.WebViewFragment;
import com.tx.txalmanac.listener.JsBridgeHandler;
import com.tx.txalmanac.permission.WebActivityPermissionsDispatcher;
import com.tx.txalmanac.presenter.PayPresenter;
import com.tx.txalmanac.presenter.PayView;
import com.tx.txalmanac.utils.DeepLinkRouter;
import com.tx.txalmanac.utils.pay.OrderPayCallback;
import com.tx.txalmanac.utils.pay.OrderPayer;
import com.wnl.manac.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebActivity extends BaseShareActivity implements ShareCallback<ShareItem>, PayView, WebViewHost {

    @BindView(R.id.layout_header_left2)
    RelativeLayout mLayoutHeaderLeft2;
    @BindView(R.id.iv_header_left2)
    ImageView mIvClose2;
    @BindView(R.id.tv_header_left2)
    TextView mTvLeftTitle2;
    @BindView(R.id.iv_header_mid2)
    ImageView mIvMid2;
    @BindView(R.id.tv_header_mid2)
    public TextView mTvTitle2;
    @BindView(R.id.iv_header_right3)
    ImageView mIvRight3;
    @BindView(R.id.tv_header_right2)
    public TextView mTvRightTitle2;
    @BindView(R.id.iv_header_right2)
    ImageView mIvRightClose;
    @BindView(R.id.iv_header_right4)
    ImageView mIvRightClose2;
    @BindView(R.id.view_status_bar_place2)
    View mViewStatusBarPlace2;
    @BindView(R.id.layout_header_container2)
    RelativeLayout mLayoutHeader2;
    @BindView(R.id.layout_header_right2)
    RelativeLayout mLayoutHeaderRight2;
    @BindView(R.id.layout_header2)
    LinearLayout mLayoutHeaderOuter2;
    /**
     * Non-null only when the intent carried a WebParamsConfig; initView uses this to decide
     * whether the fragment gets the whole config object or loose bundle extras.
     */
    private WebParamsConfig webParamsConfig;
    /**
     * Set by a "setShare" bridge call and cleared by any other bridge call; while non-null, the
     * more button shows this config instead of building one from shareTitle and shareSubtitle.
     */
    BaseShareConfig shareConfig;
    /**
     * Holds the callback of the latest bridge call, replacing any earlier one; the share listeners
     * null it after their first result, so each bridge call gets at most one reply.
     */
    CallBackFunction jsBridgeCallback;
    /**
     * Starts as the launch URL and follows onUrlChanged; it is the fallback share URL and the
     * address used by "open in browser" and "copy link".
     */
    String currentUrl;
    WebViewFragment webFragment;
    /**
     * Last settings pushed by onNavigationBar; when present, its title and back URL take
     * precedence over the page title and the web history.
     */
    NavigationBarHandler navigationHandler;
    private String url;
    private boolean showHeader = false;
    private String from;
    private boolean showShare;
    private String cookies;
    private boolean showBottomNav;
    private boolean showBottomRefresh;
    private QqShareHelper qqShareHelper;
    private WxShareHelper wxShareHelper;
    /**
     * "alipay" or "wechat", set by onAlipay/onWechatPay; onPayTypes uses it to pick which payment
     * type to look for, and it does nothing for any other value.
     */
    private String payChannel = "";
    private String alipayType = "";
    /**
     * Order number of the payment in progress, used by wxPayResult to re-check the order after a
     * WeChat result arrives through EventBus.
     */
    private String orderSn = "";
    /**
     * Set together with alipayType in onPayTypes so that retryPay can still create the Alipay
     * order after the permission flow has finished.
     */
    private PayInfo pendingPayInfo;
    /**
     * At most one WeChat pay API is kept: it is released before a new one is made, when a pay
     * result arrives and in onDestroy.
     */
    private WxPayApi wxPayApi;
    private AlertDialog permissionDialog;
    /**
     * Kept so onDestroy can tell whether the static slot on WebViewFragment still points at this
     * activity's handler.
     */
    private JsBridgeHandler jsBridgeHandler;

    /**
     * Delegates to the protected buildPresenter; every presenter cast in this class assumes that
     * the result is a PayPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Reads the launch options from a WebParamsConfig extra when one is present, otherwise from
     * loose extras with these defaults: share shown, header hidden, bottom refresh and bottom nav
     * shown.
     */
    @Override
    public void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // 接收微信支付结果（wxPayResult），onDestroy中注销
        EventBus.getDefault().register(this);
        ActivityHelper.init(this);
        // instanceof is also false for null, so a missing config extra falls through to the
        // loose-extra branch.
        Serializable config = getIntent().getSerializableExtra("web_params_config");
        if (config instanceof WebParamsConfig) {
            webParamsConfig = (WebParamsConfig) config;
            url = webParamsConfig.getUrl();
            from = webParamsConfig.getFrom();
            showShare = webParamsConfig.isShowShare();
            showHeader = webParamsConfig.isShowHeader();
            cookies = webParamsConfig.getCookies();
            showBottomRefresh = webParamsConfig.isNeedShowBottomRefresh();
            showBottomNav = webParamsConfig.isNeedShowBottomNav();
        } else {
            url = getIntent().getStringExtra("jumpUrl");
            from = getIntent().getStringExtra("from");
            showShare = getIntent().getBooleanExtra("isShowShare", true);
            showHeader = getIntent().getBooleanExtra("isShowHeader", false);
            cookies = getIntent().getStringExtra("cookies");
            showBottomRefresh = getIntent().getBooleanExtra("isNeedShowBottomRefreshBtn", true);
            showBottomNav = getIntent().getBooleanExtra("isNeedShowBottomNav", true);
        }
        currentUrl = url;
    }

    @Override
    public void initView() {
        // With showHeader false neither header is shown here; onNavigationBar can still reveal the
        // second header later for a transparent bar.
        if (showHeader) {
            // The "txhl_jieqi_detail" source uses the second header, with a white back icon padded
            // 15dp on each side, no back text, and the right-hand more icon.
            if ("txhl_jieqi_detail".equals(from)) {
                ViewUtils.show(mLayoutHeaderOuter2);
                ViewUtils.hide(mTvLeftTitle2);
                mIvClose2.setImageResource(R.mipmap.back_white);
                int padding15 = DensityUtils.dip2px(context, 15.0F);
                mIvClose2.setPadding(padding15, padding15, padding15, padding15);
                ViewUtils.show(mIvRight3);
            } else {
                ViewUtils.show(mLayoutHeaderOuter);
                ViewUtils.hide(mViewHeaderLine);
                // The share icon stays hidden until a share image URL is known; onShareImageUrl
                // later sets it and calls updateShareButton.
                if (TextUtils.isEmpty(shareImageUrl)) {
                    ViewUtils.hide(mIvRight);
                } else {
                    updateShareButton();
                }
                if ("txhl_jieqi".equals(from)) {
                    mTvTitle.setText("节日节气");
                }
                mIvRight.setImageResource(R.mipmap.more);
                mIvRight.setColorFilter(getResources().getColor(R.color.c_white));
            }
            // Applied in both branches, although only the "txhl_jieqi_detail" branch makes this
            // icon visible.
            mIvRight3.setImageResource(R.mipmap.more);
            mIvRight3.setColorFilter(getResources().getColor(R.color.c_white));
        }

        webFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        // The fragment receives its arguments in the same form the activity got them, with app id
        // 32 set on both paths.
        if (webParamsConfig != null) {
            webParamsConfig.setApp_id(32);
            bundle.putSerializable("web_params_config", webParamsConfig);
        } else {
            bundle.putString("jumpUrl", url);
            bundle.putInt("app_id", 32);
            bundle.putString("from", from);
            bundle.putString("cookies", cookies);
            bundle.putBoolean("isNeedShowBottomNav", showBottomNav);
            bundle.putBoolean("isNeedShowBottomRefreshBtn", showBottomRefresh);
            bundle.putString("shareSubtitle", shareSubtitle);
        }
        webFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout_webview_container, webFragment);
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
        // state is saved, at the cost of the transaction possibly being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        // The handler is a static field on WebViewFragment, so the most recently resumed
        // WebActivity receives all bridge calls.
        registerBridgeHandler();

        // The share panel reports item taps back to onItemClick and uses the seven entries from
        // buildShareItems.
        shareHelper.setShareCallback(this);
        shareHelper.setWindowLayout(R.layout.layout_custom_window);
        shareHelper.setItemLayout(R.layout.custom_item_share);
        shareHelper.setHorizontalPadding(DensityUtils.dip2px(context, 20.0F));
        shareHelper.setVerticalPadding(DensityUtils.dip2px(context, 20.0F));
        shareHelper.setShareItems(buildShareItems());
    }

    /**
     * Builds the share panel entries in a fixed order: four social targets, then browser, copy
     * link and refresh, the last three of which are acted on by onItemClick in this class.
     */
    private List<ShareItem> buildShareItems() {
        List<ShareItem> data = new ArrayList<>();

        ShareItem wx = new ShareItem();
        wx.setName(BaseApplication.getInstance().getString(R.string.s_share_wx));
        wx.setShareMedia(SHARE_MEDIA.WEIXIN);
        wx.setIconRes(R.mipmap.wechat);
        data.add(wx);

        ShareItem friend = new ShareItem();
        friend.setName(BaseApplication.getInstance().getString(R.string.s_share_friends));
        friend.setShareMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
        friend.setIconRes(R.mipmap.share_friends);
        data.add(friend);

        ShareItem qq = new ShareItem();
        qq.setName(BaseApplication.getInstance().getString(R.string.s_share_qq));
        qq.setShareMedia(SHARE_MEDIA.QQ);
        qq.setIconRes(R.mipmap.share_qq);
        data.add(qq);

        ShareItem qzone = new ShareItem();
        qzone.setName(BaseApplication.getInstance().getString(R.string.s_share_qzone));
        qzone.setShareMedia(SHARE_MEDIA.QZONE);
        qzone.setIconRes(R.mipmap.share_qzone);
        data.add(qzone);

        ShareItem browser = new ShareItem();
        browser.setName(BaseApplication.getInstance().getString(R.string.s_open_in_browser));
        browser.setShareMedia(SHARE_MEDIA.OPEN_IN_BROWSER);
        browser.setIconRes(R.mipmap.open_in_browser);
        data.add(browser);

        ShareItem copy = new ShareItem();
        copy.setName(BaseApplication.getInstance().getString(R.string.s_copy_link));
        copy.setShareMedia(SHARE_MEDIA.COPY_LINK);
        copy.setIconRes(R.mipmap.copy_link);
        data.add(copy);

        ShareItem refresh = new ShareItem();
        refresh.setName(BaseApplication.getInstance().getString(R.string.s_refresh));
        refresh.setShareMedia(SHARE_MEDIA.REFRESH);
        refresh.setIconRes(R.mipmap.refresh);
        data.add(refresh);

        return data;
    }

    /**
     * Creates a fresh handler on each call and stores it both in the static slot and in
     * jsBridgeHandler; initView and onResume both call it, so the activity in front receives
     * bridge calls.
     */
    private void registerBridgeHandler() {
        WebViewFragment.bridgeHandler = jsBridgeHandler = new JsBridgeHandler() {
            @Override
            public void onCall(String name, final String title, final String subtitle, final String url, final String thumb, CallBackFunction jsCallback) {
                // Saved before branching so that either share path can answer the page through it.
                jsBridgeCallback = jsCallback;
                // "setShare" only stores the config for the next tap on the more button; any other
                // call name clears the stored config and opens the panel at once.
                if ("setShare".equals(name)) {
                    shareConfig = new BaseShareConfig();
                    shareConfig.setShare_type(SHARE_TYPE.LINK);
                    shareConfig.setAppName(getString(R.string.app_name));
                    // Each empty field falls back in turn: title to the web view's title, subtitle
                    // to shareSubtitle, URL to currentUrl, thumbnail to shareImageUrl; for example
                    // a call with only a title set shares that title with the current page URL.
                    if (!TextUtils.isEmpty(title)) {
                        shareConfig.setShareTitle(title);
                    } else {
                        shareConfig.setShareTitle(webFragment.webView.getTitle());
                    }
                    if (!TextUtils.isEmpty(subtitle)) {
                        shareConfig.setShareSubtitle(subtitle);
                    } else {
                        shareConfig.setShareSubtitle(shareSubtitle);
                    }
                    if (!TextUtils.isEmpty(url)) {
                        shareConfig.setShareUrl(url);
                    } else {
                        shareConfig.setShareUrl(currentUrl);
                    }
                    if (!TextUtils.isEmpty(thumb)) {
                        shareConfig.setShareImageUrl(thumb);
                    } else {
                        shareConfig.setShareImageUrl(shareImageUrl);
                    }
                    shareConfig.setCallback(new ShareResultListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            if (jsBridgeCallback != null) {
                                if (share_media == SHARE_MEDIA.QQ) {
                                    jsBridgeCallback.onCallBack("qq");
                                } else if (share_media == SHARE_MEDIA.QZONE) {
                                    jsBridgeCallback.onCallBack("qzone");
                                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                                    jsBridgeCallback.onCallBack("wechatFriends");
                                } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                    jsBridgeCallback.onCallBack("wechatTimeline");
                                }
                                jsBridgeCallback = null;
                            }
                        }
                    });
                } else {
                    // Unlike "setShare", only the URL falls back (to currentUrl) here; an empty
                    // title, subtitle or thumbnail is passed to the config as given.
                    shareConfig = null;
                    if (shareHelper != null) {
                        BaseShareConfig baseShareConfig = new BaseShareConfig();
                        baseShareConfig.setShare_type(SHARE_TYPE.LINK);
                        baseShareConfig.setAppName(getString(R.string.app_name));
                        baseShareConfig.setShareTitle(title);
                        baseShareConfig.setShareSubtitle(subtitle);
                        baseShareConfig.setShareUrl(TextUtils.isEmpty(url) ? currentUrl : url);
                        baseShareConfig.setShareImageUrl(thumb);
                        baseShareConfig.setCallback(new ShareResultListener() {
                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                if (jsBridgeCallback == null) {
                                    return;
                                }
                                if (share_media == SHARE_MEDIA.QQ) {
                                    jsBridgeCallback.onCallBack("qq");
                                } else if (share_media == SHARE_MEDIA.QZONE) {
                                    jsBridgeCallback.onCallBack("qzone");
                                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                                    jsBridgeCallback.onCallBack("wechatFriends");
                                } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                    jsBridgeCallback.onCallBack("wechatTimeline");
                                }
                                jsBridgeCallback = null;
                            }
                        });
                        shareHelper.setShareConfig(baseShareConfig);
                        shareHelper.show();
                    }
                }
            }
        };
    }

    /**
     * Handles both header variants, since each button id has a twin in the second header.
     */
    @OnClick({R.id.layout_header_left, R.id.iv_header_right, R.id.iv_header_right2, R.id.layout_header_left2, R.id.iv_header_right3, R.id.iv_header_right4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_header_left:
            case R.id.layout_header_left2:
                // A back URL from the navigation bar is opened through DeepLinkRouter and the
                // activity stays open; without one, web history is walked before the activity
                // finishes.
                if (navigationHandler != null && !TextUtils.isEmpty(navigationHandler.getBackUrl())) {
                    BaseCSItem csItem = new BaseCSItem();
                    csItem.setUrl(navigationHandler.getBackUrl());
                    DeepLinkRouter.openCsItem(context, csItem);
                } else if (webFragment != null && webFragment.webView != null) {
                    if (webFragment.webView.canGoBack()) {
                        webFragment.webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.iv_header_right:
            case R.id.iv_header_right3:
                try {
                    // Without a page config, a navigation-bar title is used as both title and
                    // subtitle; otherwise only empty fields are filled from the page title, and a
                    // subtitle of "测算" counts as empty, so with page title "X" it becomes "X".
                    if (shareConfig == null) {
                        if (navigationHandler != null && !TextUtils.isEmpty(navigationHandler.getTitle())) {
                            shareTitle = navigationHandler.getTitle();
                            shareSubtitle = navigationHandler.getTitle();
                        } else {
                            // These fields keep their values between taps, so a filled title is
                            // not refreshed from later pages unless the navigation bar supplies
                            // one.
                            if (TextUtils.isEmpty(shareTitle)) {
                                shareTitle = webFragment.webView.getTitle();
                            }
                            if (TextUtils.isEmpty(shareSubtitle) || "测算".equals(shareSubtitle)) {
                                shareSubtitle = webFragment.webView.getTitle();
                            }
                        }

                        shareHelper.setShareTitle(shareTitle);
                        shareHelper.setShareSubtitle(shareSubtitle);
                        if (shareHelper != null) {
                            shareHelper.setShareType(SHARE_TYPE.LINK);
                            shareHelper.show();
                        }
                    } else {
                        if (shareHelper != null) {
                            shareHelper.setShareConfig(shareConfig);
                            shareHelper.show();
                        }
                    }
                } catch (Exception e) {
                }
                break;
            // The close icons always finish the activity, skipping web history and any back URL.
            case R.id.iv_header_right2:
            case R.id.iv_header_right4:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registering takes back the static bridge slot when this activity returns to the front
        // above another WebActivity.
        registerBridgeHandler();
        // Page statistics are keyed by shareSubtitle and paired with onPageEnd in onPause.
        StatService.onPageStart(this, shareSubtitle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, shareSubtitle);
    }

    /**
     * Consumes the back key while the web view has history, returning true; otherwise it falls
     * back to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExecuted;
        if (keyCode == KeyEvent.KEYCODE_BACK && webFragment != null && webFragment.getWebView() != null) {
            if (webFragment.getWebView().canGoBack()) {
                webFragment.getWebView().goBack();
                isExecuted = true;
            } else {
                isExecuted = super.onKeyDown(keyCode, event);
            }
        } else {
            isExecuted = super.onKeyDown(keyCode, event);
        }
        return isExecuted;
    }

    @Override
    public void onUrlChanged(String url) {
        currentUrl = url;
    }

    @Override
    public void onReceivedTitle(final String title) {
        // The "txhl_jieqi" source keeps the fixed title set in initView; elsewhere a
        // navigation-bar title overrides the page title.
        if (!"txhl_jieqi".equals(from) && mTvTitle != null) {
            if (navigationHandler != null && !TextUtils.isEmpty(navigationHandler.getTitle())) {
                mTvTitle.setText(navigationHandler.getTitle());
            } else {
                mTvTitle.setText(title);
            }
        }
    }

    @Override
    public void onShareImageUrl(final String shareImageUrl) {
        if (showShare && mIvRight != null) {
            // Posted to the view's queue so the header update runs on the main thread; empty URLs
            // are ignored, leaving any earlier image in place.
            mIvRight.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(shareImageUrl)) {
                        WebActivity.this.shareImageUrl = shareImageUrl;
                        shareHelper.setShareImageUrl(shareImageUrl);
                        updateShareButton();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initParams so EventBus no longer holds this activity.
        EventBus.getDefault().unregister(this);
        // The slot is cleared only if it still holds this activity's handler, so a newer
        // WebActivity that registered later keeps receiving bridge calls.
        if (WebViewFragment.bridgeHandler == jsBridgeHandler) {
            WebViewFragment.bridgeHandler = null;
        }
        releasePayApi();
        if (wxShareHelper != null) {
            wxShareHelper.release();
        }
        if (qqShareHelper != null) {
            qqShareHelper.release();
        }
        LoginDelegate.getInstance().release();
    }

    // On the Google Play channel the share button is only shown when WeChat or QQ is installed
    final void updateShareButton() {
        // Each call releases and recreates both helpers, then shows the icon if either client is
        // installed; for example, with WeChat missing and QQ present the icon is shown.
        if ("googleplay".equals(ChannelReader.getChannel(context, ""))) {
            if (wxShareHelper != null) {
                wxShareHelper.release();
            }
            wxShareHelper = new WxShareHelper(this, "YOUR_WECHAT_APP_ID");
            IWXAPI wxapi = wxShareHelper.getWxApi();
            // True only when the API exists and reports WeChat installed.
            boolean wxInstall = !(wxapi == null || !wxapi.isWXAppInstalled());
            if (qqShareHelper != null) {
                qqShareHelper.release();
            }
            qqShareHelper = new QqShareHelper(this, "YOUR_QQ_APP_ID");
            // Same test for QQ: a null Tencent instance counts as not installed.
            boolean qqInstall = !(qqShareHelper.getTencent() == null || !qqShareHelper.getTencent().isQQInstalled(context));
            if (!wxInstall && !qqInstall) {
                ViewUtils.hide(mIvRight);
            } else {
                ViewUtils.show(mIvRight);
            }
        } else {
            ViewUtils.show(mIvRight);
        }
    }

    @Override
    public void onAlipay(String aliParams) {
        // The string is used as the order number; the flow starts at step 0 so onOrderStatus goes
        // on to coupons or pay info if the order is not already in status 1.
        orderSn = aliParams;
        payChannel = "alipay";
        LoadingUtils.show(context);
        ((PayPresenter) presenter).checkOrderStatus(aliParams, 0);
    }

    @Override
    public void onWechatPay(String wechatParams) {
        // Same as onAlipay except for the channel, which later decides the payment type that
        // onPayTypes looks for.
        orderSn = wechatParams;
        payChannel = "wechat";
        LoadingUtils.show(context);
        ((PayPresenter) presenter).checkOrderStatus(wechatParams, 0);
    }

    @Override
    public void onNavigationBar(NavigationBarHandler handler) {
        navigationHandler = handler;
        // A "transparent" bar switches to the second header, with its close icon, whatever
        // showHeader says; other colours restyle the first header only when it is enabled.
        if ("transparent".equals(navigationHandler.getBackgroundColor())) {
            ViewUtils.hide(mLayoutHeaderOuter);
            ViewUtils.show(mLayoutHeaderOuter2, mIvRightClose2);

            // 0 is a fully transparent ARGB colour for the status bar placeholder, set before the
            // header colour is applied.
            mViewStatusBarPlace2.setBackgroundColor(0);

            // Each helper has its own try block, so a bad value in one setting does not stop the
            // others.
            setTitleText(mTvTitle2);
            setFrontColor(mTvTitle2);
            setHeaderBackground(mLayoutHeader2, mViewStatusBarPlace2);
            loadBackButton(mIvClose2, mTvLeftTitle2);
        } else {
            if (showHeader) {
                ViewUtils.show(mLayoutHeaderOuter, mIvRightClose);
                ViewUtils.hide(mLayoutHeaderOuter2);

                setTitleText(mTvTitle);
                setFrontColor(mTvTitle);
                setHeaderBackground(mLayoutHeader, mViewStatusBarPlace);
                loadBackButton(mIvClose, mTvLeftTitle);
            }
        }
    }

    /**
     * Chooses among three back-button forms: a remote icon loaded asynchronously, default icon
     * with the page's tip text, or default icon with "返回"; the tip text colour is applied straight
     * away, before any icon load finishes.
     */
    private void loadBackButton(final ImageView backButton, final TextView backTitle) {
        try {
            if (!TextUtils.isEmpty(navigationHandler.getBackIcon())) {
                ImageLoadUtils.loadBitmap(context, navigationHandler.getBackIcon(), new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        applyBitmap(resource, transition);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // On a failed load the default icon is shown at 45dp high with
                        // wrap-content width, the same as the no-icon cases.
                        float btnHeight = DensityUtils.dip2pxFloat(context, 45.0F);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        lp.height = (int) btnHeight;
                        backButton.setLayoutParams(lp);

                        backButton.setImageResource(R.drawable.back);

                        if (!TextUtils.isEmpty(navigationHandler.getBackTip())) {
                            backTitle.setText(navigationHandler.getBackTip());
                        } else {
                            backTitle.setText("返回");
                        }
                    }

                    public void applyBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // Scales the bitmap to 45dp high keeping its aspect ratio; for example a
                        // 120×60 px bitmap at density 2 gets height 90 px and width 120×90/60 =
                        // 180 px.
                        int btnWidth = bitmap.getWidth();
                        int btnHeight = bitmap.getHeight();
                        float finalHeight = DensityUtils.dip2pxFloat(context, 45.0F);
                        float finalWidth = btnWidth * finalHeight / btnHeight;
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                        lp.width = (int) finalWidth;
                        lp.height = (int) finalHeight;
                        backButton.setLayoutParams(lp);

                        backButton.setImageBitmap(bitmap);

                        if (!TextUtils.isEmpty(navigationHandler.getBackTip())) {
                            backTitle.setText(navigationHandler.getBackTip());
                        } else {
                            backTitle.setText("返回");
                        }
                    }
                });
            } else if (!TextUtils.isEmpty(navigationHandler.getBackTip())) {
                backTitle.setText(navigationHandler.getBackTip());

                float btnHeight = DensityUtils.dip2pxFloat(context, 45.0F);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.height = (int) btnHeight;
                backButton.setLayoutParams(lp);

                backButton.setImageResource(R.drawable.back);
            } else {
                float btnHeight = DensityUtils.dip2pxFloat(context, 45.0F);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.height = (int) btnHeight;
                backButton.setLayoutParams(lp);

                backButton.setImageResource(R.drawable.back);

                backTitle.setText("返回");
            }

            // Color.parseColor throws IllegalArgumentException on an unrecognised string, which
            // the catch below drops, leaving the text colour unchanged.
            if (!TextUtils.isEmpty(navigationHandler.getBackColor())) {
                backTitle.setTextColor(Color.parseColor(navigationHandler.getBackColor()));
            } else {
                backTitle.setTextColor(0xffffffff);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Gives the header and the status bar placeholder the same colour, c_common_red when none is
     * given; a colour string that cannot be parsed is logged and leaves both backgrounds as they
     * were.
     */
    private void setHeaderBackground(RelativeLayout header, View statusHeader) {
        try {
            String bgColor = navigationHandler.getBackgroundColor();
            if (!TextUtils.isEmpty(bgColor)) {
                int color = Color.parseColor(bgColor);
                header.setBackgroundColor(color);
                statusHeader.setBackgroundColor(color);
            } else {
                int colorRed = getResources().getColor(R.color.c_common_red);
                header.setBackgroundColor(colorRed);
                statusHeader.setBackgroundColor(colorRed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to white text when the navigation bar gives no front colour.
     */
    private void setFrontColor(TextView title) {
        try {
            if (!TextUtils.isEmpty(navigationHandler.getFrontColor())) {
                title.setTextColor(Color.parseColor(navigationHandler.getFrontColor()));
            } else {
                title.setTextColor(getResources().getColor(R.color.c_white));
            }
        } catch (Exception e) {

        }
    }

    /**
     * An empty navigation-bar title leaves the existing title text as it was.
     */
    private void setTitleText(TextView title) {
        try {
            if (!TextUtils.isEmpty(navigationHandler.getTitle())) {
                title.setText(navigationHandler.getTitle());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Opens the URL through DeepLinkRouter rather than loading it in this activity's web view.
     */
    @Override
    public void openUrl(String url) {
        BaseCSItem csItem = new BaseCSItem();
        csItem.setUrl(url);
        DeepLinkRouter.openCsItem(context, csItem);
    }

    /**
     * Drives the payment state machine. Step 0 comes from onAlipay/onWechatPay, -5 from
     * onCouponUsed, 1 from a payment SDK success, and higher values from polling. Status 1 always
     * opens the order page and finishes, whatever the step.
     */
    @Override
    public void onOrderStatus(final FFSMOrderInfoDetail order, final int step) {
        if (order.getStatus() == 1) {
            LoadingUtils.dismiss();
            BaseCSItem csItem = new BaseCSItem();
            csItem.setUrl(order.getOrder_url());
            csItem.setTitle(order.getOrder_title());
            csItem.setImage(order.getServers_info().getPic());
            DeepLinkRouter.openCsItem(context, csItem);
            EventBus.getDefault().post(new CsListChangeEvent(order));
            finish();
        } else if (step == -5) {
            ((PayPresenter) presenter).getPayInfo(order.getOrder_sn(), order);
        } else if (step == 0) {
            // Logged-in users are checked for coupons first; others go straight to pay info.
            if (LoginManager.getInstance().isLogin()) {
                ((PayPresenter) presenter).getCoupons(OrderType.TEST.getType(), order.getOrder_sn(), order);
            } else {
                ((PayPresenter) presenter).getPayInfo(order.getOrder_sn(), order);
            }
        } else if (order.getStatus() == 1) {
            LoadingUtils.dismiss();
            BaseCSItem csItem = new BaseCSItem();
            csItem.setUrl(order.getOrder_url());
            csItem.setTitle(order.getOrder_title());
            csItem.setImage(order.getServers_info().getPic());
            DeepLinkRouter.openCsItem(context, csItem);
            EventBus.getDefault().post(new CsListChangeEvent(order));
            finish();
        } else if (step < 6) {
            // Poll the order status again after a short delay
            if (mIvRight != null) {
                mIvRight.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((PayPresenter) presenter).checkOrderStatus(order.getOrder_sn(), step + 1);
                    }
                }, 500);
            }
        } else {
            LoadingUtils.dismiss();
            ToastUtils.show(context, "订单支付状态确认失败");
        }
    }

    @Override
    public void onOrderStatusError(int errCode, String msg) {
        // Any status-check error ends the flow with the server message.
        LoadingUtils.dismiss();
        ToastUtils.show(this, msg);
    }

    /**
     * The pay info is carried through to onPayTypes, which needs its order fields to create the
     * payment order.
     */
    @Override
    public void onPayInfo(PayInfo payInfo, FFSMOrderInfoDetail orderInfo) {
        ((PayPresenter) presenter).getPayTypes("174", "10", payInfo);
    }

    @Override
    public void onPayInfoError(int errCode, String msg) {
        LoadingUtils.dismiss();
        ToastUtils.show(context, msg);
    }

    @Override
    public void onPayTypes(ArrayList<BaseCSItem> pays, PayInfo payInfo) {
        // The first payment type whose title contains the channel's label is used; if none
        // matches, the flow stops with a "no payment method" toast.
        if ("wechat".equals(payChannel)) {
            BaseCSItem wxPay = null;
            for (BaseCSItem item : pays) {
                if (item.getTitle().contains("微信支付")) {
                    wxPay = item;
                    break;
                }
            }
            // WeChat creates the order at once; the result comes back in onWxPayOrder.
            if (wxPay != null) {
                ((PayPresenter) presenter).createPayOrder(payInfo.getOrder_title(), wxPay.getPaytype(), payInfo.getBusiness_types(), String.valueOf(payInfo.getRelation()), payInfo.getMoney(), payInfo.getPrice(), "https://www.fortune.example/", payInfo.getOrder_sn());
            } else {
                LoadingUtils.dismiss();
                ToastUtils.show(context, "没有找到支付方式");
            }
        } else if ("alipay".equals(payChannel)) {
            BaseCSItem baseCSItem = null;
            for (BaseCSItem item : pays) {
                if (item.getTitle().contains("支付宝支付")) {
                    baseCSItem = item;
                    break;
                }
            }
            if (baseCSItem != null) {
                // Alipay waits for the permission dispatcher; the order is created later by
                // retryPay, which reads these two fields.
                pendingPayInfo = payInfo;
                alipayType = baseCSItem.getPaytype();
                WebActivityPermissionsDispatcher.requestWithPermissionCheck(this);
            } else {
                LoadingUtils.dismiss();
                ToastUtils.show(context, "没有找到支付方式");
            }
        }
    }

    @Override
    public void onPayTypesError(int errCode, String msg) {
        LoadingUtils.dismiss();
        ToastUtils.show(context, msg);
    }

    /**
     * The dialog is kept in a field so dismissPermissionDialog can close it, and it is not shown
     * once the activity is finishing.
     */
    public void showRationaleForPermission(final permissions.dispatcher.PermissionRequest request) {
        permissionDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.s_some_permission_need_your_granted)).setPositiveButton(getString(R.string.s_confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                request.proceed();
            }
        }).setNegativeButton(getString(R.string.s_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                request.cancel();
            }
        }).create();
        if (!isFinishing()) {
            permissionDialog.show();
        }
    }

    /**
     * Cannot be dismissed by tapping outside; the negative button finishes this activity, the
     * positive one runs the permission check again.
     */
    public void showPermissionExplanation() {
        new AlertDialog.Builder(this).setTitle("权限说明").setCancelable(false).setMessage("本应用需要部分必要的权限，如果不授予可能会影响正常使用！").setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setPositiveButton("赋予权限", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebActivityPermissionsDispatcher.requestWithPermissionCheck(WebActivity.this);
            }
        }).create().show();
    }

    public void showPermissionRequestDialog() {

    }

    public void showPermissionRatoinale() {
        showPermissionExplanation();
    }

    /**
     * Closes the rationale dialog if it is showing, then always attempts the pending Alipay order.
     */
    public void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        retryPay();
    }

    /**
     * Does nothing until onPayTypes has stored both the pay info and the Alipay type.
     */
    public void retryPay() {
        if (pendingPayInfo != null && !TextUtils.isEmpty(alipayType)) {
            ((PayPresenter) presenter).createPayOrder(pendingPayInfo.getOrder_title(), alipayType, pendingPayInfo.getBusiness_types(), String.valueOf(pendingPayInfo.getRelation()), pendingPayInfo.getMoney(), pendingPayInfo.getPrice(), "https://www.fortune.example/", pendingPayInfo.getOrder_sn());
        }
    }

    @Override
    public void onAlipayOrder(final String payInfo, final String orderSn) {
        LoadingUtils.dismiss();
        new OrderPayer().pay(this, payInfo, new OrderPayCallback() {
            @Override
            public void onSuccess(String channel, Map<String, String> payExt, String extJson) {
                // Re-checks at step 1 so that onOrderStatus polls rather than restarting the
                // coupon and pay-info chain.
                LoadingUtils.show(WebActivity.this, "订单支付状态确认中", true);
                ((PayPresenter) presenter).checkOrderStatus(orderSn, 1);
            }

            @Override
            public void onFailed(String channel) {
                ToastUtils.show(WebActivity.this, "支付失败");
            }
        });
    }

    @Override
    public void onWxPayOrder(WxPayBean bean) {
        LoadingUtils.dismiss();
        // Releases any earlier pay API before creating one for this order's app id; the result
        // arrives later through EventBus in wxPayResult.
        releasePayApi();
        wxPayApi = new WxPayApi(this, bean.getAppid());
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackageX();
        req.nonceStr = bean.getNoncestr();
        // PayReq keeps the timestamp as a string, so the number from the bean is converted.
        req.timeStamp = String.valueOf(bean.getTimestamp());
        req.sign = bean.getSign();
        wxPayApi.pay(req);
    }

    @Override
    public void onPaymentError(int errCode, String msg) {
        LoadingUtils.dismiss();
        ToastUtils.show(context, msg);
    }

    @Override
    public void onCoupons(CouponSelectData couponSelectData, FFSMOrderInfoDetail order, String... payType) {
        // A coupon found by the server is applied first; without one, the flow goes straight to
        // pay info, passing payType through unchanged.
        if (couponSelectData != null && couponSelectData.getFind() != null) {
            ((PayPresenter) presenter).useCoupon(order.getOrder_sn(), couponSelectData.getFind().getCode(), order, payType);
        } else {
            ((PayPresenter) presenter).getPayInfo(order.getOrder_sn(), order);
        }
    }

    /**
     * Re-checks at step -5: status 1 runs the success path, otherwise onOrderStatus fetches pay
     * info without asking for coupons again.
     */
    @Override
    public void onCouponUsed(FFSMOrderInfoDetail order, String... payType) {
        ((PayPresenter) presenter).checkOrderStatus(order.getOrder_sn(), -5);
    }

    /**
     * A failed coupon does not stop the payment; the flow continues without a coupon.
     */
    @Override
    public void onCouponError(int errCode, String msg, final FFSMOrderInfoDetail order, String... payType) {
        ((PayPresenter) presenter).getPayInfo(order.getOrder_sn(), order);
    }

    @Override
    public void onRequestComplete() {

    }

    /**
     * Can be called repeatedly; the null assignment stops a second release of the same instance.
     */
    private void releasePayApi() {
        if (wxPayApi != null) {
            wxPayApi.release();
            wxPayApi = null;
        }
    }

    /**
     * Delivered on the main thread; the pay API is released first because the result ends this
     * WeChat payment attempt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(CommonBean commonBean) {
        releasePayApi();
        // 15: paid, 16: failed, 17: cancelled
        switch (commonBean.getType()) {
            case 15:
                // Without an order number there is nothing to re-check, so the success event is
                // ignored.
                if (!TextUtils.isEmpty(orderSn)) {
                    LoadingUtils.show(this, "订单支付状态确认中", true);
                    ((PayPresenter) presenter).checkOrderStatus(orderSn, 1);
                }
                break;
            case 16:
                ToastUtils.showRes(this, R.string.s_pay_failed);
                break;
            case 17:
                ToastUtils.showRes(this, R.string.s_pay_cancel);
                break;
            default:
                break;
        }
    }

    protected PayPresenter buildPresenter() {
        return new PayPresenter();
    }

    /**
     * Forwards the result to the permission dispatcher so it can run the matching grant or denial
     * handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WebActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Only the browser, copy-link and refresh entries are handled here, all acting on currentUrl
     * or the fragment; the other media cause no action in this method.
     */
    @Override
    public void onItemClick(ShareItem shareItem) {
        if (shareItem.getShareMedia() == SHARE_MEDIA.OPEN_IN_BROWSER) {
            BrowserUtils.open(context, currentUrl);
        } else if (shareItem.getShareMedia() == SHARE_MEDIA.COPY_LINK) {
            ClipboardUtils.copy(context, currentUrl);
            ToastUtils.show(context, "复制成功");
        } else if (shareItem.getShareMedia() == SHARE_MEDIA.REFRESH) {
            if (webFragment != null) {
                webFragment.reload();
            }
        }
    }
}
