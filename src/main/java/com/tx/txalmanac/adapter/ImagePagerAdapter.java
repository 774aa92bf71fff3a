/*
 * Shows full-size images in a pager. Each page inflates a new layout holding a zoomable
 * SubsamplingScaleImageView. Strings starting with "http" are downloaded through ImageLoader into
 * an ImageLoadTarget, which calls back into the package-private loadImage(view, Bitmap). Other
 * strings are given to the view directly as URIs. Pages are never reused: destroyItem detaches
 * them, and POSITION_NONE forces a rebuild on notifyDataSetChanged.
 */
package com.tx.txalmanac.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.ImageLoader;
import com.wnl.manac.R;

import java.util.List;

/**
 * 大图adapter
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Activity activity;
    private List<String> imageUrls = null;
    private LayoutInflater inflater;

    private int imageSize;

    public ImagePagerAdapter(Activity activity, List<String> imageUrls) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // 200 density-independent pixels in pixels, so a density of 3.0 gives 600.
        this.imageSize = (int) (DensityUtils.getDensity(activity) * 200);
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The URL list must not be null.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        view.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.item_big_image, null);
        final SubsamplingScaleImageView imageView = imageLayout.findViewById(R.id.pic_item);
        // Allows zooming up to fifteen times.
        imageView.setMaxScale(15f);
        imageView.setZoomEnabled(true);
        imageView.setMinimumScaleType(3);
        // A plain prefix test, so "https" matches too, and any other string goes to
        // ImageSource.uri.
        if (imageUrls.get(position).startsWith("http")) {
            ImageLoader.loadIntoTarget(activity, imageUrls.get(position), new ImageLoadTarget(this, imageView));
        } else {
            loadImage(imageView, imageUrls.get(position));
        }
        view.addView(imageLayout);
        return imageLayout;
    }

    /**
     * A non-empty URL takes priority over the bitmap. If both are absent, the view is left without
     * an image.
     */
    private void loadImage(SubsamplingScaleImageView imageView, String url, Bitmap newBitmap) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setMinimumScaleType(3);
            imageView.setImage(ImageSource.uri(url));
        } else if (newBitmap != null) {
            imageView.setMinimumScaleType(3);
            imageView.setImage(ImageSource.bitmap(newBitmap));
        }
    }

    private void loadImage(SubsamplingScaleImageView imageView, String url) {
        loadImage(imageView, url, null);
    }

    /**
     * Package-private so ImageLoadTarget can hand over a finished download.
     */
    void loadImage(SubsamplingScaleImageView imageView, Bitmap newBitmap) {
        loadImage(imageView, null, newBitmap);
    }
}
