package com.tf.common.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Stand-in for the office suite's string resources: a thin wrapper over java.util.ResourceBundle.
 */
public class StringResources {
	private final ResourceBundle bundle;

	private StringResources(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public static StringResources getBundle(String baseName, Locale locale, ClassLoader loader) {
		return new StringResources(ResourceBundle.getBundle(baseName, locale, loader));
	}

	public static StringResources getResources(String baseName, Locale locale, ClassLoader loader) {
		return getBundle(baseName, locale, loader);
	}

	public String getString(String key) {
		return bundle.getString(key);
	}
}
