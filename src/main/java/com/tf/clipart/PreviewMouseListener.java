/*
 * Closes the preview dialog on any mouse click; the event itself is never read, so even a null
 * event works.
 */
package com.tf.clipart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PreviewMouseListener extends MouseAdapter {
   final PreviewDialog preview;

   PreviewMouseListener(PreviewDialog preview) {
      this.preview = preview;
   }

   public void mouseClicked(MouseEvent e) {
      preview.dispose();
   }
}
