/*
 * Holds four integer drawable resource identifiers that serve as icons for share targets in the
 * share library.
 */
package com.dh.mysharelib;

public final class ShareIconIds {
  public static final int icon_qq=2131493103;

  public static final int icon_qzone=2131493104;

  public static final int icon_weixin=2131493188;

  public static final int icon_wx_circle=2131493191;
}
