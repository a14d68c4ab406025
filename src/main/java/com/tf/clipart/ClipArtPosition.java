package com.tf.clipart;

/**
 * A place in the gallery's history: a category and the clip art highlighted in it.
 */
class ClipArtPosition {
   final int categoryIndex;
   /**
    * Index of the highlighted clip art on that category's page, from 0.
    */
   final int imageIndex;

   ClipArtPosition(int categoryIndex, int imageIndex) {
      this.categoryIndex = categoryIndex;
      this.imageIndex = imageIndex;
   }
}
