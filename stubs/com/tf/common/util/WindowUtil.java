package com.tf.common.util;

import java.awt.Window;

/**
 * Stand-in for the office suite's window helpers.
 */
public class WindowUtil {
	/** Centres the window on the screen. */
	public static void centerWindow(Window window) {
		window.setLocationRelativeTo(null);
	}
}
