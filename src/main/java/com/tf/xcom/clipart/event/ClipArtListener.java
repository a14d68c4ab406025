package com.tf.xcom.clipart.event;

import java.util.EventListener;

/**
 * Handed in by the calling program to hear what the clip art gallery does.
 */
public interface ClipArtListener extends EventListener {
    void imageInserted(ClipArtEvent e);

    void clipArtOpened(ClipArtEvent e);

    /**
     * Sent before clipArtClosed when the gallery shuts.
     */
    void clipArtClosing(ClipArtEvent e);

    void clipArtClosed(ClipArtEvent e);
}
