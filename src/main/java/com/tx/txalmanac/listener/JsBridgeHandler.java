package com.tx.txalmanac.listener;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 网页通过 JS 桥请求分享时交给宿主页面处理。
 * name 为动作名（如 "setShare" 只保存分享配置），其余参数为标题、副标题、链接和缩略图。
 */
public interface JsBridgeHandler {
    void onCall(String name, String title, String subtitle, String url, String thumb, CallBackFunction callBackFunction);
}
