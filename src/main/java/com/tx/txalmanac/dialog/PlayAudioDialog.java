/*
 * Plays one recording with a MediaPlayer owned by the dialog. play releases any earlier player,
 * picks a source with sourceOf and prepares asynchronously, starting in onPrepared unless the user
 * paused while loading. While playing, progressTask reposts itself on the main-thread handler
 * every 500ms to show position and duration; pause and release remove it. pausedByUser records a
 * user pause so an outside resume call does not restart playback, and dismiss releases the player
 * so closing stops the sound.
 */
package com.tx.txalmanac.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tx.txalmanac.bean.FileAddBean;
import com.wnl.manac.R;

import java.io.File;
import java.util.Locale;

/**
 * 播放录音附件的对话框：显示名称和播放进度，可暂停/继续，关闭时停止播放。
 * 优先播放本地文件，本地没有时播放网络地址。
 */
public class PlayAudioDialog extends BaseDialogResetWidth {

    TextView mTvName;
    TextView mTvTime;
    TextView mTvPlay;
    private MediaPlayer player;
    /**
     * Set by the play button; onPrepared and resume both skip starting while it is true, and play
     * clears it for each new recording.
     */
    private boolean pausedByUser;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts only while the player reports playing, so after a pause or completion the loop ends
     * after one last update.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            showProgress();
            if (player != null && player.isPlaying()) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public PlayAudioDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_play_audio;
    }

    @Override
    public void setupWindow() {
        mTvName = (TextView) findViewById(R.id.tv_audio_name);
        mTvTime = (TextView) findViewById(R.id.tv_audio_time);
        mTvPlay = (TextView) findViewById(R.id.tv_audio_play);
        mTvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null before play, after release, or after a failed setDataSource.
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    pausedByUser = true;
                    pause();
                } else {
                    pausedByUser = false;
                    resume();
                }
            }
        });
        findViewById(R.id.tv_audio_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Whole seconds as mm:ss: 125000 ms is 125 s, shown as 02:05. Negative input shows 00:00, and
     * minutes don't wrap at 60, so 3700000 ms shows 61:40.
     */
    static String formatTime(int millis) {
        int seconds = Math.max(0, millis / 1000);
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 本地文件存在时用本地路径，否则用网络地址
     */
    static String sourceOf(FileAddBean bean) {
        String local = bean.getLocalPath();
        // A local path wins only if it is non-empty, doesn't start with http and exists on disk;
        // otherwise getPath() is returned, which may itself be empty.
        if (!TextUtils.isEmpty(local) && !local.startsWith("http") && new File(local).exists()) {
            return local;
        }
        return bean.getPath();
    }

    public void play(FileAddBean bean) {
        // Releasing first stops any earlier recording before a new one is loaded.
        release();
        pausedByUser = false;
        if (bean == null) {
            return;
        }
        mTvName.setText(TextUtils.isEmpty(bean.getName()) ? "录音" : bean.getName());
        String source = sourceOf(bean);
        // With no source no player is created, so the play button then does nothing.
        if (TextUtils.isEmpty(source)) {
            mTvTime.setText("录音文件不存在");
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(source);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!pausedByUser) {
                        mp.start();
                        mTvPlay.setText("暂停");
                        handler.post(progressTask);
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mTvPlay.setText("播放");
                    showProgress();
                }
            });
            // Preparing asynchronously keeps network sources off the UI thread; playback only
            // starts in onPrepared.
            player.prepareAsync();
            mTvTime.setText("加载中…");
        } catch (Exception e) {
            // setDataSource can fail on a bad path or address; the player is released so later
            // taps find it null.
            mTvTime.setText("无法播放该录音");
            release();
        }
    }

    private void showProgress() {
        if (player == null) {
            return;
        }
        try {
            mTvTime.setText(formatTime(player.getCurrentPosition()) + " / " + formatTime(player.getDuration()));
        } catch (IllegalStateException e) {
            // 播放器未就绪
        }
    }

    /**
     * Does not set pausedByUser, so a following resume call starts playback again; the progress
     * loop is removed even when there is no player.
     */
    public void pause() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                // 未就绪
            }
            mTvPlay.setText("播放");
        }
        handler.removeCallbacks(progressTask);
    }

    public void resume() {
        // Does nothing while the dialog is hidden or after a user pause; the play button clears
        // pausedByUser before calling here, which is what lets it restart.
        if (player != null && isShowing() && !pausedByUser) {
            try {
                player.start();
                mTvPlay.setText("暂停");
                handler.post(progressTask);
            } catch (IllegalStateException e) {
                // 未就绪，准备完成后自动播放
            }
        }
    }

    /**
     * With no player this only removes the pending progress callback.
     */
    public void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                // 忽略
            }
            player = null;
        }
    }

    @Override
    public void dismiss() {
        // Release runs first so playback and the progress loop stop together with the dialog.
        release();
        super.dismiss();
    }
}
