/*
 * Binds HomeFragment's list, today layout and header date text, and routes taps on the today
 * layout through a debouncing listener to target.onClick. todayView is kept only so that unbind
 * can remove that listener. unbind clears the fields and the listener and then calls the base
 * unbind; a second call throws.
 */
package com.tx.txalmanac.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wnl.manac.R;

/**
 * HomeFragment的控件绑定：列表、今天按钮（点击回到今天）、头部日期
 */
public class HomeFragment_ViewBinding extends BaseFragment_ViewBinding {

    private HomeFragment target;
    private View todayView;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        super(target, source);
        this.target = target;

        target.mRv = Utils.findRequiredViewAsType(source, R.id.recyclerView_container, "field 'mRv'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.layout_today, "field 'mLayoutToday' and method 'onClick'");
        target.mLayoutToday = view;
        todayView = view;
        // DebouncingOnClickListener drops a tap that arrives right after another one, so rapid
        // taps do not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvAlmanacTime = Utils.findRequiredViewAsType(source, R.id.tv_header_time, "field 'mTvAlmanacTime'", TextView.class);
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRv = null;
        target.mLayoutToday = null;
        target.mTvAlmanacTime = null;

        // Removing the listener drops the reference to the fragment that the view held through it.
        todayView.setOnClickListener(null);
        todayView = null;

        super.unbind();
    }
}
