package com.tf.common.debug;

/**
 * Stand-in for the office suite's debug flags: on only with -Dtfo.debug=true.
 */
public class DebugFlags {
	public static final boolean DEBUG = Debug.ENABLED;
}
