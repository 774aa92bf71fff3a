package com.tx.txalmanac.fragment;


/**
 * 讲堂页面标识：网页Fragment用本类的类名作为action，决定是否一打开就加载网页。
 * 内容页沿用WebViewFragment。
 */
public class LectureFragment extends WebViewFragment {
}
