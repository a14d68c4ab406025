package com.tf.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the office suite's file helpers.
 */
public class XFUtil {
	/** Opens the file; throws FileNotFoundException when it is not there. */
	public static InputStream getInputStream(XFile file) throws IOException {
		return file.url.openStream();
	}
}
