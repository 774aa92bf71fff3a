/*
 * Binds Calendar2Fragment's list, header date text, today layout, today icon and add icon from the
 * root view; findRequiredView throws if the layout lacks one of these ids. unbind clears the same
 * fields, throws on a second call, and then calls the base unbind so the chain is released once.
 */
package com.tx.txalmanac.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.wnl.manac.R;

/**
 * Calendar2Fragment的控件绑定：列表、头部日期、今天和添加按钮（点击由页面自己设置）
 */
public class Calendar2Fragment_ViewBinding extends BaseFragment_ViewBinding {

    private Calendar2Fragment target;

    public Calendar2Fragment_ViewBinding(Calendar2Fragment target, View source) {
        super(target, source);
        this.target = target;

        target.mLv = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mLv'", ListView.class);
        target.mTvAlmanacTime = Utils.findRequiredViewAsType(source, R.id.tv_header_time, "field 'mTvAlmanacTime'", TextView.class);
        target.mLayoutToday = Utils.findRequiredView(source, R.id.layout_today, "field 'mLayoutToday'");
        target.mIvToday = Utils.findRequiredViewAsType(source, R.id.iv_today, "field 'mIvToday'", ImageView.class);
        target.mIvAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'mIvAdd'", ImageView.class);
    }

    @Override
    public void unbind() {
        Calendar2Fragment target = this.target;
        // The local copy keeps the fields reachable after this.target is nulled; a repeated unbind
        // fails here before touching anything.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLv = null;
        target.mTvAlmanacTime = null;
        target.mLayoutToday = null;
        target.mIvToday = null;
        target.mIvAdd = null;

        super.unbind();
    }
}
