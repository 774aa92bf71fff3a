package com.dh.res;

/**
 * These static final ints are inlined into callers at compile time, so changing a value means
 * recompiling every user.
 */
public final class ImageIds
{
	public static final int imageId1 = 2131427377;
	public static final int imageId2 = 2131427403;
	public static final int imageId3 = 2131427517;
	public static final int imageId4 = 2131427697;


}
