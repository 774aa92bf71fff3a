/*
 * Adds a new alarm category or edits an existing one, as chosen by the "from" extra, with a name
 * and an optional background picture. The picture comes from the album picker, or from the camera
 * followed by a crop step. onActivityResult decodes the picked file, saves a copy through
 * ImageUtils.saveBitmap and keeps that copy's path in selectedBgPath. The header's right button
 * checks the name, saves or updates the category in AlmanacDataStore and returns the result to the
 * caller. picBitmap and selectedBgPath are shared across these steps.
 */
package com.tx.txalmanac.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dh.commonutilslib.CameraUtils;
import com.dh.commonutilslib.FileUtils;
import com.dh.commonutilslib.ImageLoader;
import com.dh.commonutilslib.ImageUtils;
import com.dh.commonutilslib.MediaScanner;
import com.dh.commonutilslib.ToastUtils;
import com.dh.selectimagelib.activity.ImageCropActivity;
import com.dh.selectimagelib.bean.ImageItem;
import com.dh.selectimagelib.launch.PictureLauncherBuilder;
import com.tx.txalmanac.bean.AlarmCategory;
import com.tx.txalmanac.dialog.ChoosePicDialog;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.wnl.manac.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddAlarmCategoryActivity extends BaseActivity {
    @BindView(R.id.iv_default_pic)
    ImageView mIvPic;
    @BindView(R.id.et_input_category)
    EditText mEtName;
    /**
     * Loaded once in initData and used only for the duplicate-name checks.
     */
    private List<AlarmCategory> categories;
    // 启动模式，0为添加，1为编辑
    private int mode;
    /**
     * Set only in edit mode; if the extra is absent it stays null and pressing save does nothing.
     */
    private AlarmCategory editingCategory;
    @Override
    public int getLayoutId() {
        return R.layout.activity_add_alarm_category;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        categories = AlmanacDataStore.getAlarmCategories();
        mode = getIntent().getIntExtra("from", 0);
        if(mode == 1) {
            editingCategory = (AlarmCategory) getIntent().getSerializableExtra("alarmCategory");
        }
    }

    @Override
    public void initView() {
        mIvClose.setImageResource(R.mipmap.icon_back_white);
        mLayoutHeader.setBackgroundColor(getResources().getColor(R.color.c_title_bar));
        mTvRightTitle.setText("完成");
        mTvRightTitle.setTextColor(Color.WHITE);
        mTvTitle.setText("添加分类");
        mTvTitle.setTextColor(Color.WHITE);
        if(mode == 1) {
            if(editingCategory != null) {
                mEtName.setText(editingCategory.getCategoryName());
                // Places the cursor after the last character of the existing name.
                mEtName.setSelection(editingCategory.getCategoryName().length());
                if(!TextUtils.isEmpty(editingCategory.getLocalSelectedBg())) {
                    ImageLoader.displayImage(this, editingCategory.getLocalSelectedBg(), mIvPic);
                    // Keeping the old path means an edit that changes only the name keeps its
                    // picture.
                    selectedBgPath = editingCategory.getLocalSelectedBg();
                }
            }
        }
    }

    @OnClick({R.id.iv_default_pic, R.id.tv_header_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_default_pic:
                final ChoosePicDialog dialog = new ChoosePicDialog(this);
                dialog.setOnAlbumClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Album picks are single-select without cropping, and they come back with
                        // request code 18.
                        new PictureLauncherBuilder(AddAlarmCategoryActivity.this)
                        .showCamera(false)
                        .singleSelect(true)
                        .crop(false)
                        .build().start();
                    }
                });
                dialog.setOnCameraClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        CameraUtils.addPermissionFlags(AddAlarmCategoryActivity.this, intent);
                        File file = CameraUtils.getCaptureFile(AddAlarmCategoryActivity.this);
                        // Without a capture file there is nowhere to write the photo, and the user
                        // is told to grant permissions.
                        if(file != null) {
                            String filePath = file.getAbsolutePath();
                            // The camera writes the full picture to this file's content URI; the
                            // result only signals that it is done.
                            intent.putExtra("output", FileUtils.getUriForFile(AddAlarmCategoryActivity.this, filePath));
                            startActivityForResult(intent, 211);
                        } else {
                            ToastUtils.show(AddAlarmCategoryActivity.this, "请先授予相应权限");
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.tv_header_right:
                // The name is trimmed, so a name made only of spaces counts as empty.
                String categoryName = mEtName.getText().toString().trim();
                if(TextUtils.isEmpty(categoryName)) {
                    ToastUtils.show(this, "请输入分类名称");
                    return;
                } else if(mode == 0) {
                    boolean existed = false;
                    // Names are compared exactly, so "Work" and "work" count as different
                    // categories.
                    for (AlarmCategory category : categories) {
                        if(categoryName.equals(category.getCategoryName())) {
                            existed = true;
                            break;
                        }
                    }
                    if(existed) {
                        ToastUtils.show(this, "该分类名称已存在");
                    } else {
                        AlarmCategory category = new AlarmCategory();
                        category.setCategoryName(categoryName);
                        // selectedBgPath is still null here when no picture was chosen.
                        category.setLocalSelectedBg(selectedBgPath);
                        AlmanacDataStore.saveAlarmCategory(category);
                        Intent intent = new Intent();
                        intent.putExtra("alarmCategory", category);
                        setResult(-1, intent);
                        finish();
                    }
                } else if(mode == 1 && editingCategory != null) {
                    // A new name must not match another existing category, as in add mode.
                    boolean existed = false;
                    for (AlarmCategory category : categories) {
                        // The check applies only when the name changed: keeping "Work" never
                        // clashes with the category being edited, while renaming it to an existing
                        // "Home" does.
                        if(!categoryName.equals(editingCategory.getCategoryName()) && categoryName.equals(category.getCategoryName())) {
                            existed = true;
                            break;
                        }
                    }
                    if(existed) {
                        ToastUtils.show(this, "该分类名称已存在");
                    } else if(categoryName.equals(editingCategory.getCategoryName()) && TextUtils.equals(selectedBgPath, editingCategory.getLocalSelectedBg())) {
                        finish();
                    } else {
                        // The old name identifies the entry to update and is also returned as
                        // oldName, so the caller can find its own copy.
                        AlmanacDataStore.updateAlarmCategory(editingCategory.getCategoryName(), categoryName, selectedBgPath);
                        Intent intent = new Intent();
                        intent.putExtra("categoryName", categoryName);
                        intent.putExtra("localSelectedBg", selectedBgPath);
                        intent.putExtra("oldName", editingCategory.getCategoryName());
                        setResult(-1, intent);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Holds the last decoded picture; the previous one is recycled before each new decode to free
     * its memory.
     */
    private Bitmap picBitmap;
    String selectedBgPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 18: picked from album, 211: taken with camera, 69: cropped
        if (requestCode == 18 && resultCode == -1) {
            if (data != null) {
                ArrayList list = (ArrayList) data.getSerializableExtra("image_list");
                // Only the first image is read, which matches the single-select picker.
                ImageItem item = (ImageItem) list.get(0);
                String filePath = item.imagePath;
                if (picBitmap != null && !picBitmap.isRecycled()) {
                    picBitmap.recycle();
                    picBitmap = null;
                }
                // A file that cannot be decoded leaves the previous path and preview as they were.
                picBitmap = BitmapFactory.decodeFile(filePath);
                if (picBitmap != null) {
                    selectedBgPath = ImageUtils.saveBitmap(this, filePath, picBitmap);
                    ImageLoader.displayImage(this, selectedBgPath, mIvPic);
                }
            }
        } else if(requestCode == 211 && resultCode == -1) {
            // The photo is scanned into the media store and then handed to the crop screen, whose
            // result comes back as request 69.
            new MediaScanner(this, CameraUtils.getCaptureFile(this), null);
            startCrop();
        } else if (requestCode == 69 && resultCode == -1) {
            // The cropped file's path arrives in the "outputPath" extra.
            String filePath = data.getStringExtra("outputPath");
            if (picBitmap != null && !picBitmap.isRecycled()) {
                picBitmap.recycle();
                picBitmap = null;
            }
            picBitmap = BitmapFactory.decodeFile(filePath);
            if (picBitmap != null) {
                selectedBgPath = ImageUtils.saveBitmap(this, filePath, picBitmap);
                ImageLoader.displayImage(this, selectedBgPath, mIvPic);
            }
        }
    }

    private void startCrop() {
        // Crops the file that CameraUtils.getCaptureFile returns, the same call the camera branch
        // used for its output.
        ImageCropActivity.startFromActivity(this, CameraUtils.getCaptureFile(this).getAbsolutePath());
    }
}
