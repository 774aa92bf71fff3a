/*
 * Field-only holder with neither constructor nor ViewHolder base, so every view field stays null
 * until assigned.
 */
package com.tx.txalmanac.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** 日历页列表：测算用户行。 */
class UserHolder {
    ImageView ivAvatar;
    TextView tvFirstName;
    TextView tvName;
    ImageView ivGender;
    TextView tvDate;
    View viewLine;
    View viewSpace;
    View layoutUserInfo;
    View ivArrowRight;
    View ivExample;
}
