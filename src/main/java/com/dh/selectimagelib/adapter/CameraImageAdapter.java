/*
 * Grid adapter for a three-column image picker whose first cell can be a camera entry.
 * getItemViewType marks position 0 as the camera cell when the options report a camera. getView
 * inflates and sizes the matching layout once per new view and stores an ItemViewHolder in its
 * tag. Image cells show a selected mark and a color filter based on each ImageItem's isSelected
 * flag, and load the thumbnail from its local path. selectedCount is a separate counter that
 * callers raise and lower. animateSelect refreshes one cell in place.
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
import com.dh.selectimagelib.bean.ImageOptions;

import java.util.ArrayList;

/**
 * 功能 带拍照入口的选择图片Adapter
 */
public class CameraImageAdapter extends BaseAdapter {

    /**
     * Both values must stay between 0 and getViewTypeCount() - 1, as the list view requires for
     * recycling by type.
     */
    private final int VIEW_TYPE_CAMERA = 0;
    private final int VIEW_TYPE_IMAGE = 1;
    /**
     * A third of the screen width after 20dp is taken off. For example, 1080px wide at density 3
     * gives (1080 - 60) / 3 = 340px.
     */
    private final int itemSize;
    private ArrayList<ImageItem> items;
    /**
     * Not derived from items; callers must pair incrementSelected and decrementSelected with their
     * own isSelected changes.
     */
    private int selectedCount = 0;
    private Activity activity;

    private ImageOptions options;
    public CameraImageAdapter(Activity activity, ArrayList<ImageItem> items,ImageOptions options) {
        this.items = items;
        this.activity = activity;
        this.options = options;
        itemSize = (int) ((DensityUtils.getScreenWidth(this.activity) - DensityUtils.dp2px(this.activity, 20.0F)) / 3.0F);
    }

    /**
     * Stops at zero so extra decrements never make the count negative; incrementSelected has no
     * upper bound.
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
        int viewType = getItemViewType(position);
        ItemViewHolder holder;
        // Only new views are inflated and sized. A recycled view already has the layout of its
        // type, because getViewTypeCount keeps the two types in separate pools.
        if (convertView == null) {
            holder = new ItemViewHolder(this);
            switch (viewType) {
                case VIEW_TYPE_IMAGE:
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(ImageIds.item_select_image, null);
                    holder.imageView = (ImageView) convertView.findViewById(IdRes.iv_image);
                    holder.selectedMark = (ImageView) convertView.findViewById(IdRes.iv_select);
                    android.widget.RelativeLayout.LayoutParams rp = (android.widget.RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
                    rp.height = itemSize;
                    holder.imageView.setLayoutParams(rp);
                    convertView.setTag(holder);
                    break;
                case VIEW_TYPE_CAMERA:
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(ImageIds.item_select_camera, null);
                    holder.cameraView = convertView.findViewById(IdRes.view_camera);
                    android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) holder.cameraView.getLayoutParams();
                    layoutParams.height = itemSize;
                    holder.cameraView.setLayoutParams(layoutParams);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            holder = (ItemViewHolder) convertView.getTag();

        }

        // Camera cells need no binding after inflation, so only the image type is handled here.
        switch (viewType) {
            case VIEW_TYPE_IMAGE:
                // getCount returns items.size() and positions map onto items with no offset. So
                // when a camera cell is present, the entry at index 0 stands for it and is never
                // drawn as an image.
                ImageItem item = items.get(position);
                if (item.isSelected) {
                    holder.selectedMark.setVisibility(View.VISIBLE);
                    holder.imageView.setColorFilter(Color.parseColor("#50000000"));
                } else {
                    holder.selectedMark.setVisibility(View.GONE);
                    holder.imageView.clearColorFilter();
                }
                // Turns the local path into a file URI for the cached image loader.
                ImageLoader.displayCachedImage(activity, "file:///" + item.imagePath, holder.imageView);
                break;

        }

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

    @Override
    public int getItemViewType(int position) {

        // With no camera option every position, including 0, is an image cell.
        return options.isCameraExist() && position == 0 ? VIEW_TYPE_CAMERA : VIEW_TYPE_IMAGE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Copies item.isSelected onto the mark and filter of the cell at position through
     * ViewUtils.animate, changing only that view. Views whose tag is not an ItemViewHolder are
     * skipped.
     */
    public void animateSelect(ViewGroup lv, int position, final ImageItem item) {
        ViewUtils.animate(lv, position, -1, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (view.getTag() instanceof ItemViewHolder) {
                    ItemViewHolder tag = (ItemViewHolder) view.getTag();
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

}
