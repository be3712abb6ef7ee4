package com.iflytek.utility;

/**
 * The screen the layouts were drawn for; sizes scale with the real screen against it.
 */
public class ScreenFit {

	private static final int DEFAULT_HEIGHT = 800;

	public static int getDefaultHeight() {
		return DEFAULT_HEIGHT;
	}
}
