/*
 * Wraps one shared MediaRecorder behind a synchronized singleton and tracks its state in status.
 * startRecord builds a fresh recorder for each take and moves to STATUS_START. pauseRecord and
 * resumeRecord switch between START and PAUSE. stopRecord releases the recorder and ends in
 * STATUS_STOP. Any setup error or recorder error goes through fail(), which releases the recorder,
 * resets to STATUS_NO_READY and notifies the callback stored by the last startRecord.
 */
package com.tx.txalmanac.utils;

import android.media.MediaRecorder;
import android.os.Build;

import com.tx.txalmanac.activity.AudioRecorderCallBack;

/**
 * 录音（MediaRecorder，AAC 写入 {@link StorageConstants#getAudioPath(String)}），可暂停与继续（Android 7.0 起）。
 */
public class AudioRecorder {

    public enum Status {
        /** 未开始 */
        STATUS_NO_READY,
        /** 录音中 */
        STATUS_START,
        /** 已暂停 */
        STATUS_PAUSE,
        /** 已停止 */
        STATUS_STOP
    }

    private static AudioRecorder instance;

    private MediaRecorder recorder;
    private Status status = Status.STATUS_NO_READY;
    private String filePath;
    private AudioRecorderCallBack callBack;

    /**
     * Lazy and synchronized, so every caller shares one recorder and one status.
     */
    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public synchronized Status getStatus() {
        return status;
    }

    /** 当前（或上一次）录音文件的路径。 */
    public synchronized String getFilePath() {
        return filePath;
    }

    /** 以 fileName 开始录音；启动失败时回调 onRecorderFail 并抛出异常。 */
    public synchronized void startRecord(String fileName, AudioRecorderCallBack callBack) throws Exception {
        // Only an active recording is refused. From PAUSE, STOP or NO_READY a new take may start,
        // and it replaces the old recorder.
        if (status == Status.STATUS_START) {
            throw new IllegalStateException("正在录音");
        }
        this.callBack = callBack;
        // The path is set before setup, so getFilePath returns it even if the start then fails.
        this.filePath = StorageConstants.getAudioPath(fileName);
        // Any leftover recorder, such as one left paused, is released before a new one is created.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        recorder = new MediaRecorder();
        // Errors reported while recording go through the same fail() path as setup errors, so the
        // callback fires and status resets.
        recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                fail();
            }
        });
        try {
            // MediaRecorder needs this order: source, output format, encoder, file, prepare,
            // start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            status = Status.STATUS_START;
        } catch (Exception e) {
            // The callback is notified first, then the exception is rethrown to the caller, so a
            // failed start is reported both ways.
            fail();
            throw e;
        }
    }

    public synchronized void pauseRecord() {
        // MediaRecorder pause and resume exist only from API 24. On older devices, and in any
        // state other than START, the call silently does nothing.
        if (status == Status.STATUS_START && recorder != null && Build.VERSION.SDK_INT >= 24) {
            recorder.pause();
            status = Status.STATUS_PAUSE;
        }
    }

    public synchronized void resumeRecord() {
        if (status == Status.STATUS_PAUSE && recorder != null && Build.VERSION.SDK_INT >= 24) {
            recorder.resume();
            status = Status.STATUS_START;
        }
    }

    public synchronized void stopRecord() {
        if (recorder != null) {
            try {
                // If stop() throws, the finally block still releases the recorder and marks it
                // stopped, and the exception reaches the caller.
                recorder.stop();
            } finally {
                recorder.release();
                recorder = null;
                status = Status.STATUS_STOP;
            }
        }
    }

    /**
     * It is called from inside startRecord and from the recorder's error listener. Because the
     * lock is reentrant, the nested synchronized call does not block.
     */
    private synchronized void fail() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        status = Status.STATUS_NO_READY;
        if (callBack != null) {
            callBack.onRecorderFail();
        }
    }
}
