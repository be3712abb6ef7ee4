package com.iflytek.bli;

/**
 * Log switch of the protocol layer, set at start from the client config.
 */
public class DebugLog {

	private static boolean mOpen = false;

	public static void openLog() {
		mOpen = true;
	}

	public static void closeLog() {
		mOpen = false;
	}

}
