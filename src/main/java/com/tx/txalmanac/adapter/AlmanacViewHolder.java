/*
 * Caches, once per inflated row, the views a bound almanac row needs: a round chart view, work,
 * love and money text, lucky colour, position and number values with their titles, a time label,
 * title and comment pairs for love, work and wealth, and ten plain views named by position. All
 * fields are filled in the constructor and then only read by the code that binds the row.
 * MonthYsViewHolder extends this class, so its layout must carry the same ids or those fields stay
 * null.
 */
package com.tx.txalmanac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tx.txalmanac.view.YsRoundView;
import com.wnl.manac.R;

class AlmanacViewHolder extends RecyclerView.ViewHolder {

    public YsRoundView roundView;
    public TextView workYunText, loveYunText, moneyYunText, luckyColorText, luckyPositionText, luckyNumberText, luckyNumberTitleText, luckyColorTitleText, luckyPositionTitleText;
    //time
    public TextView timeText;


    public final TextView loveCommentText;
    public final TextView loveTitleText;

    public final TextView workCommentText;
    public final TextView workTitleText;

    public final TextView wealthCommentText;
    public final TextView wealthTitleText;

    /**
     * The ten position views are package-private, unlike the text fields, so only code in this
     * package can reach them.
     */
    View leftView;
    View middle1View;
    View middle2View;
    View rightView;
    View top1View;
    View top2View;
    View top3View;
    View bottom1View;
    View bottom2View;
    View bottom3View;
    /**
     * Every lookup runs once here, so binding reuses these references instead of searching the
     * view tree on each scroll; an id absent from root leaves its field null.
     */
    public AlmanacViewHolder(View root) {
        super(root);

        roundView=root.findViewById(R.id.ysRoundView);

        workYunText=root.findViewById(R.id.tv_work_yun);
        loveYunText=root.findViewById(R.id.tv_love_yun);
        moneyYunText=root.findViewById(R.id.tv_money_yun);

        luckyColorText=root.findViewById(R.id.tv_lucky_color);
        luckyPositionText=root.findViewById(R.id.tv_lucky_position);
        luckyNumberText=root.findViewById(R.id.tv_lucky_number);

        luckyNumberTitleText=root.findViewById(R.id.tv_lucky_number_title);
        luckyColorTitleText=root.findViewById(R.id.tv_lucky_color_title);
        luckyPositionTitleText=root.findViewById(R.id.tv_lucky_position_title);

        timeText=root.findViewById(R.id.tv_time);

        loveCommentText=root.findViewById(R.id.tv_love_comment);
        loveTitleText=root.findViewById(R.id.tv_love_title);

        workCommentText=root.findViewById(R.id.tv_work_comment);
        workTitleText=root.findViewById(R.id.tv_work_title);

        wealthCommentText=root.findViewById(R.id.tv_caifu_comment);
        wealthTitleText = root.findViewById(R.id.tv_caifu_title);

        leftView=root.findViewById(R.id.view_left);
        middle1View=root.findViewById(R.id.view_middle1);
        middle2View=root.findViewById(R.id.view_middle2);
        rightView=root.findViewById(R.id.view_right);


        top1View=root.findViewById(R.id.view_top1);
        top2View=root.findViewById(R.id.view_top2);
        top3View=root.findViewById(R.id.view_top3);

        bottom1View=root.findViewById(R.id.view_bottom1);
        bottom2View=root.findViewById(R.id.view_bottom2);
        bottom3View=root.findViewById(R.id.view_bottom3);

    }
}
