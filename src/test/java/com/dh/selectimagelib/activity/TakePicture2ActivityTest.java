/*
 * Robolectric test of the avatar pick flow. Two JPEGs go into the cache dir and are registered in
 * a fake media-store ContentProvider. PictureLauncherBuilder then starts TakePicture2Activity,
 * whose grid must list a camera tile plus the pictures, newest first. Clicking the newest picture
 * starts ImageCropActivity, whose confirm button writes the crop to a file and returns its path as
 * outputPath. Passing that result back to the picker makes it finish with an image_list whose
 * first item is the cropped file. Native graphics mode lets bitmaps be encoded, decoded and read
 * pixel by pixel.
 */
package com.dh.selectimagelib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.res.IdRes;
import com.dh.selectimagelib.bean.ImageItem;
import com.dh.selectimagelib.launch.PictureLauncherBuilder;
import com.tx.txalmanac.AppTest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** A picture picked from the device's media store (as an avatar is picked) and cropped to a file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakePicture2ActivityTest {

    /** The device's media store: the rows inserted into it, answered to queries. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows in insertion order; a row's _ID is its index plus one, matching the URI that insert
         * returns.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows are returned last to first whatever the sort argument is, so with two rows the
            // cursor holds _ID 2, then _ID 1.
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // _ID is never stored in the ContentValues, so it is derived from the
                    // position; any other projected column the row lacks becomes null.
                    row[c] = MediaStore.Images.Media._ID.equals(projection[c]) ? (Object) (long) (i + 1)
                            : rows.get(i).get(projection[c]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Base URI plus the 1-based position, e.g. the second insert yields the base URI
            // followed by /2.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        /**
         * Deletes and updates change nothing and report zero rows.
         */
        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Writes a solid-colour 400x300 JPEG and registers its path, a Camera bucket and its byte size
     * through the content resolver, so the fake provider must already be set up.
     */
    private static String photo(File dir, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.Images.Media.SIZE, file.length());
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    @Test
    public void pickedPictureIsCroppedToAFile() throws Exception {
        // The fake provider is registered under the media-store authority before any photo is
        // inserted.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Insertion order decides grid order: blue older.jpg goes in first, red newest.jpg last.
        photo(dir, "older.jpg", Color.BLUE);
        String newest = photo(dir, "newest.jpg", Color.RED);

        // 选头像的入口：拍照格 + 单选 + 裁剪
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // On the plain host activity this only records a start-for-result; the test reads that
        // intent instead of letting it run.
        new PictureLauncherBuilder(host).showCamera(true).singleSelect(true).crop(true).build().start();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(18, pick.requestCode);
        // The picker is built from the exact intent the launcher produced, so the camera,
        // single-select and crop options reach it.
        TakePicture2Activity picker = Robolectric.buildActivity(TakePicture2Activity.class, pick.intent).setup().get();
        GridView grid = picker.findViewById(IdRes.imageGrid);
        assertEquals("camera tile and the two pictures", 3, grid.getAdapter().getCount());
        // Position 0 is the camera tile, so position 1 must be the newest picture.
        assertEquals(newest, ((ImageItem) grid.getAdapter().getItem(1)).imagePath);

        // With single select and crop on, clicking a picture starts the crop screen instead of
        // returning straight away.
        grid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        ((TextView) cropper.findViewById(IdRes.rightButton)).performClick();
        // Gives the save 50 ms of looper idling and background time before its result is read.
        AppTest.settle(50);
        assertTrue(cropper.isFinishing());
        Intent cropped = shadowOf(cropper).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        String out = cropped.getStringExtra("outputPath");
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(out)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertNotNull("cropped file " + out, saved);
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The centre pixel must be strongly red and weakly blue, which shows that the red newest
        // picture was cropped and not the blue one; JPEG keeps the channels near 255 and 0 but not
        // exact, hence the thresholds 200 and 60.
        assertTrue("the picked (red) picture was cropped", Color.red(middle) > 200 && Color.blue(middle) < 60);

        // Returns the crop result to the picker as if the crop screen had finished, using the
        // intent it was started with.
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        assertTrue(picker.isFinishing());
        List<?> images = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("image_list");
        // The picker hands back the cropped file's path, not the original photo's.
        assertEquals(out, ((ImageItem) images.get(0)).imagePath);
    }
}
