/*
 * Two kinds; BaseShareConfig defaults to LINK.
 */
package com.dh.mysharelib.share;

/**
 * 分享内容的类型：网页链接，或一张本地图片。
 */
public enum SHARE_TYPE {
    LINK, IMAGE
}
