/*
 * Singleton cache of the device's images, filled by load and read by getAlbums. Both methods are
 * synchronized on the instance, so getAlbums waits while load runs. load walks the MediaStore
 * cursor newest first and puts each ImageItem both in the flat list and in its bucket album, so
 * the same objects appear in both places. getAlbums returns a new list each call, but the bucket
 * albums in it are the cached objects.
 */
package com.dh.selectimagelib.launch;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dh.selectimagelib.bean.ImageAlbum;
import com.dh.selectimagelib.bean.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 从系统媒体库（MediaStore.Images）读取设备上的图片，按目录（bucket）分成相册，新的在前。
 */
public class ImageRepository {

    public static final String ALL_ALBUM_NAME = "所有图片";
    private static final ImageRepository INSTANCE = new ImageRepository();

    /**
     * Every kept image in query order (newest first); it feeds the all-images album.
     */
    private final ArrayList<ImageItem> allImages = new ArrayList<>();
    /**
     * Maps bucket name to album. Insertion order puts the bucket holding the newest image first.
     */
    private final LinkedHashMap<String, ImageAlbum> buckets = new LinkedHashMap<>();

    public static ImageRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 重新查询媒体库；没有读取权限或没有图片时结果为空
     */
    public synchronized void load(Activity activity) {
        // Clearing first means a null cursor or a SecurityException leaves both collections empty,
        // not holding the previous load.
        allImages.clear();
        buckets.clear();
        ContentResolver resolver = activity.getContentResolver();
        // SIZE is read only to skip empty files. DATA can come back null or empty, which the loop
        // handles.
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.SIZE};
        Cursor cursor = null;
        try {
            // Sorting by DATE_ADDED DESC makes the whole pass newest first, which fixes both the
            // flat order and the bucket order.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return;
            }
            // getColumnIndex returns -1 for an absent column, so each use below checks for an
            // index of 0 or more.
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int bucketIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            while (cursor.moveToNext()) {
                // Rows with a size of 0 or less are skipped. A null size is kept, because nothing
                // shows the file is empty.
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex) && cursor.getLong(sizeIndex) <= 0) {
                    continue;
                }
                ImageItem item = new ImageItem();
                // Without an id column, the id becomes -1.
                long id = idIndex >= 0 ? cursor.getLong(idIndex) : -1;
                item.imageId = String.valueOf(id);
                String path = dataIndex >= 0 ? cursor.getString(dataIndex) : null;
                if (TextUtils.isEmpty(path)) {
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    path = uri.toString();
                }
                item.imagePath = path;
                allImages.add(item);
                String bucket = bucketIndex >= 0 ? cursor.getString(bucketIndex) : null;
                // Images with no bucket name are grouped under "其他".
                if (TextUtils.isEmpty(bucket)) {
                    bucket = "其他";
                }
                // The first image met for a bucket creates its album; later ones are appended in
                // the same newest-first order.
                ImageAlbum album = buckets.get(bucket);
                if (album == null) {
                    album = new ImageAlbum();
                    album.name = bucket;
                    buckets.put(bucket, album);
                }
                album.images.add(item);
            }
        } catch (SecurityException e) {
            // 没有读取权限：相册为空
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @param withAll 为 true 时第一个相册是"所有图片"（即使没有图片也有这一项）
     */
    public synchronized ArrayList<ImageAlbum> getAlbums(boolean withAll) {
        // The all-images album is built fresh each call, with a new list copied from allImages and
        // selected left false. For example, three images in two buckets with withAll true gives
        // [所有图片 (3), first bucket, second bucket].
        ArrayList<ImageAlbum> albums = new ArrayList<>();
        if (withAll) {
            ImageAlbum all = new ImageAlbum();
            all.name = ALL_ALBUM_NAME;
            all.images.addAll(allImages);
            albums.add(all);
        }
        for (Map.Entry<String, ImageAlbum> entry : buckets.entrySet()) {
            albums.add(entry.getValue());
        }
        return albums;
    }
}
