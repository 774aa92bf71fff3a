package com.dh.res;

/**
 * Like ImageIds, these constants are inlined into callers at compile time, so changing one means
 * recompiling users.
 */
public final class StringIds
{

	public static final int stringId1 = 2131492930;
	public static final int stringId2 = 2131493267;

	// Names the callers read (mipmaps album_arrow_open, album_arrow_closed).
	public static final int albumOpenIcon = stringId1;
	public static final int albumClosedIcon = stringId2;
}
