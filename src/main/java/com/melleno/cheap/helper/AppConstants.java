/*
 * Holds app-wide compile-time constants: two boolean flags and a 256 by 256 image bound.
 */
package com.melleno.cheap.helper;

public class AppConstants {
	public static final boolean IS_DEBUG = true;
	public static final boolean CAN_PUSH = true;
	public static final int IMAGE_BOUNDS_WIDTH = 256;
	public static final int IMAGE_BOUNDS_HEIGHT = 256;
}
