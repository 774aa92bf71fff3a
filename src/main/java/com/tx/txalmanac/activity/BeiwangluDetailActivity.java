/*
 * Memo detail page built on ReminderDetailActivity. initView prepares a four-column file grid and
 * then calls super.initView. After the base has shown the memo, showAlarm fills the grid from
 * alarmBean's file list. The grid cannot be edited or added to. The adapter reports audio files
 * through playAudio, which plays them in a single reused PlayAudioDialog that is paused in onPause
 * and released in onDestroy.
 */
package com.tx.txalmanac.activity;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tx.txalmanac.adapter.FileAdapter;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.dialog.PlayAudioDialog;
import com.tx.txalmanac.listener.AudioPlayerCallback;
import com.wnl.manac.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 备忘录详情：标题、内容、时间，附件（图片和录音，录音点开在 PlayAudioDialog 里播放），右上角编辑。
 */
public class BeiwangluDetailActivity extends ReminderDetailActivity implements AudioPlayerCallback {

    RecyclerView mRvFile;
    FileAdapter fileAdapter;
    private PlayAudioDialog playAudioDialog;

    public static void start(Context context, AlarmBean alarmBean) {
        startDetail(context, BeiwangluDetailActivity.class, alarmBean);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_beiwanglu_detail;
    }

    @Override
    protected String getHeaderTitle() {
        return "备忘录";
    }

    @Override
    public void initView() {
        // mRvFile is set before super.initView, so a showAlarm reached during base setup finds it
        // set instead of returning early.
        mRvFile = (RecyclerView) findViewById(R.id.recyclerView_file);
        // With nested scrolling off, the grid scrolls with the page rather than on its own.
        mRvFile.setNestedScrollingEnabled(false);
        mRvFile.setLayoutManager(new GridLayoutManager(context, 4));
        super.initView();
    }

    @Override
    void showAlarm() {
        super.showAlarm();
        if (alarmBean == null || mRvFile == null) {
            return;
        }
        // A fresh list is built on each call, and entries with a null path are dropped. Example:
        // one entry whose path starts with http plus one local path whose file was deleted gives a
        // grid of one.
        List<FileAddBean> files = new ArrayList<>();
        List<FileAddBean> stored = alarmBean.getFileList();
        if (stored != null) {
            for (FileAddBean f : stored) {
                // Local files that are gone are left out; uploaded ones are shown by their URL.
                if (f.getPath() != null && (f.getPath().startsWith("http") || new File(f.getPath()).exists())) {
                    files.add(f);
                }
            }
        }
        // The first call builds the read-only adapter and hooks this page in as its audio
        // callback. Later calls only swap the data and redraw.
        if (fileAdapter == null) {
            fileAdapter = new FileAdapter(context, files);
            fileAdapter.setEditable(false);
            fileAdapter.setAddable(false);
            fileAdapter.setAudioPlayerCallback(this);
            mRvFile.setAdapter(fileAdapter);
        } else {
            fileAdapter.setData(files);
            fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void playAudio(FileAddBean bean) {
        // One dialog serves every file. play is called even when the dialog is already showing, so
        // a second tap passes the new file to the same dialog.
        if (playAudioDialog == null) {
            playAudioDialog = new PlayAudioDialog(this);
        }
        if (!playAudioDialog.isShowing()) {
            playAudioDialog.show();
        }
        playAudioDialog.play(bean);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused whenever the page leaves the foreground; release in onDestroy is the
        // last call the dialog gets from this page.
        if (playAudioDialog != null) {
            playAudioDialog.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playAudioDialog != null) {
            playAudioDialog.release();
        }
    }
}
