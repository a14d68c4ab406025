package com.tf.common.imageutil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.poi.hemf.usermodel.HemfPicture;
import org.apache.poi.hwmf.usermodel.HwmfPicture;

/**
 * Stand-in for the office suite's image renderer. Type codes: 0 GIF, 1 JPEG, 2 WMF/EMF, 3 BMP,
 * 4 PNG. Raster images are read by ImageIO, metafiles drawn by Apache POI. Data that can't be
 * decoded throws.
 */
public class ImageRenderer {
	private BufferedImage raster;
	private HwmfPicture wmf;
	private HemfPicture emf;
	private final int width, height;

	public ImageRenderer(byte[] data, int type) throws IOException {
		Dimension2D size;
		if (type == 2 && data.length > 44 && data[40] == ' ' && data[41] == 'E' && data[42] == 'M' && data[43] == 'F') {
			emf = new HemfPicture(new ByteArrayInputStream(data));
			size = emf.getSize();
		} else if (type == 2) {
			wmf = new HwmfPicture(new ByteArrayInputStream(data));
			size = wmf.getSize();
		} else if (type >= 0 && type <= 4) {
			raster = ImageIO.read(new ByteArrayInputStream(data));
			if (raster == null)
				throw new IOException("not a readable image");
			size = new java.awt.Dimension(raster.getWidth(), raster.getHeight());
		} else {
			throw new IOException("unknown image type " + type);
		}
		width = (int)Math.round(size.getWidth());
		height = (int)Math.round(size.getHeight());
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Draws the whole picture scaled into the rectangle x, y, w, h. */
	public void draw(Graphics g, int x, int y, int w, int h, ImageObserver observer) {
		if (raster != null) {
			g.drawImage(raster, x, y, w, h, observer);
			return;
		}
		Graphics2D g2 = (Graphics2D)g.create();
		try {
			Rectangle2D bounds = new Rectangle2D.Double(x, y, w, h);
			if (wmf != null)
				wmf.draw(g2, bounds);
			else
				emf.draw(g2, bounds);
		} finally {
			g2.dispose();
		}
	}
}
