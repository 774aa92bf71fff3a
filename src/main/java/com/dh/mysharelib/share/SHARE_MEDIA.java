/*
 * Share targets that ShareItem and WeiboShareHandler use to pick a destination.
 */
package com.dh.mysharelib.share;

/**
 * 功能 分享平台
 */

public enum SHARE_MEDIA {
    SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE,WEIXIN_IMG,OPEN_IN_BROWSER,COPY_LINK,REFRESH
}
