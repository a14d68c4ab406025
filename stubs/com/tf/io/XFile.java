package com.tf.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the office suite's file: named by a URL or a local path.
 */
public class XFile {
	final URL url;

	public XFile(String name) {
		URL u;
		try {
			u = new URL(name);
		} catch (MalformedURLException e) {
			try {
				u = new File(name).toURI().toURL();
			} catch (MalformedURLException e2) {
				throw new IllegalArgumentException(name, e2);
			}
		}
		url = u;
	}

	/** The last segment of the path. */
	public String getName() {
		String path = url.getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The length in bytes, or -1 when unknown. */
	public long length() throws IOException {
		URLConnection connection = url.openConnection();
		// Opened and closed here, so that no file or connection is left open.
		try (InputStream in = connection.getInputStream()) {
			return connection.getContentLengthLong();
		}
	}
}
