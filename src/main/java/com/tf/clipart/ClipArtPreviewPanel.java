package com.tf.clipart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JPanel;

import com.tf.common.debug.Debug;
import com.tf.common.imageutil.ImageRenderer;

/**
 * This class is the main panel of the frame. The image is drawn on this panel
 */
class ClipArtPreviewPanel extends JPanel {
	
	/**
	 * Full preview page with the blue highlight drawn onto it; null until renderPage succeeds, and
	 * paint draws nothing while it is null.
	 */
	Image cachedImage = null;
	/**
	 * Copy of cachedImage taken before any highlight, so a new selection can restore the page
	 * without re-rendering.
	 */
	Image backImage = null;
	/**
	 * Hit and highlight areas, five per row, indexed column + 5 * row.
	 */
	Rectangle[] thumbnails = null;

	int pageIndex = 0;
	int imageHeight = 0;
	TFClipArt clipArt;
	int rowCount = 0;

	// It is the name of image file of the page.
	String fileName = null;

	// It is the index of category
	int categoryIndex = 0;
	
	// It is the page count of category
	int pageCount = 0;

	// It is the indicator that displays the title in each preview.
	boolean showNames = false;


	/**
	 * Constructor
	 */
	public ClipArtPreviewPanel(TFClipArt clipArt) {
		this.clipArt = clipArt;
	
		setLayout(null);
		addMouseListener(new PanelMouseListener(this));
		addKeyListener(new ClipArtKeyListener(this));
		
		setOpaque(true);
		setBackground(Color.white);
	}

	public void addNotify() {
		super.addNotify();
		
		// The page is first rendered here rather than in the constructor, because createImage
		// returns null until the panel has a native peer.
		load(fileName, pageCount, categoryIndex, pageIndex);
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (cachedImage == null) {
			return;
		}

		int s_x = 0;
		int s_y = 0;
		int s_xx = cachedImage.getWidth(this);
		// Takes the full image width but only the panel height less two pixels, drawn one pixel in
		// from the top-left corner.
		int s_yy = getHeight() - 2;
		int d_x = 1;
		int d_y = 1;
		int d_xx = 1 + cachedImage.getWidth(this);
		int d_yy = 1 + getHeight() - 2;
		
		// Draw the image.
		g.drawImage(cachedImage, d_x, d_y, d_xx, d_yy, s_x, s_y, s_xx, s_yy, this);
	}

	/**
	 * This method is called to display a clipArt set.
	 * It is necessary to readjust a size of panel after to create a preview image
	 * @param fileName image name of preview
	 * @param pageCount page count of category
	 * @param categoryIndex index of category
	 * @param pageIndex index of page
	 */
	public void load(String fileName, int pageCount, int categoryIndex, int pageIndex) {
		// To set the info of selected resource
		this.fileName = fileName;
		this.categoryIndex = categoryIndex;
		this.pageCount = pageCount;
		this.pageIndex = pageIndex;

		// The title will be displayed only when main category is selected.
		this.showNames = false;
		// Category 0 is the main category; its pages show the child categories, so each thumbnail
		// gets a name under it.
		if (this.categoryIndex == 0) {
			this.showNames = true;
		}

		this.renderPage();

		// Adjust a layout of panel
		if (cachedImage != null) {
			// Only a rendered image changes the preferred size; on failure the panel keeps its
			// previous size.
			setPreferredSize(new Dimension(cachedImage.getWidth(this), cachedImage.getHeight(this)));
		}

		// To readjust a size of current scroll pane.
		revalidate();
		repaint();
	}

	/**
	 * destroy image
	 */
	public void flushImage() {
		if (cachedImage != null) {
			cachedImage.flush();
			cachedImage = null;
		}
	}

	/**
	 * Drawing the page one pixel higher lines the thumbnail grid up with the panel's one-pixel
	 * border; the highlight rectangles subtract it too.
	 */
	private static int BORDER_OFFSET = 1;
	
