/*
 * Queues picture files and uploads them through AlarmApi in batches, one batch at a time,
 * replacing each uploaded file's local path with the URL the server returns. addFile and addFiles
 * append to the shared pending list and start a batch only when the uploading flag is false; each
 * batch's callback, on success or error, calls uploadPending again so files queued meanwhile go
 * next. Original paths of uploaded files are kept for deleteUploadedFiles.
 */
package com.tx.txalmanac.utils;

import android.text.TextUtils;

import com.dh.commonlibrary.net.ResponseCallback;
import com.dh.commonutilslib.JsonUtils;
import com.dh.commonutilslib.NetworkUtils;
import com.tx.txalmanac.MyApplication;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.bean.ImageUploadItem;
import com.tx.txalmanac.net.AlarmApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageUploadQueue {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built queue to other
     * threads.
     */
    private static volatile ImageUploadQueue instance = null;
    public boolean uploading = false;
    private List<FileAddBean> pendingFiles;
    List<String> uploadedPaths = new ArrayList<>();
    private rx.Subscription subscription;

    /**
     * Desc 构造器私有
     */
    private ImageUploadQueue() {
        pendingFiles = new ArrayList<>();
    }

    /**
     * Desc 获取单例
     */
    public static ImageUploadQueue getInstance() {
        if (instance == null) {
            synchronized (ImageUploadQueue.class) {
                if (instance == null) {
                    instance = new ImageUploadQueue();
                }
            }
        }
        return instance;
    }

    public void addFile(FileAddBean file) {
        pendingFiles.add(file);
        if (!uploading) {
            uploadPending();
        }
    }

    public void addFiles(List<FileAddBean> files) {
        pendingFiles.addAll(files);
        if (!uploading) {
            uploadPending();
        }
    }

    /**
     * Each call drains the whole pending list into one batch; with nothing pending or no network
     * it clears uploading and stops, so the next addFile starts uploading again.
     */
    public void uploadPending() {
        //为空不做处理
        if (pendingFiles.size() == 0) {
            uploading = false;
            return;
        }
        //判断网络是否连接
        if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            uploading = false;
            return;
        }
        uploading = true;
        List<FileAddBean> fileAddBeans = new ArrayList<>();
        int index = 0;

        while (index < pendingFiles.size()) {
            FileAddBean temFileUploadBean = pendingFiles.get(index);
            if (!temFileUploadBean.getPath().startsWith("http")) {
                if (TextUtils.isEmpty(temFileUploadBean.getLocalPath())) {

                    fileAddBeans.add(temFileUploadBean);
                } else {
                    if (!TextUtils.isEmpty(temFileUploadBean.getLocalPath()) && !temFileUploadBean.getLocalPath().startsWith("http")) {
                        fileAddBeans.add(temFileUploadBean);
                    }
                }
            }
            pendingFiles.remove(index);
        }
        // With nothing uploadable, the recursive call finds an empty list and clears uploading, so
        // it cannot loop.
        if (fileAddBeans.size() == 0) {
            uploadPending();
            return;
        }
        cancelUpload();
        // cancelUpload clears the flag for a dropped batch; this batch is starting.
        uploading = true;
        subscription = AlarmApi.uploadImages(fileAddBeans, new ResponseCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int code, String error) {
                // The failed batch is not put back; this call only sends files added while it was
                // running.
                uploadPending();
            }

            @Override
            public void onSuccess(String result) {

                try {
                    List<ImageUploadItem> imageUploadItems = JsonUtils.parseList(new JSONArray(result), ImageUploadItem.class);
                    for (int i = 0; i < imageUploadItems.size(); i++) {
                        ImageUploadItem image = imageUploadItems.get(i);
                        // Result items pair with batch files by position, and items past the batch
                        // size are ignored; the recorded path is the file's original path, taken
                        // before its local path becomes the URL.
                        if (i <= fileAddBeans.size() - 1) {
                            FileAddBean file = fileAddBeans.get(i);
                            String filePath = file.getPath();
                            uploadedPaths.add(filePath);
                            file.setLocalPath(image.getUrl());

                        }
                    }
                } catch (JSONException e) {
                    // A response that fails to parse leaves the batch files unchanged, and the
                    // queue still moves on below.
                    e.printStackTrace();
                }
                uploadPending();
            }
        });
    }

    public void cancelUpload() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // An unsubscribed batch never calls back, so the flag is cleared here; otherwise the
        // editors' save waits for it for ever and later files never start uploading.
        uploading = false;
    }

    public void deleteUploadedFiles() {
        if (uploadedPaths.size() > 0) {

            for (String path : uploadedPaths) {
                File file = new File(path);
                if(file.exists()){
                    file.delete();
                }
            }
        }
    }
}
