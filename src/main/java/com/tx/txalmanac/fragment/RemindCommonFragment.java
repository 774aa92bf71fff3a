/*
 * Base screen for creating or editing a reminder that can carry up to 12 images and one voice
 * recording. initData reads the reminder and its type from the arguments, and initView uses the
 * type to choose which groups are visible and to build a four-column file grid. Images come from
 * the album picker or the camera through onActivityResult, then go to the presenter via addImages.
 * They join fileList in onFilesPrepared and are queued on ImageUploadQueue, while recordings are
 * added directly by addAudio. When an upload finishes with saveWithFiles set, saveAlarm hands the
 * reminder to the presenter, and onAlarmSaved broadcasts it and notifies the host activity.
 */
package com.tx.txalmanac.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.Group;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.dh.commonlibrary.mvp.BasePresenter;
import com.dh.commonlibrary.utils.LoadingUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.dh.commonutilslib.CameraUtils;
import com.dh.commonutilslib.FileUtils;
import com.dh.commonutilslib.PathConstants;
import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.decoration.SpaceItemDecoration;
import com.dh.selectimagelib.launch.PictureLauncherBuilder;
import com.dh.selectimagelib.bean.ImageItem;
import com.tx.txalmanac.adapter.FileAdapter;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.listener.AudioPlayerCallback;
import com.tx.txalmanac.listener.RemindSaveListener;
import com.tx.txalmanac.listener.AvatarSourceListener;
import com.tx.txalmanac.listener.OnFileRemoveListener;
import com.tx.txalmanac.listener.AudioControlListener;
import com.tx.txalmanac.presenter.AlarmEditView;
import com.tx.txalmanac.presenter.AlarmEditPresenter;
import com.tx.txalmanac.enums.FileType;
import com.tx.txalmanac.utils.AlarmUtils;
import com.tx.txalmanac.utils.ImageUploadQueue;
import com.tx.txalmanac.utils.StorageConstants;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 描述：提醒的基类Fragment
 */

public abstract  class  RemindCommonFragment extends BaseMVPFragment implements AvatarSourceListener,OnFileRemoveListener , AlarmEditView {


  /**
   * Hidden when remindType is 7 and shown for every other type, together with the file grid inside
   * it.
   */
  @BindView(R.id.layout_files)
  View mLayoutFiles;
  @BindView(R.id.recyclerView_file)
  public RecyclerView mRvFile;
  @BindView(R.id.et_content)
  EditText mEtContent;
  @BindView(R.id.et_title)
  EditText mEtTitle;
  @BindView(R.id.tv_start_time)
  TextView mTvStartTime;
  @BindView(R.id.tv_end_time)
  TextView mTvEndTime;
  @BindView(R.id.tv_alarm_rule)
  TextView mTvRule;
  @BindView(R.id.tv_repeat)
  TextView mTvRepeat;

  @BindView(R.id.layout_end_time)
  View mLayoutEndTime;
  @BindView(R.id.group_end_time)
  Group mGroupEndTime;
  @BindView(R.id.group)
  Group mGroup;
	@BindView(R.id.tv_solar_title)
	TextView mTvSolarTitle;

  /**
   * Selects the visible groups in initView and the broadcast action in onAlarmSaved. If the
   * arguments exist but have no "remind_type", Bundle.getInt gives 0, which matches no case in
   * either place.
   */
  public int remindType = 1;
  //提醒
  public AlarmBean alarmBean;
  /**
   * Created in initView only when remindType is not 7 and mRvFile was bound, so it can still be
   * null in the add paths that check it.
   */
  public FileAdapter adapter;
  private AudioPlayerCallback callback;
  //文件
  public List<FileAddBean> fileList = new ArrayList<>();
  /**
   * Every entry that the adapter reports as removed through onFileRemove is appended here, and
   * nothing here removes it again.
   */
  public List<FileAddBean> removedFiles = new ArrayList<>();
  /**
   * Path the camera writes to, kept in the saved state so it still exists when the result arrives
   * after the fragment is recreated.
   */
  private String cameraImagePath;
  //记录已经选了多少张图片
  private int imageCount = 0;
  //记录已经录了多少条语音
  private  int audioCount = 0;
  /**
   * Host activity cast in onAttach; stays null when the host does not implement
   * RemindSaveListener, and the add requests are then silently skipped.
   */
  private RemindSaveListener fileCallback;
  public AudioControlListener saveListener;
  public  Handler handler = null;
  /**
   * When true, onFileRemove also deletes the removed file from disk.
   */
  public boolean deleteFileOnRemove;

