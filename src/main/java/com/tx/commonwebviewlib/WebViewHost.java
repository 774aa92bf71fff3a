package com.tx.commonwebviewlib;

import com.tx.commonwebviewlib.bean.NavigationBarHandler;

/**
 * 承载 WebViewCommonFragment 的页面实现的回调：地址与标题变化、分享图片、导航栏样式、支付与站内链接。
 */
public interface WebViewHost {

    /** 网页开始加载一个新地址 */
    void onUrlChanged(String url);

    /** 网页标题 */
    void onReceivedTitle(String title);

    /** 可作为分享图的图片地址（网页图标或页面里的图片） */
    void onShareImageUrl(String imageUrl);

    /** 网页通过 setNavigationBar 设置导航栏 */
    void onNavigationBar(NavigationBarHandler handler);

    /** 网页发起微信支付，参数为订单号 */
    void onWechatPay(String orderId);

    /** 网页发起支付宝支付，参数为订单号 */
    void onAlipay(String orderId);

    /** 站内链接（txhl:// 等），由宿主打开 */
    void openUrl(String url);
}
