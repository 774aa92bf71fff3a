/*
 * The constants follow the left, top, right, bottom order of TextView's compound drawable setters.
 */
package com.dh.commonutilslib.enums;

/**
 * TextView 复合图片的位置。
 */
public enum DrawablePosition {
    LEFT, TOP, RIGHT, BOTTOM
}