	/**
	 * This method is called internally to display a clipArt set.
	 */
	void renderPage() {
		// Drops the previous page first, so a failed load leaves cachedImage null and nothing is
		// painted.
		this.flushImage();

		// Get image
		ImageRenderer renderer = loadImage(fileName);

		// Check to has been constructed image.
		if (renderer == null) {
			return;
		}

		imageHeight = renderer.getHeight();
		// Draw whole preview image
		cachedImage = createImage(renderer.getWidth(), imageHeight);
		// Null until the panel has a peer, e.g. when load is called before addNotify.
		if (cachedImage == null) {
			return;
		}

		Graphics gr = cachedImage.getGraphics();
		try {
			renderer.draw(gr, 0, -BORDER_OFFSET, renderer.getWidth(),
							imageHeight, this);
		} catch (Throwable t) {
			// A failed draw still leaves an image and a thumbnail grid, so the panel stays usable.
			t.printStackTrace();
		}

		// Make on thumbnail rectangles
		// Gap between cell limit and thumbnail image: 3 pixels
		// Gap between border of the image and thumbnail : 3 pixels
		rowCount = imageHeight / 79;
		thumbnails = new Rectangle[5 * rowCount]; 
		for (int row = 0; row < rowCount; row++) {
			for (int j = 0; j < 5; j++) {
				// Cells are 82x82, starting 79 pixels apart: column 0 at x 0, column 1 at 79,
				// column 2 at 158, so neighbours overlap by 3 pixels.
				thumbnails[j + 5 * row] = new Rectangle(3 * (j + 1) + TFClipArt.MAX_PREVIEW_SIZE * j - 3,
														3 * (row + 1) + TFClipArt.MAX_PREVIEW_SIZE * row - 3, 82, 82);   
			}
		}

		// Draw the category names under the thumbnails
		gr.setColor(Color.black);
		String pageName;
		// pageCount must not exceed 5 * rowCount, or thumbnails[i] is out of range.
		for (int i = 0; i < pageCount; ++i) {
			// Get a rectangle of thumbnail
			Rectangle thumbnailRect = thumbnails[i];
			if (showNames) {  
				// It shows only the selected category title, when the main category is selected.
				pageName = ((CategoryInfo)clipArt.getCategories().elementAt(i + 1)).getName();
				int w = gr.getFontMetrics().stringWidth(pageName);
				gr.drawString(pageName, thumbnailRect.x + ((thumbnailRect.width - w) / 2),
										thumbnailRect.y + thumbnailRect.height - 10);
			}
		}

		gr.dispose();

		// To draw a highlight for the selected thumbnail is needed to remember original image 
		backImage = createImage(renderer.getWidth(), imageHeight); 
		// Copied after the names are drawn, so restoring the page keeps the names.
		gr = backImage.getGraphics();
		gr.drawImage(cachedImage, 0, 0, this);
		gr.dispose();
		// Specify the thumbnail painted by blue color.
		this.highlightThumbnail(pageIndex);
		clipArt.updateScrollRange();
	}


	/**
	 * It draws the blue rect of the option thumbnail only
	 * @param index index of the thumbnail to highlight
	 */
	void highlightThumbnail(int index) {
		Vector vec = null;
		if (cachedImage == null) {
			return;
		}
		// To draw a highlight for the selected thumbnail.
		Graphics gr = cachedImage.getGraphics();
		// When the index is unchanged the old highlight is drawn over again, with no restore.
		if (index != pageIndex) { // Go back to original image if different thumbnail
			gr.drawImage(backImage, 0, 0, this);
			pageIndex = index;
		}

		// Draw a pane like the button pressed
		Rectangle rect = thumbnails[pageIndex];
		gr.setColor(Color.blue);
		// Three nested one-pixel rectangles form a three-pixel frame inside the cell's 3-pixel
		// gap.
		gr.drawRect(rect.x + 3, rect.y + 3 - BORDER_OFFSET, rect.width - 7, rect.height - 7);
		gr.drawRect(rect.x + 4, rect.y + 4 - BORDER_OFFSET, rect.width - 9, rect.height - 9);
		gr.drawRect(rect.x + 5, rect.y + 5 - BORDER_OFFSET, rect.width - 11, rect.height - 11);

		// Scroll preview to selected position
		scrollRectToVisible(rect);
		gr.dispose();
		
		// Repaint only selected position
		repaint();
		// Updates a title on tool bar.
		vec = clipArt.getCategories();
		String title = null;
		if (showNames) {
			// The title will associate the title with page count of the child category
			title = ((CategoryInfo)vec.elementAt(pageIndex + 1)).getName() + " : " + 
						((CategoryInfo)vec.elementAt(pageIndex + 1)).getPageCount();   
		} else {
			// The title will associate the title with the current page and page count of the category
			CategoryInfo entry = (CategoryInfo)vec.elementAt(categoryIndex);
			// pageIndex is zero-based; the title shows it one-based, e.g. "name : 3/12".
			title = entry.getName() + " : " + (pageIndex + 1) + "/" + entry.getPageCount();
		}
		clipArt.toolBar.setTitle(title);
	}

