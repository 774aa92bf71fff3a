/*
 * Builds a horizontal row of equal-width text tabs from a list of tab beans and marks one tab as
 * current by its colors. setTabs rebuilds the views and reapplies the current index. A click calls
 * setCurrentTab, then notifies the click listener and the selected listener, in that order.
 * currentTab survives rebuilds, clamped to the new last index.
 */
package com.tx.txalmanac.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tx.txalmanac.bean.TabBean;
import com.tx.txalmanac.callback.OnTabSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 一排等宽的文字标签，选中的标签红底白字，其余浅红底红字。点击标签切换并回调。
 */
public class TabLayout extends LinearLayout {
    /** 标签点击（日历页运势标签使用）。 */
    public interface OnTabClickListener {
        void onClick(int index);
    }

    private static final int COLOR_SELECTED = 0xFFE35C57;
    private static final int COLOR_NORMAL = 0xFFFFEFEE;

    /**
     * Parallel to the child views, index for index; setCurrentTab walks this list to recolor the
     * tabs.
     */
    private final List<TextView> tabViews = new ArrayList<>();
    private int currentTab;
    private OnTabClickListener onTabClickListener;
    private OnTabSelectedListener onTabSelectedListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabs(List<TabBean> tabs) {
        // Old tabs are cleared first, so a null list leaves the layout empty; currentTab keeps its
        // value.
        removeAllViews();
        tabViews.clear();
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            // Captured per tab, so each click handler reports its own position.
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(tabs.get(i).getTitle());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            tv.setPadding(0, pad, 0, pad);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                    if (onTabClickListener != null) {
                        onTabClickListener.onClick(index);
                    }
                    if (onTabSelectedListener != null) {
                        onTabSelectedListener.onTabSelected(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally among the tabs, whatever the title
            // lengths.
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tabViews.add(tv);
        }
        // Example: a current index of 4 with three new tabs becomes 2; an empty list gives 0,
        // which colors nothing.
        setCurrentTab(Math.min(currentTab, Math.max(0, tabViews.size() - 1)));
    }

    public void setCurrentTab(int index) {
        // Stored without a range check; an index outside the tabs leaves every tab in the
        // unselected colors.
        currentTab = index;
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tv = tabViews.get(i);
            boolean selected = i == index;
            tv.setBackgroundColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tv.setTextColor(selected ? Color.WHITE : COLOR_SELECTED);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }
}
