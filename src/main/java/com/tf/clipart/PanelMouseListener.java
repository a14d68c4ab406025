/*
 * Handles mouse input on the thumbnail panel. A press highlights the thumbnail under the pointer,
 * and a plain left double click either opens a category from the names page or inserts the shown
 * image.
 */
package com.tf.clipart;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelMouseListener extends MouseAdapter {

   final ClipArtPreviewPanel panel;


   PanelMouseListener(ClipArtPreviewPanel panel) {
      this.panel = panel;
   }


   public void mousePressed(MouseEvent e) {
      panel.requestFocus();
      Point p = e.getPoint();
      int pos = panel.indexAt(p);

      if (pos == -1 || pos == panel.pageIndex) return;

      if (panel.pageCount - 1 >= pos ) panel.highlightThumbnail(pos);
   }


   public void mouseClicked(MouseEvent e) {
      // This is an exact match, so a left click made while Shift, Ctrl or another button is held
      // is ignored.
      if (e.getModifiers() != InputEvent.BUTTON1_MASK) return;

      Point p = e.getPoint();
      int pos = panel.indexAt(p);

      if (pos == -1 || panel.pageCount - 1 < pos) return;

      if (e.getClickCount() == 2) {
         if (panel.showNames) {
            panel.clipArt.showImageAt(pos + 1, 0);
            panel.clipArt.updateNavigation(new ClipArtPosition(pos + 1, 0));
            // Records the names page position (category 0, thumbnail pos) on the back stack so
            // Back returns to it.
            panel.clipArt.pushBackAt(0, pos);
         } else {
            if (!panel.clipArt.insertImage())
               return;

            if (panel.clipArt.closeOnInsert) {
               panel.clipArt.dispose();
            }
         }
      }
   }
}
