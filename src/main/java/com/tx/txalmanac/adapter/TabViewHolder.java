/*
 * Holds the row's TabLayout from this app's view package, found once in the constructor.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tx.txalmanac.view.TabLayout;
import com.wnl.manac.R;

class TabViewHolder extends RecyclerView.ViewHolder {

    final TabLayout tabLayout;

    public TabViewHolder(View root) {
        super(root);
        tabLayout=root.findViewById(R.id.tabLayout);
    }
}
