/*
 * Backs the attachment grid. Positions before data.size() are files, and when addable is true one
 * extra position at the end is the add button. Audio cells show their length and play through
 * AudioPlayerCallback; image cells load the path with Glide. The remove badge deletes a file from
 * the caller's own list, then notifies the grid and OnFileRemoveListener. The add button opens a
 * dialog that passes the user's choice to AvatarSourceListener.
 */
package com.tx.txalmanac.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.enums.FileType;
import com.tx.txalmanac.listener.AudioPlayerCallback;
import com.tx.txalmanac.listener.AvatarSourceListener;
import com.tx.txalmanac.listener.OnFileRemoveListener;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒的附件格子：图片显示缩略图，录音显示时长（点按播放）。可编辑时每格带删除角标；
 * 可添加时末尾多一个“+”格子，点按选择拍照、相册或录音。列表与调用方共用同一个 List。
 */
public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any position below data.size() uses this type.
     */
    private static final int TYPE_FILE = 0;
    /**
     * Only the position just past the last file uses this type, and only while addable is true.
     */
    private static final int TYPE_ADD = 1;

    private final Context context;
    /**
     * The caller's list is used directly, not copied, so removals here also change it.
     */
    private List<FileAddBean> data;
    /**
     * Both flags default to true. Their setters do not refresh the grid, so the caller must notify
     * after changing them.
     */
    private boolean editable = true;
    private boolean addable = true;
    private AudioPlayerCallback audioPlayerCallback;
    private OnFileRemoveListener onFileRemoveListener;
    private AvatarSourceListener avatarSourceListener;

    public FileAdapter(Context context, List<FileAddBean> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<FileAddBean>() : data;
    }

    /**
     * A null list becomes a new empty list, and the grid is not notified.
     */
    public void setData(List<FileAddBean> data) {
        this.data = data == null ? new ArrayList<FileAddBean>() : data;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setAddable(boolean addable) {
        this.addable = addable;
    }

    public void setAudioPlayerCallback(AudioPlayerCallback callback) {
        this.audioPlayerCallback = callback;
    }

    public void setOnFileRemoveListener(OnFileRemoveListener listener) {
        this.onFileRemoveListener = listener;
    }

    public void setAvatarSourceListener(AvatarSourceListener listener) {
        this.avatarSourceListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position < data.size() ? TYPE_FILE : TYPE_ADD;
    }

    @Override
    public int getItemCount() {
        // For example, three files with addable true give four cells; with addable false they give
        // three.
        return data.size() + (addable ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_ADD) {
            return new AddHolder(inflater.inflate(R.layout.item_file_add_button, parent, false));
        }
        return new FileHolder(inflater.inflate(R.layout.item_file_add, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddHolder) {
            // The listener is set again on every bind, so there is always a single current
            // handler.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseSource();
                }
            });
            return;
        }
        final FileHolder fileHolder = (FileHolder) holder;
        final FileAddBean bean = data.get(position);
        if (bean.getType() == FileType.AUDIO.getType()) {
            fileHolder.ivImage.setVisibility(View.GONE);
            fileHolder.tvAudio.setVisibility(View.VISIBLE);
            // The duration is in milliseconds. For example, 125000 becomes 125 seconds, shown as
            // "2:05".
            long seconds = bean.getDuration() / 1000L;
            fileHolder.tvAudio.setText(context.getString(R.string.s_file_audio,
                    String.format("%1$d:%2$02d", seconds / 60, seconds % 60)));
            fileHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (audioPlayerCallback != null) {
                        audioPlayerCallback.playAudio(bean);
                    }
                }
            });
        } else {
            fileHolder.tvAudio.setVisibility(View.GONE);
            fileHolder.ivImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(bean.getPath()).into(fileHolder.ivImage);
            // Clears any play handler left on a recycled cell that used to show audio.
            fileHolder.itemView.setOnClickListener(null);
        }
        fileHolder.ivRemove.setVisibility(editable ? View.VISIBLE : View.GONE);
        fileHolder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is looked up at click time because earlier removals shift positions.
                // The listener is still called when the bean is no longer in the list.
                int index = data.indexOf(bean);
                if (index >= 0) {
                    data.remove(index);
                    notifyItemRemoved(index);
                }
                if (onFileRemoveListener != null) {
                    onFileRemoveListener.onFileRemove(bean);
                }
            }
        });
    }

    /**
     * Does nothing without a listener. The dialog maps index 0 to the camera and 1 to the album,
     * and any other index goes to recording.
     */
    private void chooseSource() {
        if (avatarSourceListener == null) {
            return;
        }
        String[] items = {"拍照", "从相册选择", "录音"};
        new AlertDialog.Builder(context)
                .setTitle(R.string.s_file_add)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            avatarSourceListener.onCameraSelected();
                        } else if (which == 1) {
                            avatarSourceListener.onAlbumSelected();
                        } else {
                            avatarSourceListener.onRecordSelected();
                        }
                    }
                })
                .show();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final TextView tvAudio;
        final ImageView ivRemove;

        FileHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_file_image);
            tvAudio = itemView.findViewById(R.id.tv_file_audio);
            ivRemove = itemView.findViewById(R.id.iv_file_remove);
        }
    }

    static class AddHolder extends RecyclerView.ViewHolder {
        AddHolder(View itemView) {
            super(itemView);
        }
    }
}
