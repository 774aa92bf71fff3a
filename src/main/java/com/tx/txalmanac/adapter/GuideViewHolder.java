/*
 * Holds a guide page view and looks up its banner ImageView on the first getBannerView call. It
 * keeps that reference for later binds.
 */
package com.tx.txalmanac.adapter;

import android.view.View;
import android.widget.ImageView;

import com.wnl.manac.R;

class GuideViewHolder {
        final GuidePagerAdapter adapter;
        private View itemView;
        //banner
        private ImageView bannerView;

        GuideViewHolder(GuidePagerAdapter adapter, View itemView) {
            this.adapter = adapter;
            this.itemView = itemView;
        }

        ImageView getBannerView() {
            // The lookup runs once per holder. Cached views skip it when rebound.
            if (bannerView == null) {
                bannerView = itemView.findViewById(R.id.bootpage_banner);
            }
            return bannerView;
        }
    }
