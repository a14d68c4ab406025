package com.tf.common.swing;

import java.awt.Image;
import java.net.URL;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Stand-in for the office suite's icon factory.
 */
public class IconFactory {
	/**
	 * Loads the image at a class-path path and returns its normal, rollover and disabled (greyed)
	 * icons, each size by size pixels.
	 */
	public static Icon[] createIcons(String path, int size, Class c) {
		URL url = c.getClassLoader().getResource(path);
		Image image = new ImageIcon(url).getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH);
		Icon icon = new ImageIcon(image);
		return new Icon[] { icon, icon, new ImageIcon(GrayFilter.createDisabledImage(image)) };
	}
}
