/*
 * Declares an empty final class with no constants or methods.
 */
package com.dh.txhlappwidget;

public final class AppWidgetIds {
}
