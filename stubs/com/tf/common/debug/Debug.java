package com.tf.common.debug;

/**
 * Stand-in for the office suite's debug switch: on only with -Dtfo.debug=true.
 */
public class Debug {
	public static final boolean ENABLED = Boolean.getBoolean("tfo.debug");
}
