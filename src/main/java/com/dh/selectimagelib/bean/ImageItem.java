/*
 * An image is identified by its path: two items with equal paths are equal whatever their ids or
 * selection. Ids decide only when both paths are null, and hashCode uses the same order.
 * isSelected never affects equality, so a list lookup finds an item in any selection state.
 */
package com.dh.selectimagelib.bean;

import java.io.Serializable;

/**
 * 一张图片：媒体库 id、文件路径、是否已选中。作为 "image_list" 结果返回。
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String imageId;
    public String imagePath;
    public boolean isSelected;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem other = (ImageItem) o;
        if (imagePath == null) {
            return other.imagePath == null && imageId != null && imageId.equals(other.imageId);
        }
        return imagePath.equals(other.imagePath);
    }

    @Override
    public int hashCode() {
        return imagePath != null ? imagePath.hashCode() : (imageId != null ? imageId.hashCode() : 0);
    }
}
