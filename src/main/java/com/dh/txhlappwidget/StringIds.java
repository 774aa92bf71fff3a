/*
 * String resource id for the weather widget title, read through Context.getString.
 */
package com.dh.txhlappwidget;

public final class StringIds {
  public static final int weatherTitleString = 2131623971;
}
