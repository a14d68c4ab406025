/*
 * Forwards the clip art dialog's window events. On open it focuses the image panel and notifies
 * listeners; on closing and on closed it flushes the panel's image before notifying them.
 */
package com.tf.clipart;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClipArtWindowListener extends WindowAdapter {
   final TFClipArt clipArt;

   ClipArtWindowListener(TFClipArt clipArt) {
      this.clipArt = clipArt;
   }

   public void windowOpened(WindowEvent e) {
      clipArt.imagePanel.requestFocus();
      clipArt.fireOpened();
   }

   public void windowClosed(WindowEvent e) {
      clipArt.imagePanel.flushImage();
      clipArt.fireClosed();
   }

   public void windowClosing(WindowEvent e) {
      clipArt.imagePanel.flushImage();
      clipArt.fireClosing();
   }
}
