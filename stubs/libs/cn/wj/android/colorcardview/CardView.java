package cn.wj.android.colorcardview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for ColorCardView's cn.wj.android.colorcardview.CardView (a CardView with a coloured
 * shadow): here the support library's CardView, with its usual shadow.
 */
public class CardView extends android.support.v7.widget.CardView {

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
