/*
 * Lets the user pick images from the first album of the shared ImageRepository in a grid, with an
 * optional camera cell at position 0. onCreate reads ImageOptions first, because loadAlbum uses it
 * to add the camera placeholder, and it fills displayImages before initViews builds the adapter on
 * that same list. A tap in single mode either opens the crop page or returns the tapped image at
 * once. In multi mode a tap toggles selection up to options.getMaxCount(). Camera and crop results
 * come back through onActivityResult under codes 0xd3 and 0x45 and replace the selection with one
 * item. finishWithResults delivers the selection to the static pickListener if one is set,
 * otherwise as the "image_list" result.
 */
package com.dh.selectimagelib.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.commonutilslib.CameraUtils;
import com.dh.commonutilslib.FileUtils;
import com.dh.commonutilslib.MediaScanner;
import com.dh.commonutilslib.StatusBarUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.dh.commonutilslib.enums.DrawablePosition;
import com.dh.res.ImageIds;
import com.dh.res.IdRes;
import com.dh.res.StringIds;
import com.dh.selectimagelib.ImageSelectListener;
import com.dh.selectimagelib.adapter.CameraImageAdapter;
import com.dh.selectimagelib.bean.ImageAlbum;
import com.dh.selectimagelib.bean.ImageItem;
import com.dh.selectimagelib.bean.ImageOptions;
import com.dh.selectimagelib.camera.CameraLauncher;
import com.dh.selectimagelib.launch.ImageRepository;
import com.dh.utils.ActivityRegistry;

import java.util.ArrayList;

/**
 * 从相册选择图片，也可以使用相机拍照
 */
