/*
 * Holds the trend row of the almanac list. It extends AlmanacViewHolder and looks up its views
 * once in the constructor. These are a QushiView, two ConstraintLayout Groups, and label and info
 * TextView pairs for number, color, peach blossom and wealth.
 */
package com.tx.txalmanac.adapter;

import android.support.constraint.Group;
import android.view.View;
import android.widget.TextView;

import com.tx.txalmanac.view.QushiView;
import com.wnl.manac.R;

/**
 * qushi布局
 */
class QushiViewHolder extends AlmanacViewHolder {
        QushiView qushiView;
        /**
         * ConstraintLayout Groups set the visibility of all their referenced views at once, so
         * each section can be shown or hidden as one unit.
         */
        final Group loveGroup;
        final Group fortuneGroup;
        final TextView numberText;
        final TextView numberInfoText;
        final TextView colorText;
        final TextView colorInfoText;
        final TextView peachBlossomText;
        final TextView peachBlossomInfoText;
        final TextView wealthText;
        final TextView wealthInfoText;

        public QushiViewHolder(View itemView) {
            super(itemView);
            qushiView = itemView.findViewById(R.id.qushiView);
            loveGroup = itemView.findViewById(R.id.group_love);
            fortuneGroup = itemView.findViewById(R.id.group_kaiyun);
            numberText = itemView.findViewById(R.id.tv_number);
            numberInfoText = itemView.findViewById(R.id.tv_number_info);
            colorText = itemView.findViewById(R.id.tv_color);
            colorInfoText = itemView.findViewById(R.id.tv_color_info);
            peachBlossomText = itemView.findViewById(R.id.tv_taohua);
            peachBlossomInfoText = itemView.findViewById(R.id.tv_taohua_info);
            wealthText = itemView.findViewById(R.id.tv_zhuanyun_caiwei);
            wealthInfoText = itemView.findViewById(R.id.tv_zhuanyun_caiwei_info);
        }
    }