	/**
	 * This method determine the type of the image file.
	 * @param filename The name of image file.
	 * @return image type of filename.
	 */
	public static int getImageType(String filename) {
		int imageType = -1;

		// It detects the type of image.
		String fileExt = filename.substring(filename.lastIndexOf('.') + 1);
		
		if (fileExt.equalsIgnoreCase("WMF") || fileExt.equalsIgnoreCase("EMF")) {
			// Type codes as used by ImageRenderer: 0 GIF, 1 JPEG, 2 WMF/EMF, 3 BMP, 4 PNG, -1
			// unknown.
			imageType = 2;
		} else if (fileExt.equalsIgnoreCase("GIF")) {
			imageType = 0;
		} else if (fileExt.equalsIgnoreCase("JPG") || fileExt.equalsIgnoreCase("JPEG")) {
			imageType = 1;
		} else if (fileExt.equalsIgnoreCase("BMP")) { 
			imageType = 3;
		} else if (fileExt.equalsIgnoreCase("PNG")) { 
			imageType = 4;
		}

		return imageType;
	}


	/**
	 * to read the resource file
	 * @param name The name of file to load
	 * @return The file content in byte array.
	 */
	public byte[] readResource(String name) {
		// Translate file's path to jar's path
		InputStream is;
		// Windows separators are turned into '/' and the path is made absolute, so the lookup
		// starts at the classpath root.
		String filePath = "/" + name.replace('\\', '/');
		is = getClass().getResourceAsStream(filePath);

		int size;
		try {
			size = is.available();
			// available() may be 0 or only part of the stream, so the loop reads until -1 and the
			// buffer is at least 4096 bytes.
			byte buffer[] = new byte[Math.max(size, 4096)];

			int bytesRead;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream(size);

			// Read form jar
			while ((bytesRead = is.read(buffer)) != -1) {
				outStream.write(buffer, 0, bytesRead);
			}

			return outStream.toByteArray();
		} catch (Exception ex) {
			if (Debug.ENABLED) {
				System.out.println(ex.getMessage());
			}
			// Also reached when the resource is missing, because is is then null.
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException ie) { }
		}
	}


	/**
	 * Loads the image resource and creates its renderer.
	 * @param filename The name of file to load
	 */
	public ImageRenderer loadImage(String filename) {
		// Get image in byte array
		byte[] imgData = this.readResource(filename);
		// Get a type of image
		int imgType = getImageType(filename);

		// Create the image from byte array
		return this.decodeImage(imgData, imgType);
	}

	public ImageRenderer decodeImage(byte[] imgData, int imgType) {
		// Create the image from byte array
		ImageRenderer renderer = null;
		try {
			// Create as new the abstract renderer
			renderer = new ImageRenderer(imgData, imgType);
		} catch (OutOfMemoryError me) {
			if (Debug.ENABLED) {
				System.out.println(me.getMessage());
			}
		} catch (Throwable th) {
			if (Debug.ENABLED) {
				System.out.println(th.getMessage());
			}
		}   
		
		return renderer;
	}

	/**
	 * The following method helps to detect the selected index.
	 * @return index of thumbnail that mouse is pressed.
	 */
	public int indexAt(java.awt.Point pt) {
		int index = -1;
		
		// Returns the first cell that holds the point; on the 3-pixel overlap the lower index
		// wins.
		for (int i = 0; i < rowCount * 5; ++i) {
			if (thumbnails[i].contains(pt)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * The following method helps to image height in panel.
	 */
	public int getImageHeight() {
		return imageHeight;
	}

	/**
	 * The following method returns the position of the image that has been selected.
	 * FUNCTION  :  getPosition
	 * @return  ClipArtPosition  the ClipArtPosition.
	 */
	public ClipArtPosition getPosition() {
		/* Return with creating new instance of ClipArtPosition specifying the category index and page index. */
		return new ClipArtPosition(categoryIndex, pageIndex);
	}

	/**
	 * Returns the file name including the relative path
	 * @return the file path of the contents.
	 */
	public String getResourcePath() {
		/* Take the category path of the selected item */
		CategoryInfo item = (CategoryInfo)clipArt.getCategories().elementAt(this.categoryIndex);
		String res = item.getPath();

		String prefix = "";
		String index = String.valueOf(pageIndex);
		// Pads the page index to three digits: page 7 becomes "007.wmf". Indexes of 1000 or more
		// get no padding.
		int i = 3 - index.length();
		while (i-- > 0) {
			prefix += "0";
		}
		String resName = prefix + index + "." +
						clipArt.getFormat().toLowerCase(Locale.US);
		return res + "/" + resName;
	}
}
