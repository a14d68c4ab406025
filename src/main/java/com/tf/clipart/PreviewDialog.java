/*
 * Modal 400 by 400 dialog that shows one clip art image enlarged. The image bytes and file name
 * come in through the constructor. Once the peer exists, addNotify renders them once into an
 * offscreen canvas, scaled to keep the aspect ratio, and paint copies that canvas onto the dialog.
 * Enter or Escape closes it, and its window listener flushes the canvas on close.
 */
package com.tf.clipart;

import com.tf.common.debug.DebugFlags;
import com.tf.common.imageutil.ImageRenderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;

/** 
 * A dialog to preview selected image.
 */
public class PreviewDialog extends JDialog implements KeyListener {
   final int WIDTH = 400;
   final int HEIGHT = 400;

   Image image = null;
   String fileName = null;
   Frame owner = null;
   byte[] data;


   public PreviewDialog(Frame owner, String title, String fileName, byte[] data) {
      super(owner, title, true);

      this.owner = owner;
      this.fileName = fileName;
      this.data = data;

      getContentPane().setLayout(null);

      if (owner != null) {
         int width = owner.getSize().width;
         int height = owner.getSize().height;
         // Centers the dialog over the owner; for a 1000 by 800 owner at (100, 50), the dialog
         // lands at (400, 250).
         setBounds(owner.getLocation().x + (width - WIDTH) / 2, owner.getLocation().y + (height - HEIGHT) / 2, WIDTH, HEIGHT);
      } else {
         setBounds(0, 0, WIDTH, HEIGHT);
      }

      addWindowListener(new PreviewWindowListener(this));
      addMouseListener(new PreviewMouseListener(this));
      addKeyListenersRecursively(this);
   }


   /**
    * Adds this listener to the container, every nested container and every leaf below it, so key
    * presses reach it whichever component has focus. Components added later get no listener.
    */
   void addKeyListenersRecursively(Container c) {
      if (c == null) return;

      c.addKeyListener(this);

      Component[] comp = c.getComponents();
      if (comp == null) return;

      for (int i = 0; i < comp.length; i++) {
         if (comp[ i ] instanceof Container)
            addKeyListenersRecursively((Container)comp[ i ]);
         else
            comp[ i ].addKeyListener(this);
      }
   }


   public void keyPressed(KeyEvent e) {
      switch (e.getKeyCode()) {
      case KeyEvent.VK_ENTER:
         dispose();
         break;
      case KeyEvent.VK_ESCAPE:
         dispose();
         break;
     }
   }


   public void keyReleased(KeyEvent e) {
   }


   public void keyTyped(KeyEvent e) {
   }

   /**
    * Clears the field after flushing, so a second call, as from both the closing and closed
    * events, does nothing.
    */
   public void disposeImage() {
      if (image != null) {
         image.flush();
         image = null;
      }
   }

   /**
    * Rendering happens here because createImage needs a native peer. The owner, when there is one,
    * shows the wait cursor meanwhile.
    */
   public void addNotify() {
      super.addNotify();
      setResizable(false);

      if (owner != null) owner.setCursor(new Cursor(Cursor.WAIT_CURSOR));

      image = createImage(WIDTH, HEIGHT);

      if (owner != null) owner.setCursor(new Cursor(Cursor.WAIT_CURSOR));

      ImageRenderer renderer = null;
      try {
          int imageType =
              ClipArtPreviewPanel.getImageType(fileName);
          renderer = new ImageRenderer(data, imageType);
      } catch (Throwable t) {
         if (DebugFlags.DEBUG) {
             t.printStackTrace(System.out);
         }
         if (owner != null) owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

         // If the renderer cannot be built, image stays a blank canvas, so the dialog opens empty
         // instead of failing.
         return;
      }

       if(renderer == null){
          return;
       }
      

      // aspect ratio
      int w = WIDTH - 28;
      int h = w;
        
      int imageWidth  = renderer.getWidth();
      int imageHeight = renderer.getHeight();
         
      int x = 4;
      int y = 4;
      
      // The longer side fills the 372 pixel box and the shorter side is scaled and centered. A 200
      // by 100 image gives w 372, h 186 and y = 4 + 93 = 97; a square image takes the else branch
      // with a ratio of 1.
      if(imageWidth > imageHeight) {
         double ratio = (double)imageHeight / imageWidth;
         h = (int)(w * ratio);
         y += (w - h) / 2;
      } else {
         double ratio = (double)imageWidth / imageHeight;
         w = (int)(w * ratio);
         x += (h - w) / 2;
      }
      Graphics g = image.getGraphics();
      try {
          // The picture lands at (x + 10, y + 20) on the canvas, and paint draws the canvas from
          // the window's own origin.
          renderer.draw(g, x + 10, y + 20, w, h, this);
      } catch (Throwable t) {
         g.dispose();
         if (owner != null) owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

         if(DebugFlags.DEBUG) {
             t.printStackTrace(System.out);
         }
         return;
      }
      
      g.dispose();
      if (owner != null) owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
   }


   public void paint(Graphics g) {
      super.paint(g);
      // The canvas is drawn at its own 400 by 400 size, so no scaling happens here.
      g.drawImage(image, 0, 0, WIDTH, HEIGHT, this);
   }
}
