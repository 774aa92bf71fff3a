/*
 * Row holder for the home list's add-module entry; it looks up its clickable view once, when the
 * row is created.
 */
package com.tx.txalmanac.adapter;

import android.view.View;

import com.wnl.manac.R;

/** 首页“添加模块”行。 */
class AddModuleHolder extends BaseHolder {
    View tvAddModule;

    AddModuleHolder(View itemView) {
        super(itemView);
        tvAddModule = itemView.findViewById(R.id.tv_add_module);
    }
}
