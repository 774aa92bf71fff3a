/*
 * Computes the status bar height and narrows TabLayout tabs by giving each tab view margins. The
 * tab changes run in a post so the tab views exist before they are changed.
 */
package com.tx.txalmanac.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 状态栏高度与 TabLayout 指示条的左右留白。
 */
public class StatusBarUtils {

    /** 状态栏高度（像素），取不到时按 25dp 计。 */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // The system dimen may be absent, in which case getIdentifier gives 0 and the fallback is
        // used.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        // The fallback is 25dp converted to pixels. For example, at density 3 this gives 75.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, res.getDisplayMetrics());
    }

    /**
     * 给每个 tab 左右留出 leftDip/rightDip 的边距，使下方指示条比 tab 窄。
     */
    public static void setIndicator(final TabLayout tabs, final int leftDip, final int rightDip) {
        // Posting defers the work until after the TabLayout has laid out its tab views. Tabs added
        // after it runs keep their old params.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                // The first child is expected to be the tab strip LinearLayout. If it is not, the
                // method leaves the tabs unchanged.
                if (tabs.getChildCount() == 0 || !(tabs.getChildAt(0) instanceof LinearLayout)) {
                    return;
                }
                LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
                Resources res = tabs.getResources();
                // The dip values are converted to pixels and truncated. For example, 10dip at
                // density 2.75 gives 27px.
                int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, res.getDisplayMetrics());
                int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, res.getDisplayMetrics());
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View child = strip.getChildAt(i);
                    child.setPadding(0, 0, 0, 0);
                    // Width 0 with weight 1 gives every tab an equal share, replacing any previous
                    // params. The margins then shrink each tab, and its indicator, inside that
                    // share.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = left;
                    params.rightMargin = right;
                    child.setLayoutParams(params);
                    child.invalidate();
                }
            }
        });
    }
}
