/*
 * Repaints the thumbnail panel whenever the vertical scrollbar value changes, so the visible rows
 * follow the scroll position.
 */
package com.tf.clipart;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollListener implements AdjustmentListener {
   final TFClipArt clipArt;

   ScrollListener(TFClipArt clipArt) {
      this.clipArt = clipArt;
   }

   public void adjustmentValueChanged(AdjustmentEvent e) {
      clipArt.imagePanel.repaint();
   }
}
