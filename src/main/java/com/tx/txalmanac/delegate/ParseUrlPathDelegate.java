/*
 * Takes a link from the launch intent or from the clipboard and opens it through
 * DeepLinkRouter.openCsItem, wrapped in a BaseCSItem. Links under the order-list path are held in
 * pendingLoginUrl while the user is logged out, a login is started through LoginDelegate, and
 * onLoginSuccess later opens the held link. Each link that actually opens is remembered in
 * lastUrl. A caller marks a payment with onPayFinished, and the next handlePayResult carrying a
 * pay result type reopens lastUrl once.
 */
package com.tx.txalmanac.delegate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.CommonBean;
import com.tx.txalmanac.utils.DeepLinkRouter;

/**
 * 主页面收到的链接（启动 intent 或剪贴板里的口令链接）交给 DeepLinkRouter 打开。
 * 需要登录的链接在未登录时先记下，登录成功后再打开；支付结果回来后重新打开发起支付的页面。
 */
public class ParseUrlPathDelegate {
    /**
     * Prefix used both to find a link in clipboard text and, with the order-list path appended, to
     * decide which links need login.
     */
    private static final String SCHEME = "txhl://";

    private final Context context;
    /** 等待登录后打开的链接。 */
    private String pendingLoginUrl;
    /** 最近打开的链接（支付结果回来时重新打开）。 */
    private String lastUrl;
    /**
     * Set by onPayFinished and cleared by every handlePayResult call, so a pay result reopens the
     * page only when it follows a marked payment.
     */
    private boolean payFinished;

    public ParseUrlPathDelegate(Context context) {
        this.context = context;
    }

    /**
     * When fromClipboard is true, uriString is ignored and the link comes from the clipboard
     * instead; a null or empty link does nothing.
     */
    public void parse(Context ctx, String uriString, boolean fromClipboard) {
        String url = uriString;
        if (fromClipboard) {
            url = readClipboardLink(ctx);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        open(ctx, url);
    }

    /**
     * Also called from onLoginSuccess and handlePayResult; the login branch returns before lastUrl
     * is set, so a held link is remembered only once it really opens.
     */
    private void open(Context ctx, String url) {
        if (needsLogin(url) && !LoginManager.getInstance().isLogin()) {
            pendingLoginUrl = url;
            LoginDelegate.getInstance().init(ctx);
            LoginDelegate.getInstance().login();
            return;
        }
        lastUrl = url;
        BaseCSItem item = new BaseCSItem();
        item.setUrl(url);
        DeepLinkRouter.openCsItem(ctx, item);
    }

    /** Only the order list needs an account (DeepLinkRouter asks for login there too); reminders are local. */
    private static boolean needsLogin(String url) {
        return url.startsWith(SCHEME + "user/ffsmorder/");
    }

    /** 剪贴板里的 txhl:// 口令链接；取出后清空剪贴板，以免重复打开。 */
    private static String readClipboardLink(Context ctx) {
        ClipboardManager manager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip() || manager.getPrimaryClip() == null
                || manager.getPrimaryClip().getItemCount() == 0) {
            return null;
        }
        CharSequence text = manager.getPrimaryClip().getItemAt(0).getText();
        if (text == null) {
            return null;
        }
        String s = text.toString().trim();
        int start = s.indexOf(SCHEME);
        if (start < 0) {
            return null;
        }
        int end = start;
        while (end < s.length() && !Character.isWhitespace(s.charAt(end))) {
            end++;
        }
        // The clipboard is emptied only after a link is found; text without the scheme stays on
        // the clipboard.
        manager.setPrimaryClip(ClipData.newPlainText("", ""));
        return s.substring(start, end);
    }

    public void onLoginSuccess() {
        // Login is rechecked so a call without a real login keeps the link pending; the field is
        // cleared before open, so a repeated call does nothing.
        if (pendingLoginUrl != null && LoginManager.getInstance().isLogin()) {
            String url = pendingLoginUrl;
            pendingLoginUrl = null;
            open(context, url);
        }
    }

    public void onPayFinished() {
        payFinished = true;
    }

    /** 支付结束后（不论结果）回到发起支付的页面，让页面刷新订单状态。 */
    public void handlePayResult(CommonBean result) {
        // CommonBean also carries the web page's logout (type 2); only 15 paid, 16 failed and 17
        // cancelled are pay results.
        if (result == null || result.getType() < 15 || result.getType() > 17) {
            // A null result or any type outside 15..17 also clears the payment mark, so a later
            // pay result won't reopen the page.
            payFinished = false;
            return;
        }
        // Needs both a marked payment and an earlier opened link; e.g. type 16 after onPayFinished
        // reopens lastUrl, but a second type 16 without a new onPayFinished does nothing.
        if (payFinished && lastUrl != null) {
            payFinished = false;
            open(context, lastUrl);
        }
    }
}
