package com.tf.clipart;

import com.tf.common.control.TFToolBarButton;

/**
 * A button of the clip art tool bar, with its tool tip and the longer description that the
 * bottom bar shows.
 */
class ToolBarButton extends TFToolBarButton {
   /**
    * Shown in the bottom bar while the pointer is over the button.
    */
   final String description;

   ToolBarButton(ClipArtToolBar bar, String tip, String description) {
      setToolTipText(tip);
      this.description = description;
   }
}
