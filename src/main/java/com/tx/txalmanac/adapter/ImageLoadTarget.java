/*
 * Glide target that receives a downloaded image and passes it as a Bitmap to
 * ImagePagerAdapter.loadImage. The image goes to the SubsamplingScaleImageView chosen when the
 * load started.
 */
package com.tx.txalmanac.adapter;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

class ImageLoadTarget extends SimpleTarget {
        final ImagePagerAdapter adapter;
        final SubsamplingScaleImageView imageView;

        ImageLoadTarget(ImagePagerAdapter adapter, SubsamplingScaleImageView imageView) {
            this.adapter = adapter;
            this.imageView = imageView;
        }

        @Override
        public void onResourceReady(Object resource, Transition transition) {
            // The raw SimpleTarget delivers an Object, and the cast assumes the load was set up to
            // produce a Bitmap.
            showBitmap((Bitmap) resource, transition);
        }

        public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
            adapter.loadImage(imageView,resource);
        }
    }
