/*
 * Adapter for a three-column picker grid of local images with no camera cell. getView inflates
 * each cell once, sets the image height to a third of the usable screen width and keeps an
 * ItemHolder in the view tag for reuse. Each bind shows or hides the selected mark and color
 * filter based on the ImageItem's isSelected flag. Callers keep selectedCount up to date through
 * incrementSelected and decrementSelected. animateSelect refreshes a single cell after its
 * selection flips.
 */
package com.dh.selectimagelib.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.ImageLoader;
import com.dh.commonutilslib.ViewUtils;
import com.dh.commonutilslib.listener.ClickListener;
import com.dh.res.IdRes;
import com.dh.res.ImageIds;
import com.dh.selectimagelib.bean.ImageItem;

import java.util.ArrayList;

/**
 * 功能 选择图片界面的Adapter
 */
public class ImageAdapter extends BaseAdapter {


    /**
     * (screen width - 20dp) / 3, truncated to int. For example, 720px at density 2 gives (720 -
     * 40) / 3 = 226px.
     */
    private final int itemSize;
    private ArrayList<ImageItem> items;
    /**
     * Independent of the isSelected flags; only the increment and decrement calls change it.
     */
    private int selectedCount = 0;

    Activity activity;

    public ImageAdapter(Activity activity, ArrayList<ImageItem> items) {
        this.items = items;
        this.activity = activity;
        itemSize = (int) ((DensityUtils.getScreenWidth(this.activity) - DensityUtils.dp2px(this.activity, 20.0F)) / 3.0F);
    }

    /**
     * Stops at zero so an unmatched decrement leaves the count at 0.
     */
    public void decrementSelected() {
        if (selectedCount > 0) {
            selectedCount--;
        }
    }

    public void incrementSelected() {
        selectedCount++;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // Inflation and sizing happen once per new view; recycled views reuse the holder stored in
        // their tag.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(ImageIds.item_select_image, null);
            holder.imageView = (ImageView) convertView.findViewById(IdRes.iv_image);
            holder.selectedMark = (ImageView) convertView.findViewById(IdRes.iv_select);
            android.widget.RelativeLayout.LayoutParams rp = (android.widget.RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            rp.height = itemSize;
            holder.imageView.setLayoutParams(rp);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        ImageItem item = items.get(position);
        // One of the two branches runs on every bind, so a recycled view never keeps the previous
        // item's mark or filter.
        if (item.isSelected) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.imageView.setColorFilter(Color.parseColor("#50000000"));
        } else {
            holder.selectedMark.setVisibility(View.GONE);
            holder.imageView.clearColorFilter();
        }
        // Turns the local path into a file URI for the image loader.
        ImageLoader.displayImage(activity, "file:///" + item.imagePath, holder.imageView);

        return convertView;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Copies item.isSelected onto the cell at position through ViewUtils.animate, changing only
     * that view. Callers must update isSelected before calling, or the old state is drawn.
     */
    public void animateSelect(ViewGroup lv, int position, final ImageItem item) {
        ViewUtils.animate(lv, position, -1, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (view.getTag() instanceof ItemHolder) {
                    ItemHolder tag = (ItemHolder) view.getTag();
                    if (item.isSelected) {
                        tag.selectedMark.setVisibility(View.VISIBLE);
                        tag.imageView.setColorFilter(Color.parseColor("#50000000"));
                    } else {
                        tag.selectedMark.setVisibility(View.GONE);
                        tag.imageView.clearColorFilter();
                    }
                }
            }

            @Override
            public void onLongClick(View v, int pos) {

            }
        });
    }

    /**
     * Caches the two image views so getView does not repeat findViewById on recycled cells.
     */
    private class ItemHolder {
        public ImageView imageView;
        public ImageView selectedMark;
    }
}
