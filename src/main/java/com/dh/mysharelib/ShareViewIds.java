/*
 * Holds four integer view identifiers for the share window's list, its cancel button, and each
 * item's icon and name.
 */
package com.dh.mysharelib;

public final class ShareViewIds {
  public static final int iv_share_icon=2131296578;

  public static final int recyclerView_share=2131296868;

  public static final int tv_share_cancel=2131297309;

  public static final int tv_share_name=2131297311;
}
