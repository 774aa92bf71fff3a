/*
 * Binds DataUpgradeActivity's progress bar from the given view by id when constructed, and clears
 * that field on unbind. A second unbind throws IllegalStateException because the activity
 * reference has already been set to null.
 */
package com.tx.txalmanac;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.tx.txalmanac.activity.BaseActivity_ViewBinding;
import com.wnl.manac.R;

public class DataUpgradeActivity_ViewBinding extends BaseActivity_ViewBinding {
    private DataUpgradeActivity activity;

    public DataUpgradeActivity_ViewBinding(DataUpgradeActivity dataUpgradeActivity, View view) {
        super(dataUpgradeActivity, view);
        this.activity = dataUpgradeActivity;
        // findRequiredViewAsType throws if the view is missing or of another type, so the layout
        // must contain progressbar_data_upgrade as a ProgressBar.
        dataUpgradeActivity.mPbDataUpgrade = Utils.findRequiredViewAsType(view, R.id.progressbar_data_upgrade, "field 'mPbDataUpgrade'", ProgressBar.class);
    }

    @Override // com.tx.txalmanac.activity.BaseActivity_ViewBinding, butterknife.Unbinder
    public void unbind() {
        DataUpgradeActivity dataUpgradeActivity = this.activity;
        if (dataUpgradeActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            dataUpgradeActivity.mPbDataUpgrade = null;
            super.unbind();
        }
    }
}
