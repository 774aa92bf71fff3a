/*
 * Lets the user pick images from the first album of the shared ImageRepository in a grid. The mode
 * and limit come from the "isMultiMode" and "count" extras. initData fills displayImages before
 * initViews creates the adapter on that same list. In single mode a tap returns the tapped image
 * at once. In multi mode a tap toggles selection up to maxCount, and the confirm button returns
 * the selected items as "image_list". onResume and onPause report page start and end under a fixed
 * page name.
 */
package com.dh.selectimagelib.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.IIgnoreAutoTrace;
import com.baidu.mobstat.StatService;
import com.dh.commonutilslib.StatusBarCompat;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.dh.res.IdRes;
import com.dh.res.ImageIds;
import com.dh.selectimagelib.adapter.ImageAdapter;
import com.dh.selectimagelib.bean.ImageAlbum;
import com.dh.selectimagelib.bean.ImageItem;
import com.dh.selectimagelib.launch.ImageRepository;
import com.dh.utils.ActivityRegistry;

import java.util.ArrayList;

/**
 * 从相册选择图片
 */
public class TakePictureActivity extends AppCompatActivity
        implements View.OnClickListener, IIgnoreAutoTrace {


    /**
     * Read from the "isMultiMode" extra and defaults to false, which means single mode.
     */
    boolean isMultiMode;
    GridView imageGrid;
    ImageAdapter adapter;
    TextView confirmText;
    TextView countText;
    View multiBar;
    View albumBar;
    View titleBar;

    /**
     * Read from the "count" extra and defaults to 0; with 0, every new selection in multi mode
     * hits the limit toast.
     */
    private int maxCount;
    private ArrayList<ImageAlbum> albums;
    private String currentAlbumName;
    private ArrayList<ImageItem> displayImages = new ArrayList<>();
    /**
     * Mirrors the items whose isSelected flag is true in multi mode; single mode puts in only the
     * tapped item.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must run before initViews, so the adapter is built on an already filled list.
        initData(savedInstanceState);
        initViews();
        StatusBarCompat.setColor(this, titleBar, Color.parseColor("#de4643"));
    }

    public int getLayoutId() {
        return ImageIds.takePictureLayout;
    }

    public void initData(Bundle savedInstanceState) {
        isMultiMode = getIntent().getBooleanExtra("isMultiMode", false);
        maxCount = getIntent().getIntExtra("count", 0);

        ImageRepository.getInstance().load(this);
        albums = ImageRepository.getInstance().getAlbums(true);
        // At least one album is required, because get(0) throws on an empty list.
        loadAlbum(albums.get(0));
    }

    public void initViews() {
        titleBar = findViewById(IdRes.titleBar);
        imageGrid = (GridView) findViewById(IdRes.imageGrid);
        confirmText = (TextView) findViewById(IdRes.confirmButton);
        confirmText.setOnClickListener(this);
        countText = (TextView) findViewById(IdRes.selectedCountText);
        multiBar = findViewById(IdRes.multiSelectBar);
        albumBar = findViewById(IdRes.albumBar);
        ImageView back = (ImageView) findViewById(IdRes.backButton);
        back.setOnClickListener(this);
        TextView titleStr = (TextView) findViewById(IdRes.titleText);
        titleStr.setText("相册");

        if (isMultiMode) {
            ViewUtils.visible(multiBar);
        } else {
            ViewUtils.gone(new View[]{multiBar});
        }

        imageGrid = (GridView) findViewById(IdRes.imageGrid);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter mAdapter = parent.getAdapter();
                ImageItem item = (ImageItem) mAdapter.getItem(position);

                // Single mode returns a one-item list right away without showing the confirm bar.
                if (!isMultiMode) {
                    selectedImages.add(item);
                    Intent data = new Intent();
                    data.putExtra("image_list", selectedImages);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    if (item.isSelected) {
                        adapter.decrementSelected();
                        item.isSelected = !item.isSelected;
                        adapter.animateSelect(parent, position, item);
                        updateSelection(item);
                    } else {
                        // The limit is checked against the adapter's counter, which the increment
                        // and decrement calls keep in step; deselecting is always allowed.
                        int selectedCount = adapter.getSelectedCount();
                        if (selectedCount >= maxCount) {
                            ToastUtils.show(TakePictureActivity.this,
                                    String.format("最多选择%1$d张图片", maxCount));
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

        adapter = new ImageAdapter(this, displayImages);
        imageGrid.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.confirmButton) {
            // Confirming with nothing selected only shows a toast and stays on the page.
            if (selectedImages.size() == 0) {
                ToastUtils.show(TakePictureActivity.this, "请选择图片");
                return;
            }
            Intent data = new Intent();
            data.putExtra("image_list", selectedImages);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (v.getId() == IdRes.backButton) {
            finish();
        }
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
            // Refilled in place because the adapter holds a reference to this list.
            displayImages.clear();
            displayImages.addAll(item.images);
        }
        // The adapter is null on the first call from initData, so the scroll-to-top and refresh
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
            selectedImages.add(item);
        } else {
            selectedImages.remove(item);
        }
        // The counter shows the size of the list, which matches the number of flagged items as
        // long as every toggle passes through this method.
        countText.setText(String.valueOf(selectedImages.size()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so time on this page is reported under one name.
        StatService.onPageStart(this, "选择照片页面");
    }


    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "选择照片页面");
    }
}
