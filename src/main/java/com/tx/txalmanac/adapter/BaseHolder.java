/*
 * Base RecyclerView holder for home module rows; it looks up the optional menu view once so every
 * subclass shares it.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** 首页模块行的基类；ivMenu 为右上角的“更多”按钮（没有时为 null）。 */
public class BaseHolder extends RecyclerView.ViewHolder {
    public View ivMenu;

    public BaseHolder(View itemView) {
        super(itemView);
        ivMenu = itemView.findViewById(com.wnl.manac.R.id.iv_menu);
    }
}