public class TakePicture2Activity extends CameraPermissionActivity
        implements View.OnClickListener {

    /**
     * 存在时为点击确定时的回调
     */
    public static ImageSelectListener pickListener;

    GridView imageGrid;
    CameraImageAdapter adapter;
    TextView confirmText;
    TextView countText;
    View multiBar;
    View albumBar;
    View titleBar;

    /**
     * Toggled by the album label, where it only swaps the label icon; finishWithResults passes it
     * to pickListener as the second argument.
     */
    private boolean albumOpen = false;
    private ArrayList<ImageAlbum> albums;
    private String currentAlbumName;
    private TextView albumLabel;
    /**
     * Holds the path returned by CameraUtils.takePicture, read back when the 0xd3 camera result
     * arrives.
     */
    private String cameraImagePath;
    /**
     * The adapter receives this same list object, so loadAlbum refills it in place instead of
     * replacing it.
     */
    private ArrayList<ImageItem> displayImages = new ArrayList<>();
    /**
     * In multi mode it mirrors the items whose isSelected flag is true; the single-mode, camera
     * and crop paths put exactly one item in it.
     */
    ArrayList<ImageItem> selectedImages = new ArrayList<>();
    ImageOptions options;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Read before loadAlbum, which calls options.isCameraExist().
        options = (ImageOptions)
                getIntent().getSerializableExtra("imageOptions");

        ImageRepository.getInstance().load(this);
        albums = ImageRepository.getInstance().getAlbums(true);
        // At least one album is required, because get(0) throws on an empty list.
        loadAlbum(albums.get(0));

        // The adapter was still null during loadAlbum above, so the refresh was skipped; the
        // adapter created here starts from the already filled list.
        initViews();
        StatusBarUtils.setColor(this, false, Color.parseColor("#de4643"), titleBar);
    }

    public int getLayoutId() {
        return ImageIds.takePictureLayout;
    }

    public void initViews() {
        titleBar = findViewById(IdRes.titleBar);
        imageGrid = (GridView) findViewById(IdRes.imageGrid);
        confirmText = (TextView) findViewById(IdRes.confirmButton);
        confirmText.setOnClickListener(this);
        countText = (TextView) findViewById(IdRes.selectedCountText);
        multiBar = findViewById(IdRes.multiSelectBar);
        albumLabel = (TextView) findViewById(IdRes.albumLabel);
        albumLabel.setOnClickListener(this);
        albumBar = findViewById(IdRes.albumBar);

        ImageView back = (ImageView) findViewById(IdRes.backButton);
        back.setOnClickListener(this);
        TextView titleStr = (TextView) findViewById(IdRes.titleText);
        titleStr.setText("相册");

        TextView maxCountTex = (TextView) findViewById(IdRes.maxCountText);
        if (options.isMultiMode()) {
            ViewUtils.visible(multiBar);
        } else {
            ViewUtils.gone(new View[]{multiBar});
        }
        // The maximum count is put into the label, so a maximum of 9 shows "最多9张，已选".
        maxCountTex.setText(String.format("最多%1$d张，已选", options.getMaxCount()));

        imageGrid = (GridView) findViewById(IdRes.imageGrid);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter mAdapter = parent.getAdapter();
                ImageItem item = (ImageItem) mAdapter.getItem(position);

                // When a camera cell exists, position 0 is the placeholder item added by
                // loadAlbum, not a real image.
                if (options.isCameraExist() && position == 0) {
                    CameraLauncher.launch(TakePicture2Activity.this);
                } else if (!options.isMultiMode()) {
                    // In single mode the tapped image goes to the crop page or is returned at
                    // once; the crop result later arrives under code 0x45.
                    if (options.isClip()) {
                        openCropper(item.imagePath);
                    } else {
                        selectedImages.add(item);
                        finishWithResults();
                    }
                } else {
                    // Deselecting is always allowed; only new selections are checked against the
                    // limit.
                    if (item.isSelected) {
                        adapter.decrementSelected();
                        item.isSelected = !item.isSelected;
                        adapter.animateSelect(parent, position, item);
                        updateSelection(item);
                    } else {
                        // The limit is checked against the adapter's counter, which the increment
                        // and decrement calls keep in step. With a maximum of 9 and 9 selected,
                        // the tap only shows the toast.
                        int selectedCount = adapter.getSelectedCount();
                        if (selectedCount >= options.getMaxCount()) {
                            ToastUtils.show(TakePicture2Activity.this,
                                    String.format("最多选择%1$d张图片", options.getMaxCount()));
                        } else {
                            adapter.incrementSelected();
                            // The flag is flipped before updateSelection, which adds or removes
                            // the item according to its new value.
                            item.isSelected = !item.isSelected;
                            adapter.animateSelect(parent, position, item);
                            updateSelection(item);
                        }
                    }
                }
            }
        });
        adapter = new CameraImageAdapter(this, displayImages, options);
        imageGrid.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.confirmButton) {
            // Confirming with nothing selected only shows a toast and stays on the page.
            if (selectedImages.size() == 0) {
                ToastUtils.show(TakePicture2Activity.this, "请选择图片");
                return;
            }
            finishWithResults();
        } else if (v.getId() == IdRes.backButton) {
            finish();
        } else if (v.getId() == IdRes.albumLabel) {
            // The open state only swaps the icon here; no album list is shown or changed in this
            // code.
            albumOpen = !albumOpen;
            if (albumOpen) {
                ViewUtils.setDrawable(
                        this, albumLabel, StringIds.albumOpenIcon, DrawablePosition.LEFT);
            } else {
                ViewUtils.setDrawable(
                        this, albumLabel, StringIds.albumClosedIcon, DrawablePosition.LEFT);
            }
        }
    }

    /**
     * 结束当前页面
     */
    final void finishWithResults() {
        // A set listener takes precedence, and no activity result is set in that case.
        if (pickListener != null) {
            pickListener.onSelected(selectedImages, albumOpen);
        } else {
            Intent result = new Intent();
            result.putExtra("image_list", selectedImages);
            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }

    public void loadAlbum(ImageAlbum item) {
        if (item == null) {
            return;
        }
        // Mark as the current album
        item.selected = true;
        currentAlbumName = item.name;
        // Load image from album
        if (displayImages != null) {
            displayImages.clear();
            displayImages.addAll(item.images);
        }
        // The placeholder with imageId "-1" goes in at index 0, which shifts every image down by
        // one; this matches the position-0 check in onItemClick.
        if (options.isCameraExist()) {
            ImageItem imageItem = new ImageItem();
            imageItem.imageId = "-1";
            displayImages.add(0, imageItem);
        }
        // The adapter is null on the first call from onCreate, so the scroll-to-top and refresh
        // happen only on later album changes.
        if (adapter != null) {
            imageGrid.setSelection(0x0);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityRegistry.getInstance().remove(this);
        // 销毁时将所有选中状态进行清除
        for (ImageItem item : selectedImages) {
            // The items belong to the repository's albums rather than to this page, so their flags
            // are reset here.
            item.isSelected = false;
        }
        super.onDestroy();
    }

    public void updateSelection(final ImageItem item) {
        if (item.isSelected) {
            // Reads the flag the click handler has just flipped.
            selectedImages.add(item);
        } else {
            selectedImages.remove(item);
        }
        countText.setText(String.valueOf(selectedImages.size()));
    }

    @Override
    public void openCamera() {
        // Request code 0xd3 is the one onActivityResult checks for the camera result.
        cameraImagePath = CameraUtils.takePicture(this, 0xd3,
                getPackageName() + ".fileprovider");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0xd3 && resultCode == Activity.RESULT_OK) {
            // Scans the picture directory so the new photo becomes visible to the media index.
            new MediaScanner(this, FileUtils.getPictureDir(this), null);
            final String imagePath = cameraImagePath;
            if (options.isClip()) {
                // With clipping on, the photo goes through the crop page first, and its result
                // returns under code 0x45.
                openCropper(cameraImagePath);
            } else {
                ImageItem item = new ImageItem();
                item.imagePath = imagePath;
                // A camera photo replaces any earlier selection, so exactly one item is returned.
                selectedImages.clear();
                selectedImages.add(item);
                finishWithResults();
            }
        } else if (requestCode == 0x45 && resultCode == Activity.RESULT_OK) {
            // The crop page sets RESULT_OK only after a successful save, so data here carries
            // "outputPath".
            String path = data.getStringExtra("outputPath");
            ImageItem item = new ImageItem();
            item.imagePath = path;
            selectedImages.clear();
            selectedImages.add(item);
            finishWithResults();
        }
    }

    /**
     * 打开裁剪页面
     */
    private void openCropper(String originPath) {
        ImageCropActivity.startFromActivity(this, originPath);
    }

}
