/*
 * Declares integer resource id constants, each exposed again under the alias name that callers
 * read. Each alias holds the same value as its source constant.
 */
package com.dh.res;

public final class ImageIds
{
	public static final int imageId1 = 2131427377;
	public static final int imageId2 = 2131427403;
	public static final int imageId3 = 2131427517;
	public static final int imageId4 = 2131427697;

	// Names the callers read (layouts activity_image_crop, activity_take_picture,
	// item_select_camera, item_select_image).
	public static final int imageCropLayout = imageId1;
	public static final int takePictureLayout = imageId2;
	public static final int item_select_camera = imageId3;
	public static final int item_select_image = imageId4;


}
