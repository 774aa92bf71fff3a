/*
 * Holds integer string resource identifiers that the share code uses for target names and result
 * toasts. QqShareSuccessTask shows s_share_success, QqShareErrorTask puts s_share_failed before an
 * error message, and WxShareHandler shows s_un_isWXAppInstalled and s_un_support_friends.
 */
package com.dh.mysharelib;

public final class ShareStringIds {
  public static final int qq=2131623997;

  public static final int qzone=2131623998;

  public static final int s_share_cancel=2131624063;

  public static final int s_share_failed=2131624065;

  public static final int s_share_success=2131624070;

  public static final int s_un_install_wx=2131624078;

  public static final int s_un_isWXAppInstalled=2131624079;

  public static final int s_un_support_friends=2131624080;

  public static final int s_un_support_wx_pay=2131624081;

  public static final int wx=2131624123;

  public static final int wx_friends=2131624124;
}
