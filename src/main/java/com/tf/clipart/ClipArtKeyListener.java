/*
 * Turns arrow and page keys on the preview panel into a move of the highlighted thumbnail, kept
 * within the page. Any other key returns without a move, so other key listeners can handle it.
 */
package com.tf.clipart;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ClipArtKeyListener extends KeyAdapter {
   final ClipArtPreviewPanel panel;

   ClipArtKeyListener(ClipArtPreviewPanel panel) {
      this.panel = panel;
   }

   public void keyPressed(KeyEvent e) {
      int step;
      // Five thumbnails to a row and four rows to the visible page.
      switch (e.getKeyCode()) {
      case KeyEvent.VK_LEFT: step = -1; break;
      case KeyEvent.VK_RIGHT: step = 1; break;
      case KeyEvent.VK_UP: step = -5; break;
      case KeyEvent.VK_DOWN: step = 5; break;
      case KeyEvent.VK_PAGE_UP: step = -20; break;
      case KeyEvent.VK_PAGE_DOWN: step = 20; break;
      default: return;
      }
      // The target is clamped to 0..pageCount-1. For example, with index 3 of 6, Down gives 3+5=8,
      // which becomes 5. With pageCount 0 the result is 0.
      panel.highlightThumbnail(Math.max(0, Math.min(panel.pageCount - 1, panel.pageIndex + step)));
   }
}
