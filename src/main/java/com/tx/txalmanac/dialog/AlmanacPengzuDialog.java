/*
 * Shows a centred dialog with a title and one text row per YiBean, each written as name, a
 * full-width colon and value. Rows marked selected use the theme colour and the others dark grey.
 * setupWindow binds the title and row container and wires the two buttons; the 查吉日 button
 * dismisses before calling AlmanacCallback.onYiJiClick. setThemeColor recolours the title at once
 * but affects only rows built by later setData calls, so it should come before setData.
 */
package com.tx.txalmanac.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tx.txalmanac.bean.AlmanacSelectedResult;
import com.tx.txalmanac.callback.AlmanacCallback;
import com.wnl.manac.R;

import java.util.List;

/**
 * 黄历条目说明对话框：标题加若干“名称：解释”，底部“查吉日”进入吉日查询（交给AlmanacCallback.onYiJiClick）。
 * 主题色red/green决定标题颜色。
 */
public class AlmanacPengzuDialog extends BaseDialogResetWidth {

    TextView mTvTitle;
    LinearLayout mLayoutItems;
    private AlmanacCallback callback;
    /**
     * Read by setData when colouring selected rows.
     */
    private int themeColor = 0xff3aa55d;

    public AlmanacPengzuDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_almanac_pengzu;
    }

    @Override
    public void setupWindow() {
        setCanceledOnTouchOutside(true);
        mTvTitle = (TextView) findViewById(R.id.tv_pengzu_title);
        mLayoutItems = (LinearLayout) findViewById(R.id.layout_pengzu_items);
        findViewById(R.id.tv_pengzu_yiji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onYiJiClick();
                }
            }
        });
        findViewById(R.id.tv_pengzu_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCallback(AlmanacCallback callback) {
        this.callback = callback;
    }

    public void setThemeColor(String color) {
        // Any value other than "red", including null, falls back to the default colour.
        themeColor = "red".equals(color) ? 0xffe35c57 : 0xff3aa55d;
        mTvTitle.setTextColor(themeColor);
    }

    /**
     * Each call clears the previous rows first; a null list leaves only the title, and a null
     * value prints as nothing after the colon.
     */
    public void setData(List<AlmanacSelectedResult.YiBean> list, String title) {
        mTvTitle.setText(title);
        mLayoutItems.removeAllViews();
        if (list == null) {
            return;
        }
        for (AlmanacSelectedResult.YiBean bean : list) {
            TextView item = new TextView(getContext());
            item.setText(bean.getName() + "：" + (bean.getValue() == null ? "" : bean.getValue()));
            item.setTextColor(bean.isSelected() ? themeColor : Color.DKGRAY);
            // setTextSize takes sp by default, while setPadding below takes raw pixels.
            item.setTextSize(15);
            item.setPadding(0, 12, 0, 12);
            mLayoutItems.addView(item);
        }
    }
}
