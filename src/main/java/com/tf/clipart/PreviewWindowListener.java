/*
 * Frees the preview's offscreen image when the dialog is closing and again when it is closed;
 * disposeImage ignores the second call.
 */
package com.tf.clipart;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PreviewWindowListener extends WindowAdapter {
   final PreviewDialog preview;

   PreviewWindowListener(PreviewDialog preview) {
      this.preview = preview;
   }

   public void windowClosed(WindowEvent e) {
      preview.disposeImage();
   }

   public void windowClosing(WindowEvent e) {
      preview.disposeImage();
   }
}
