package com.tf.common.control;

import javax.swing.JButton;

/**
 * Stand-in for the office suite's tool bar button: a button that does not take the focus.
 */
public class TFToolBarButton extends JButton {
	public TFToolBarButton() {
		setFocusable(false);
	}
}
