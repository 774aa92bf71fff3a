/*
 * Caches the views of a profile row, all looked up once in the constructor: avatar, gender icon,
 * first name, name and date text, two dividers, the user info block, a right arrow and an example
 * icon.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wnl.manac.R;

class ProfileViewHolder extends RecyclerView.ViewHolder {
    /**
     * Only these two icons are final; the other fields are left non-final and package-private for
     * the binding code.
     */
    final ImageView arrowRightIcon;
    final ImageView exampleIcon;
    ImageView avatarImage, genderIcon;
    TextView firstNameText, nameText, dateText;
    View divider1View,divider2View;
    View userInfoLayout;
    public ProfileViewHolder(View root) {
        super(root);

        avatarImage=root.findViewById(R.id.iv_avatar);
        firstNameText=root.findViewById(R.id.tv_first_name);
        nameText=root.findViewById(R.id.tv_name);
        genderIcon=root.findViewById(R.id.iv_user_gender);
        dateText=root.findViewById(R.id.tv_date);
        divider1View=root.findViewById(R.id.view111);
        divider2View=root.findViewById(R.id.view2);
        userInfoLayout=root.findViewById(R.id.layout_user_info);
        arrowRightIcon=root.findViewById(R.id.iv_arrow_right);
        exampleIcon=root.findViewById(R.id.iv_example);
    }
}
