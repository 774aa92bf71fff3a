/*
 * Shows YiBean names as selectable tags. Selected items get red text, with a red-style background
 * when the color is "red" and a green-style one for any other value. Unselected items get the
 * global color and the unselected shape. Taps go to an optional ShareCallback, with the item
 * position stored as the tapped view's tag.
 */
package com.tx.txalmanac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dh.mysharelib.callback.ShareCallback;
import com.tx.txalmanac.bean.AlmanacSelectedResult;
import com.wnl.manac.R;

import java.util.List;

public class YiAdapter extends BaseAdapter {
    private Context context;
    List<AlmanacSelectedResult.YiBean> yiList;
    ShareCallback shareCallback;

    /**
     * The constructor always overwrites this default. A null color takes the green branch, since
     * "red".equals(null) is false.
     */
    private String color = "green";

    public YiAdapter(Context context, List<AlmanacSelectedResult.YiBean> yiList, String color) {
        this.yiList = yiList;
        this.context = context;
        this.color = color;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    @Override
    public int getCount() {
        return yiList == null ? 0 : yiList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so rows are identified only through the position tag set in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YiViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new YiViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yj, null);
            viewHolder.yiText = convertView.findViewById(R.id.tv_yj);
            // Attached once at inflate time; it reads the shareCallback field at tap time, so a
            // later setShareCallback still applies.
            viewHolder.yiText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareCallback != null) {
                        shareCallback.onItemClick(v);
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (YiViewHolder) convertView.getTag();
        }
        // Refreshed on every bind because a recycled row may have held another position.
        viewHolder.yiText.setTag(position);
        viewHolder.yiText.setText(yiList.get(position).getName());
        // Both branches set the background and text color, because a recycled row otherwise keeps
        // the previous item's look.
        if (yiList.get(position).isSelected()) {
            if ("red".equals(color)) {
                viewHolder.yiText.setBackgroundResource(R.drawable.shape_dialog_yj_selected);
            } else {
                viewHolder.yiText.setBackgroundResource(R.drawable.shape_dialog_yj_selected_green);
            }
            // Selected text is red whichever background color was chosen.
            viewHolder.yiText.setTextColor(context.getResources().getColor(R.color.c_common_red));
        } else {
            viewHolder.yiText.setBackgroundResource(R.drawable.shape_dialog_yj_unselected);
            viewHolder.yiText.setTextColor(context.getResources().getColor(R.color.c_global_color));
        }
        return convertView;
    }
}
