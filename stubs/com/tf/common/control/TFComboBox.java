package com.tf.common.control;

import javax.swing.JComboBox;

/**
 * Stand-in for the office suite's combo box.
 */
public class TFComboBox extends JComboBox {
	public TFComboBox(Object[] items) {
		super(items);
	}
}
