/*
 * Copies one file, named by a URL string, from the server into the local clip art folder under the
 * same file name, and reports the percent done to the inherited progress machinery. run streams
 * the file in 1 KB chunks, publishes progress after each chunk and stops early once the inherited
 * cancelled flag is set. After a full copy or a cancel it calls completed. On any failure it
 * restores the owner's default cursor, shows a download error over the progress dialog and hides
 * that dialog.
 */
package com.tf.clipart;

import com.tf.common.control.DialogUtil;
import com.tf.common.dlg.ProgressTask;
import com.tf.io.XFUtil;
import com.tf.io.XFile;

import java.awt.Cursor;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CategoryDownloader extends ProgressTask {
   final int BUFFER_SIZE = 1024;

   XFile source;
   byte[] buffer;
   /**
    * Volatile because run writes it on the task's thread while getProgress may be called from
    * another thread, so readers see the latest percentage.
    */
   volatile int progress = 0;
   final TFClipArt clipArt;

   public CategoryDownloader(TFClipArt clipArt, String name) {
      this.clipArt = clipArt;
      source = new XFile(name);
      buffer = new byte[BUFFER_SIZE];
   }

   public int getProgress() {
      return progress;
   }
   
   public void run() {
      InputStream is = null;
      OutputStream os = null;
      try {
         is = XFUtil.getInputStream(source);

         os = new BufferedOutputStream(new FileOutputStream(TFClipArt.getClipArtPath() + source.getName()));

         int bytesRead = 0, totalBytesRead = 0;
         // The expected length, used below as the divisor for the percentage.
         long total = source.length();

         while ((bytesRead = is.read(buffer)) > 0 && !cancelled) {
            totalBytesRead += bytesRead;
            os.write(buffer, 0, bytesRead);
            // The 100L makes the product a long, so large files don't overflow int; for example,
            // 512 of 2048 bytes gives 25.
            progress = (int)(100L * totalBytesRead / total);
            progressChanged();
            // Gives other threads a chance to run between chunks.
            Thread.yield();
         }

         // Closed here on the normal path, and in the finally block after an exception.
         os.close();
         is.close();
         // Reached after a cancel as well as after a full copy, since the loop ends either way.
         completed();
      } catch (FileNotFoundException fe) {
         System.out.println("jdoe: ClipArt.CategoryDownloader.run():File not found in server. Couldn't download category...");
         clipArt.owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
         // A missing server file, like any other failure, shows an error and hides the progress
         // dialog.
         DialogUtil.showMessage(getDialog(), TFClipArt.getResources().getString("clipArt.mesg.downloadError"), clipArt.getTitle(), 0);
         getDialog().setVisible(false);
      } catch (Throwable t) {
         clipArt.owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
         System.out.println("TFClipArt.CategoryDownloader.run()...Exception occured...");
         t.printStackTrace();
         DialogUtil.showMessage(getDialog(), TFClipArt.getResources().getString("clipArt.mesg.downloadError"), clipArt.getTitle(), 0);
         getDialog().setVisible(false);
      } finally {
         try {
            if (os != null)
               os.close();
         } catch (IOException ie) { }
         try {
            if (is != null)
               is.close();
         } catch (IOException ie) { }
      }
   }
}
