/*
 * Lazily created singleton that downloads audio attachments one after another. downloadAudioFiles
 * keeps only audio-type entries in a LinkedList, and downloadNext takes the head of that list. It
 * skips entries that need no download and reuses a file already on disk; otherwise it enqueues an
 * OkHttp call whose AudioDownloadCallback resumes the queue. Each list therefore has at most one
 * request in flight.
 */
package com.tx.txalmanac.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.dh.commonutilslib.FileNameUtils;
import com.dh.commonutilslib.LogUtils;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.enums.FileType;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AudioDownloader {

  private static volatile AudioDownloader instance = null;

  private AudioDownloader() {

  }

  /**
   * getInstance
   *
   * @return AudioDownLoader
   */
  public static AudioDownloader getInstance() {
    // Double-checked locking on the volatile field, so concurrent first calls create only one
    // instance.
    if (instance == null) {
      synchronized (AudioDownloader.class) {
        if (instance == null) {
          instance = new AudioDownloader();
        }
      }
    }
    return instance;
  }

  /**
   * downloadAudioFile
   *
   * @param fileList
   */
  public void downloadAudioFiles(List<FileAddBean> fileList) {
    LinkedList<FileAddBean> list = new LinkedList<FileAddBean>();
    for (FileAddBean fileAddBean : fileList) {
      if (fileAddBean.getType() == FileType.AUDIO.getType()) {
        list.add(fileAddBean);
      }
    }
    if (list.size() > 0) {
      downloadNext(list);
    }

  }

  void downloadNext(final LinkedList<FileAddBean> list) {

    FileAddBean bean = list.poll();
    if (bean == null) {
      return;
    }

    String url = bean.getPath();
    // Skips entries whose path is not http, and entries whose local path is already set to
    // something other than an http string; e.g. a local path of "/sdcard/a.mp3" is skipped, while
    // an empty local path is downloaded.
    if (!url.startsWith("http") || !(TextUtils.isEmpty(bean.getLocalPath()) || bean.getLocalPath()
        .startsWith("http"))) {
      // Skipped entries recurse synchronously, so a long run of skips deepens the call stack.
      downloadNext(list);
      return;
    }

    String dirFileName =
        Environment.getExternalStorageDirectory().getAbsolutePath() + StorageConstants.DOWNLOAD_DIR;

    String fileName = FileNameUtils.fromUrl(url);
    if (TextUtils.isEmpty(fileName)) {
      fileName = url.substring(url.lastIndexOf("/") + 1);
    }
    LogUtils.d("dh1", "download fileName:" + fileName);
    File file = new File(dirFileName, fileName);
    // A file with the same name is reused; only the bean's local path is set here, and
    // AlmanacDataStore is not updated.
    if (file.exists()) {
      bean.setLocalPath(file.getAbsolutePath());
      LogUtils.d("dh1", "download file exist");
      downloadNext(list);
      return;
    }

    Request request = new Request.Builder().url(url).build();
    OkHttpClient client = new OkHttpClient();
    // Runs asynchronously. The local path is set only in the callback, after the file is written.
    // The callback goes on with the rest of the list once this file is done.
    client.newCall(request).enqueue(new AudioDownloadCallback(this, file, bean, list));

  }

}
