/*
 * Shows one image file for cropping and writes the crop to a new JPEG file. The caller supplies a
 * file path through the "extraPath" extra. onCreate builds sourceUri from that path before
 * initViews reads it. initViews makes a bounds-only decode pass to pick a power-of-two sample size
 * that fits the GL texture limit, decodes the image, rotates it by its EXIF orientation and puts
 * it in the crop view. When the done button is pressed, saveCroppedBitmap compresses the cropped
 * bitmap into a freshly created file, returns that file's path as "outputPath" only if the write
 * succeeded, and then closes the page.
 */
package com.dh.selectimagelib.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.IIgnoreAutoTrace;
import com.baidu.mobstat.StatService;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.FileUtils;
import com.dh.commonutilslib.StatusBarUtils;
import com.dh.res.IdRes;
import com.dh.res.ImageIds;
import com.dh.selectimagelib.launch.ImageUtils;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片裁剪页面
 */
public class ImageCropActivity extends AppCompatActivity
        implements View.OnClickListener, IIgnoreAutoTrace {

    CropImageView cropView;
    View statusBarView;
    /**
     * Used only to post the recycle of the cropped bitmap so it runs after saveCroppedBitmap has
     * returned.
     */
    private final Handler handler = new Handler();
    /**
     * Built from the "extraPath" file path and read twice by initViews: once for the EXIF
     * orientation and once for decoding.
     */
    private Uri sourceUri;
    /**
     * Stays null until the done button is pressed, and saveCroppedBitmap skips the write while it
     * is null.
     */
    private Uri outputUri;

    /**
     * 开启裁剪页面
     */
    public static void startFromActivity(Activity fromActivity, String path) {
        // TakePicture2Activity matches request code 0x45 in onActivityResult to read "outputPath"
        // from this page.
        Intent intent = new Intent(fromActivity, ImageCropActivity.class);
        intent.putExtra("extraPath", path);
        fromActivity.startActivityForResult(intent, 0x45);
    }

    /**
     * 开启裁剪页面
     */
    public static void startFromFragment(Fragment fromFragment, String path) {
        Intent intent = new Intent(
                fromFragment.getActivity(), ImageCropActivity.class);
        intent.putExtra("extraPath", path);
        fromFragment.startActivityForResult(intent, 0x45);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must run before initViews, which reads sourceUri for orientation and decoding.
        loadSourceUri(savedInstanceState);
        initViews();
        StatusBarUtils.setColor(this, false, Color.parseColor("#de4643"), statusBarView);
    }

    public int getLayoutId() {
        return ImageIds.imageCropLayout;
    }

    public void loadSourceUri(Bundle savedInstanceState) {
        String path = getIntent().getStringExtra("extraPath");
        // The extra is required, because new File throws NullPointerException for a null path.
        sourceUri = Uri.fromFile(new File(path));
    }

    public void initViews() {
        statusBarView = findViewById(IdRes.titleBar);
        cropView = (CropImageView) findViewById(IdRes.cropImageView);
        cropView.setHandleSizeInDp(10);
        TextView titleStr = (TextView) findViewById(IdRes.titleText);
        titleStr.setText("裁剪");
        TextView title = (TextView) findViewById(IdRes.rightButton);
        title.setText("完成");
        ImageView back = (ImageView) findViewById(IdRes.backButton);
        title.setOnClickListener(this);
        back.setOnClickListener(this);
        // The orientation is read before decoding so the bitmap can be turned upright in the same
        // pass.
        int rotateX = ImageUtils.toRotationDegrees(
                ImageUtils.readExifOrientation(this, getContentResolver(), sourceUri));
        InputStream is = null;
        try {
            // The bounds pass consumes its own stream, so a second stream is opened here for the
            // real decode.
            int sampleSize = calculateSampleSize(sourceUri);
            is = getContentResolver().openInputStream(sourceUri);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, option);
            // If decoding fails, the crop view stays empty; the finally block still closes the
            // stream.
            if (bitmap == null) {
                return;
            }

            // The angle is reduced modulo 360, so 450 becomes 90, and 0 yields an identity matrix
            // and an unrotated copy.
            Matrix rotateMatrix = createRotateMatrix(bitmap, rotateX % 360);
            Bitmap rotatedBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);

            cropView.setImageBitmap(rotatedBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            ImageUtils.closeQuietly(is);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.rightButton) {
            LoadingUtils.show(this, "保存图片中...", true);
            // Each press creates a new output file.
            outputUri = Uri.fromFile(FileUtils.createCropFile(this));
            Bitmap byMatrix = cropView.getCroppedBitmap();
            saveCroppedBitmap(byMatrix);
        } else if (v.getId() == IdRes.backButton) {
            finish();
        }
    }

    public Matrix createRotateMatrix(final Bitmap bitmap, final int rotateX) {
        final Matrix matrix = new Matrix();
        // An identity matrix is returned for a null bitmap or no rotation, so createBitmap copies
        // the pixels unchanged.
        if (bitmap == null || rotateX == 0) {
            return matrix;
        }
        // The rotation is done around the bitmap centre: the centre is moved to the origin,
        // rotated, then moved back. For a 400x300 bitmap that means a shift by (-200,-150) and
        // then by (200,150).
        matrix.preTranslate(-(bitmap.getWidth() / 0x2), -(bitmap.getHeight() / 0x2));
        matrix.postRotate(rotateX);
        matrix.postTranslate(bitmap.getWidth() / 0x2, bitmap.getHeight() / 0x2);
        return matrix;
    }

    private int calculateSampleSize(Uri sourceUri) throws FileNotFoundException {
        InputStream is = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled in; no pixel memory is allocated.
        option.inJustDecodeBounds = true;
        try {
            is = getContentResolver().openInputStream(sourceUri);
            BitmapFactory.decodeStream(is, null, option);
        } finally {
            ImageUtils.closeQuietly(is);
        }
        final int maxSize = getMaxImageSize();
        int size = 1;
        // The sample size doubles until both sides fit. For a 5000x3000 image with a 2048 limit:
        // 5000/1 and 5000/2=2500 are too large, 5000/4=1250 fits, so the result is 4.
        while ((option.outHeight / size) > maxSize || (option.outWidth / size) > maxSize) {
            size <<= 1;
        }
        return size;
    }

    // Falls back to 2048 when the GL limit is unknown, caps at 4096
    private int getMaxImageSize() {
        int textureLimit = queryGlTextureSize();
        int limit = (textureLimit == 0) ? 0x800 : Math.min(textureLimit, 0x1000);
        return limit;
    }

    private int queryGlTextureSize() {
        int[] maxSize = new int[1];
        // The driver writes the limit into the first slot of the one-element array.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    private void saveCroppedBitmap(final Bitmap bitmap) {
        if (outputUri != null && bitmap != null) {
            OutputStream os = null;
            boolean saved = false;
            try {
                os = getContentResolver().openOutputStream(outputUri);
                if (os != null) {
                    // JPEG quality is 90. The result below is set only if this write succeeded.
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 0x5a, os);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                ImageUtils.closeQuietly(os);
            }
            // Without a successful write no result is set, so the caller receives RESULT_CANCELED
            // when the page finishes.
            if (saved) {
                Intent data = new Intent().putExtra("outputPath", outputUri.getPath());
                setResult(Activity.RESULT_OK, data);
            }
        }
        // The recycle runs on a later pass of the main loop, after the compress above has finished
        // using the bitmap.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (bitmap != null) bitmap.recycle();
            }

        });
        // The loading dialog closes and the page finishes whether or not the save succeeded.
        LoadingUtils.dismiss();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so time on this page is reported under one name.
        StatService.onPageStart(this, "图片裁剪页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "图片裁剪页面");
    }

}
