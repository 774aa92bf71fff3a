/*
 * Butter Knife binding for the question TextView. It assigns the view at construction and clears
 * it once on unbind.
 */
package com.tx.txalmanac.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wnl.manac.R;

public class YiJiCategoryDialog_ViewBinding implements Unbinder {
    private YiJiCategoryDialog target;

    public YiJiCategoryDialog_ViewBinding(YiJiCategoryDialog target, View source) {
        this.target = target;

        // Throws if the layout lacks the id or the view is not a TextView.
        target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_dialog_question, "field 'tvQuestion'", TextView.class);
    }

    @Override
    public void unbind() {
        YiJiCategoryDialog target = this.target;
        // Calling unbind twice throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvQuestion = null;
    }
}
