/*
 * Holds one integer resource identifier constant for the common utilities package.
 */
package com.dh.commonutilslib;

public final class CommonIds {
  public static final int id=2131297356;
}
