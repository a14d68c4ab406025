package com.tf.common.control;

import javax.swing.JToolBar;

/**
 * Stand-in for the office suite's tool bar.
 */
public class TFToolBar extends JToolBar {
}
