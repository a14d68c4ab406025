package com.tf.common.control;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Stand-in for the office suite's message boxes.
 */
public class DialogUtil {
	/** type is a JOptionPane message type (0 error). */
	public static void showMessage(Component parent, String message, String title, int type) {
		JOptionPane.showMessageDialog(parent, message, title, type);
	}
}
