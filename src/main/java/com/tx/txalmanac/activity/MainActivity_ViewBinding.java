/*
 * Binds MainActivity's four layout views into its fields. unbind clears them and then the base
 * bindings.
 */
package com.tx.txalmanac.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.wnl.manac.R;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mBottomBarLayout = Utils.findRequiredViewAsType(source, R.id.main_tab_group, "field 'mBottomBarLayout'", BottomBarLayout.class);
        target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mFrameLayout'", FrameLayout.class);
        target.mLine = Utils.findRequiredView(source, R.id.view, "field 'mLine'");
        target.mBottomItemCs = Utils.findRequiredViewAsType(source, R.id.bottomBarItemCS, "field 'mBottomItemCs'", BottomBarItem.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // unbind may run once per binding; target is nulled here, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBottomBarLayout = null;
        target.mFrameLayout = null;
        target.mLine = null;
        target.mBottomItemCs = null;

        super.unbind();
    }
}
