/*
 * Shows a tool bar button's description in the gallery's bottom bar while the pointer is over it.
 * When the pointer leaves, null is passed, which brings the title back.
 */
package com.tf.clipart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ToolBarMouseListener extends MouseAdapter {
   final ClipArtToolBar bar;

   ToolBarMouseListener(ClipArtToolBar bar) {
      this.bar = bar;
   }

   public void mouseEntered(MouseEvent e) {
      // The event source must be a ToolBarButton, or the cast throws.
      ClipArtToolBar.getClipArt(bar).toolBar.showDescription(((ToolBarButton)e.getSource()).description);
   }

   public void mouseExited(MouseEvent e) {
      ClipArtToolBar.getClipArt(bar).toolBar.showDescription(null);
   }
}
