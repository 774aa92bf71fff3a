/*
 * Holds one integer layout resource identifier constant for the common utilities package.
 */
package com.dh.commonutilslib;

public final class CommonLayouts {
  public static final int layout=2131427420;
}
