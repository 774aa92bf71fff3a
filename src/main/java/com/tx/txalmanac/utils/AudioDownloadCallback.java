/*
 * OkHttp callback for one file in AudioDownloader's queue. It writes the response body to the
 * target file, then records the absolute path both in AlmanacDataStore and on the bean. Every
 * outcome ends in owner.downloadNext(rest), so the queue moves on one file at a time.
 */
package com.tx.txalmanac.utils;

import com.dh.commonutilslib.LogUtils;
import com.tx.txalmanac.bean.FileAddBean;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

class AudioDownloadCallback implements Callback {
  final AudioDownloader owner;
  final File file;
  final FileAddBean bean;
  final java.util.LinkedList<FileAddBean> rest;

  AudioDownloadCallback(AudioDownloader owner, File file, FileAddBean bean, java.util.LinkedList<FileAddBean> rest) {
    this.owner = owner;
    this.file = file;
    this.bean = bean;
    this.rest = rest;
  }

  @Override
  public void onFailure(Call call, IOException exception) {
    exception.printStackTrace();
    LogUtils.e("dh1", "download failed");
    owner.downloadNext(rest);
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    BufferedSink sink = null;
    try {
      // A non-success status returns early, but the finally block still closes the body and
      // continues with the next file.
      if (!response.isSuccessful()) {
        LogUtils.e("dh1", "download failed");
        return;
      }
      file.getParentFile().mkdirs();
      sink = Okio.buffer(Okio.sink(file));
      sink.writeAll(response.body().source());
      sink.close();
      LogUtils.e("dh1", "download success");
      AlmanacDataStore.updateFileLocalPath(bean.getId(), file.getAbsolutePath());
      bean.setLocalPath(file.getAbsolutePath());
      LogUtils.d("dh1", "threadName：" + Thread.currentThread().getName());
    } catch (Exception e) {
      e.printStackTrace();
      LogUtils.e("dh1", "download failed");
      // The partial file is deleted so that a later downloadNext does not find it on disk and
      // treat it as already downloaded.
      file.delete();
    } finally {
      response.body().close();
      if (sink != null) {
        sink.close();
      }
      owner.downloadNext(rest);
    }
  }
}
