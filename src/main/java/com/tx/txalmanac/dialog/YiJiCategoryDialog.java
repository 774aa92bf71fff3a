/*
 * Dialog that closes when tapped outside and shows a question built from four string resources
 * joined in order. In setupWindow, only the third resource gets the title-bar color and a pixel
 * text size taken from a dimension resource.
 */
package com.tx.txalmanac.dialog;

import android.content.Context;
import android.text.Spannable;
import android.widget.TextView;

import butterknife.BindView;

import com.dh.commonutilslib.CommonUtils;
import com.wnl.manac.R;

public class YiJiCategoryDialog extends BaseDialogResetWidth {
    @BindView(R.id.tv_dialog_question)
    TextView tvQuestion;

    public YiJiCategoryDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_yijicategory;
    }

    @Override
    public void setupWindow() {
        setCanceledOnTouchOutside(true);
        String paragraph1,paragraph2,paragraph3,paragraph4;
        paragraph1=getContext().getString(R.string.s_yiji_category_question_subtitle3);
        paragraph2=getContext().getString(R.string.s_yiji_category_question_subtitle4);
        paragraph3=getContext().getString(R.string.s_yiji_category_question_subtitle5);
        paragraph4=getContext().getString(R.string.s_yiji_category_question_subtitle6);
        // The third paragraph gets the title color and a larger text size
        int startindex=paragraph1.length()+paragraph2.length();
        // Example: if the first three strings are 10, 12 and 8 characters long, startindex is 22
        // and Endindex is 30, so the span covers only the third string.
        int Endindex=paragraph3.length()+startindex;
        // getDimensionPixelSize returns pixels, so the size passed to the span is already
        // converted from the dimension resource.
        Spannable spannable= CommonUtils.getColorSizeSpan(paragraph1+paragraph2+paragraph3+paragraph4
                ,getContext().getResources().getColor(R.color.c_title_bar),getContext().getResources().getDimensionPixelSize(R.dimen.d_yijicategory_dialog_qqgroup),startindex,Endindex);
        tvQuestion.setText(spannable);
    }
}
