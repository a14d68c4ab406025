package com.tf.clipart;

/**
 * One category of clip arts; category 0 is the index page, whose count is the number of
 * categories.
 */
class CategoryInfo {
   final String fileName;
   final String name;
   final int imageCount;

   CategoryInfo(String fileName, String name, int imageCount) {
      this.fileName = fileName;
      this.name = name;
      this.imageCount = imageCount;
   }

   /** Names the preview page images/<fileName>.png. */
   public String getFileName() {
      return fileName;
   }

   public String getName() {
      return name;
   }

   public int getImageCount() {
      return imageCount;
   }

   /** The number of clip arts shown on the category's page. */
   public int getPageCount() {
      // Same as imageCount, so a category's clip arts all fit on its one page; for category 0 that
      // is the number of categories.
      return imageCount;
   }

   /** The category's folder in a resource path such as "shapes/002.wmf"; it names the zip too. */
   public String getPath() {
      return fileName;
   }
}
