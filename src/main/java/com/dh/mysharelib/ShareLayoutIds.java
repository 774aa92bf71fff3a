/*
 * Holds two integer layout resource identifiers: one for the share window and one for its list
 * items.
 */
package com.dh.mysharelib;

public final class ShareLayoutIds {
  public static final int item_share=2131427571;

  public static final int layout_share_window=2131427631;
}
