/*
 * Hands the format picked in the tool bar's combo box to the gallery, through ClipArtToolBar's
 * static accessors.
 */
package com.tf.clipart;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FormatItemListener implements ItemListener {
   final ClipArtToolBar bar;

   FormatItemListener(ClipArtToolBar bar) {
      this.bar = bar;
   }

   public void itemStateChanged(ItemEvent e) {
      // A combo change also fires DESELECTED for the old item, which is ignored here.
      if (e.getStateChange() == ItemEvent.SELECTED)
         ClipArtToolBar.getClipArt(bar).setFormat((String)ClipArtToolBar.getFormatCombo(bar).getSelectedItem());
   }
}
