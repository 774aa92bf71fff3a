/*
 * Serializable album bean with public fields; images starts as an empty list, name as null and
 * selected as false.
 */
package com.dh.selectimagelib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册（媒体库中的一个目录）：名称、是否为当前相册、其中的图片。
 */
public class ImageAlbum implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public boolean selected;
    public List<ImageItem> images = new ArrayList<>();
}
