/*
 * Handles taps on a guide page: it reads the page position from the view's itemView_tag and opens
 * the matching BaseCSItem through DeepLinkRouter.
 */
package com.tx.txalmanac.adapter;

import android.view.View;

import com.tx.txalmanac.utils.DeepLinkRouter;
import com.wnl.manac.R;

class GuideItemClickListener implements View.OnClickListener {
        final GuidePagerAdapter adapter;

    GuideItemClickListener(GuidePagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            // GuidePagerAdapter rewrites this tag on each instantiate, so the position matches the
            // item currently shown.
            int position = (int) view.getTag(R.id.itemView_tag);
            //跳转到对应活动
            DeepLinkRouter.openCsWebItem(adapter.context, adapter.items.get(position), "测算");
        }
    }
