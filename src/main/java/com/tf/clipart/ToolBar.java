package com.tf.clipart;

import com.tf.common.control.TFToolBar;

import javax.swing.JLabel;

/**
 * The bar under the page: shows the title of the highlighted clip art, or the description of the
 * tool bar button under the pointer.
 */
class ToolBar extends TFToolBar {
   final JLabel label = new JLabel(" ");
   /**
    * Kept apart from the label so a description can be shown and the title put back afterwards.
    */
   String title = " ";

   ToolBar(TFClipArt clipArt) {
      setFloatable(false);
      add(label);
   }

   public void setTitle(String title) {
      this.title = title;
      label.setText(title);
   }

   /** Shows a button's description; null shows the title again. */
   void showDescription(String description) {
      label.setText(description == null ? title : description);
   }
}
