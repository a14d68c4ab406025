package com.tf.xcom.clipart.event;

import java.util.EventObject;

/**
 * An event of the clip art gallery; an insert carries the image's bytes, type and path.
 */
public class ClipArtEvent extends EventObject {
    private byte[] imageData;
    private int imageType = -1;
    private String fileName;

    /**
     * For open and close events: no data, no path, and type -1.
     */
    public ClipArtEvent(Object source) {
        super(source);
    }

    public ClipArtEvent(Object source, byte[] imageData, int imageType, String fileName) {
        super(source);
        this.imageData = imageData;
        this.imageType = imageType;
        this.fileName = fileName;
    }

    /**
     * The array passed to the constructor itself, not a copy, so changing it changes the event.
     */
    public byte[] getImageData() {
        return imageData;
    }

    /** 0 GIF, 1 JPEG, 2 WMF/EMF, 3 BMP, 4 PNG. */
    public int getImageType() {
        return imageType;
    }

    public String getFileName() {
        return fileName;
    }
}
