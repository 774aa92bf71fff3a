/*
 * Butter Knife binding that fills the dialog's three TextView fields from the inflated view and
 * sets them back to null on unbind. Unbind can only succeed once.
 */
package com.tx.txalmanac.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wnl.manac.R;

public class WhiteSettingDialog_ViewBinding implements Unbinder {
    private WhiteSettingDialog target;

    public WhiteSettingDialog_ViewBinding(WhiteSettingDialog target, View source) {
        this.target = target;

        // Butter Knife's required lookup throws if the id is absent or the view is not a TextView,
        // so a layout mismatch fails right here.
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    }

    @Override
    public void unbind() {
        WhiteSettingDialog target = this.target;
        // A second unbind throws here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvHint = null;
        target.tvCancel = null;
        target.tvConfirm = null;
    }
}