  @Override
  protected BasePresenter onCreatePresenter() {
    return createPresenter();
  }
  @Override
  public void initData(Bundle savedInstanceState) {
    Bundle args = getArguments();
    if (args != null) {
      alarmBean = (AlarmBean) args.getSerializable("alarmBean");
      remindType = args.getInt("remind_type");
    }
    // Handler is created after the arguments are read; onDestroy removes its pending messages with
    // what = 1.
    handler = new RemindFragmentHandler(this);
  }

  @Override
  public void initView(View view) {
    // Types 1, 2, 5 and 7 show mGroup, type 6 hides both mGroup and the end-time group, and any
    // other value leaves the layout's own visibility.
    switch (remindType) {
      case 1:
        ViewUtils.show(mGroup);
        break;
      case 2:
        ViewUtils.show(mGroup);
        break;
      case 5:
        ViewUtils.show(mGroup);
        break;
      case 6:
        ViewUtils.hide(new View[]{mGroup, mGroupEndTime});
        break;
      case 7:
        ViewUtils.show(mGroup);
        break;

    }
    if(remindType == 7){
      ViewUtils.hide(new View[]{mLayoutFiles});
    }else{
      ViewUtils.show(mLayoutFiles);
      if (mRvFile != null) {
        mRvFile.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Adds a 5 dp gap on two sides of each grid cell, converted to pixels for the current
        // screen density.
        mRvFile.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dip2px(mContext, 5), 0, 0, DensityUtils.dip2px(mContext, 5), 0));
        // Images are ordered ahead of other entries, so audio ends up after the images in the
        // grid.
        Collections.sort(fileList, new Comparator<FileAddBean>() {
          @Override
          public int compare(FileAddBean o1, FileAddBean o2) {
            if(o1.getType() == FileType.IMAGE.getType()){
              return -1;
            }else {
              return 1;
            }
          }
        });
        adapter = new FileAdapter(mContext, fileList);
        adapter.setAudioPlayerCallback(callback);
				adapter.setOnFileRemoveListener(this);
        adapter.setAvatarSourceListener(this);
        mRvFile.setAdapter(adapter);
      }
      //提醒即将编辑时加载已选中图片数量和语音条数
      for (FileAddBean f : fileList) {
        // Rebuilds both counters from fileList so the 12-image and one-recording limits also count
        // files already in the list.
        if (f.getType() == FileType.IMAGE.getType()) {
          imageCount++;
        }else if (f.getType() == FileType.AUDIO.getType()) {
          audioCount++;
        }
      }
    }

  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Each cast has its own try so that a host implementing only some of the three interfaces
    // still gets those. A failed cast leaves that field null.
    try {
      saveListener = (AudioControlListener) context;
    } catch (Exception e) {

    }

    try {
      fileCallback = (RemindSaveListener) context;
    } catch (Exception e) {

    }

    try {
      callback = (AudioPlayerCallback) context;
    } catch (Exception e) {

    }

  }

  @Override
  public void onCameraSelected() {
    //传1就是照相
    if (imageCount == 12) {
      ToastUtils.show(mContext, "您已选择了12张图片");
      return;
    }
    if (fileCallback != null) {
      // Code 1 asks the host for a camera capture; takePhoto is the method here that opens the
      // camera.
      fileCallback.onAddFile(1);
    }

  }

  public void takePhoto() {
    // Request code 211 is the one onActivityResult treats as a camera result, and the returned
    // path is read there.
    cameraImagePath = CameraUtils.openCamera(this, 211, "com.tx.txalmanac.fileprovider");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      cameraImagePath = savedInstanceState.getString("camera_image_path");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("camera_image_path", cameraImagePath);
  }

  
  @Override
  public void onRecordSelected() {
    // Only one recording is allowed; the user must remove the existing one before adding another.
    if(audioCount == 1){
      ToastUtils.show(mContext,"您已经添加了一条录音，请删除后再进行添加");
      return;
    }
    //传0 打开录音机
    if (fileCallback != null) {
      fileCallback.onAddFile(0);
    }
  }
  
  @Override
  public void onAlbumSelected() {
    if (imageCount == 12) {
      ToastUtils.show(mContext, "您已选择了12张图片");
      return;
    }

    
    new PictureLauncherBuilder(this)
    .crop(false)
    .showCamera(false)
    .multiSelect(true)
    .maxCount(12 - imageCount)
    .build()
    .start();


  }

  public void addAudio(String name, long duration) {
    String filePath = StorageConstants.getAudioPath(name);
    // Recordings shorter than one second are rejected before the counter or list changes.
    if (duration < 1000) {
      ToastUtils.show(mContext, "录音时间太短");
      return;
    }
    audioCount ++;
    final FileAddBean addBean = new FileAddBean();
    addBean.setType(FileType.AUDIO.getType());
    addBean.setDuration(duration);
    addBean.setPath(filePath);
    addBean.setName(name);
    fileList.add(addBean);
    Collections.sort(fileList, new Comparator<FileAddBean>() {
      @Override
      public int compare(FileAddBean o1, FileAddBean o2) {
        if(o1.getType() == FileType.IMAGE.getType()){
          return -1;
        }else{
          return 1;
        }
      }
    });
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    // Only the new recording is queued here, whereas onFilesPrepared queues the whole list.
    ImageUploadQueue.getInstance().addFile(addBean);
  }

  
  public void deleteTempFiles() {
    // Runs only for a new reminder (alarmBean null) and deletes the file behind every non-null
    // entry in fileList.
    if (alarmBean == null && fileList.size() > 0) {
      for (FileAddBean fileAddBean : fileList) {
        if (fileAddBean != null) {
          FileUtils.delete(fileAddBean.getPath());
        }
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    //相册选取的图片
    if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
      if (data != null) {
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("image_list");
        //设置图片选了多少张
        imageCount += items.size();
        addImages(items);
      }
    } else if (requestCode == 211 && resultCode == Activity.RESULT_OK) {
      //相机拍摄的图片
      imageCount++;
      // A camera result carries no data, so a single item is built from the path saved by
      // takePhoto.
      List<ImageItem> images = new ArrayList<>();
      ImageItem imageItem = new ImageItem();
      imageItem.imagePath=cameraImagePath;
      images.add(imageItem);
      addImages(images);

    }

  }

  /**
   * Subclasses may override this to supply another AlarmEditPresenter, since several methods cast
   * mPresenter to that type.
   */
  protected AlarmEditPresenter createPresenter() {
    return new AlarmEditPresenter();
  }


  @Override
  public void onFilesPrepared(List<FileAddBean> files,AlarmBean alarmBean) {
    //因为此处的文件是图片。
    fileList.addAll(files);
    Collections.sort(fileList, new Comparator<FileAddBean>() {
      @Override
      public int compare(FileAddBean o1, FileAddBean o2) {
        if(o1.getType() == FileType.IMAGE.getType()){
          return -1;
        }else{
          return 1;
        }
      }
    });
    if(adapter!=null){
      adapter.notifyDataSetChanged();
    }
    ImageUploadQueue.getInstance().addFiles(fileList);

  }



  /**
   * Wraps each picked path as an image entry. The entries are not added to fileList here; that
   * happens in onFilesPrepared.
   */
  public void addImages(List<ImageItem> items) {
    List<FileAddBean> files = new ArrayList<>();
    for (ImageItem item : items) {
      FileAddBean fileAddBean = new FileAddBean();
      fileAddBean.setType(FileType.IMAGE.getType());
      fileAddBean.setPath(item.imagePath);
      files.add(fileAddBean);
    }
    ((AlarmEditPresenter) mPresenter).prepareFiles(files,alarmBean);
  }

  @Override
  public void showError(int code, String error) {
    LoadingUtils.dismiss();
    ToastUtils.show(mContext,error);

  }

  @Override
  public void onAlarmSaved(AlarmBean alarmBean, boolean isEditState) {
    //删除所有上传成功的文件
    ImageUploadQueue.getInstance().deleteUploadedFiles();
    FileUtils.delete(PathConstants.TEMP_DIR);
    LoadingUtils.dismiss();
    // Each type maps to its own broadcast action. Type 4 is handled here although initView has no
    // case for it, and type 6 sends no broadcast.
    if(remindType == 1){
      AlarmUtils.broadcastAlarm(mContext,alarmBean,"com.tx.txalmanac.richeng");

    }else if(remindType == 2){
      AlarmUtils.broadcastAlarm(mContext,alarmBean,"com.tx.txalmanac.jinianri");

    }else if(remindType == 5){
      AlarmUtils.broadcastAlarm(mContext,alarmBean,"com.tx.txalmanac.birthday");

    }else if(remindType == 4){
      AlarmUtils.broadcastAlarm(mContext,alarmBean,"com.tx.txalmanac_alarmclock");

    }else if(remindType == 7){
      AlarmUtils.broadcastAlarm(mContext,alarmBean,"com.tx.txalmanac.daiban");

    }

    if(saveListener!=null){
      saveListener.onRemindSaved(alarmBean,isEditState);
    }
  }




  @Override
  public void showLoading() {
    LoadingUtils.show(mContext);
  }


  @Override
  public void hideLoading() {

  }

  @Override
  public void onFileRemove(FileAddBean fileAddBean) {
    // The counter of the removed file's kind drops by one so that the add limits allow a
    // replacement.
    if(fileAddBean.getType() == FileType.AUDIO.getType()){
      audioCount--;
    }else if(fileAddBean.getType() == FileType.IMAGE.getType()){
      imageCount--;
    }
    removedFiles.add(fileAddBean);
    if(deleteFileOnRemove){
      FileUtils.delete(fileAddBean.getPath());
    }
    adapter.notifyDataSetChanged();

  }

  @Override
  public void onUploadComplete(List<FileAddBean> files, List<String> serverPaths,AlarmBean alarmBean, boolean saveWithFiles) {
    // Uploads finishing without saveWithFiles only complete and save nothing.
    if (saveWithFiles) {
      //保存提醒并且带着话筒和照片一起
      saveAlarm(files,alarmBean);
    }
  }

  public void saveAlarm(List<FileAddBean> files,AlarmBean alarmBean) {
    // When editing, the local id and server id of the reminder being edited are copied onto the
    // incoming bean, and the presenter is told it is an edit.
    if (this.alarmBean != null) {
      //编辑提醒
      alarmBean.setId(this.alarmBean.getId());
      alarmBean.setServerAlarmId(this.alarmBean.getServerAlarmId());
      ((AlarmEditPresenter) mPresenter).saveAlarm(alarmBean, files, true);


    } else {
      //新建提醒
      ((AlarmEditPresenter) mPresenter).saveAlarm(alarmBean, files, false);
    }
  }



  @Override
  public void showSaveError(int code, String msg, boolean useOfflineMode, AlarmBean alarmBean, boolean saveWithFiles) {
    if (saveWithFiles) {
      // In offline mode the save is retried with the full local fileList; otherwise the loading
      // dialog is closed and the message shown.
      if(useOfflineMode){
        saveAlarm(fileList,alarmBean);
      }else{
        LoadingUtils.dismiss();
        ToastUtils.show(mContext,msg);
      }

    }
  }


  public void saveAlarmWithFiles(AlarmBean alarmBean,List<FileAddBean> imageFiles){
    //编辑提醒
    ((AlarmEditPresenter) mPresenter).saveAlarmWithFiles(alarmBean,imageFiles,true,true);
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    if(handler != null){
      handler.removeMessages(1);
    }
    // Pending uploads are cancelled on the shared queue when the screen goes away.
    ImageUploadQueue.getInstance().cancelUpload();
  }
}
