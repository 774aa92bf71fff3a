/*
 * Binds ZXSubFragment's refresh layout and RecyclerView from the given root view, and nulls both
 * again on unbind.
 */
package com.tx.txalmanac.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wnl.manac.R;

public class ZXSubFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ZXSubFragment target;

    public ZXSubFragment_ViewBinding(ZXSubFragment target, View source) {
        super(target, source);

        this.target = target;

        // A missing view, or one of another type, makes the lookup throw with the field named in
        // the message.
        target.mTwinklingRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mTwinklingRefreshLayout'", SmartRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listView_zx, "field 'mListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ZXSubFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call throw instead of clearing the fields
        // twice.
        this.target = null;

        target.mTwinklingRefreshLayout = null;
        target.mListView = null;

        super.unbind();
    }
}
