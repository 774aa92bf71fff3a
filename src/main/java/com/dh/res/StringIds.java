package com.dh.res;

/**
 * Like ImageIds, these constants are inlined into callers at compile time, so changing one means
 * recompiling users.
 */
public final class StringIds
{

	public static final int stringId1 = 2131492930;
	public static final int stringId2 = 2131493267;
}
