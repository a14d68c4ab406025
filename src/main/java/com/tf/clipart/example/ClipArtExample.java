package com.tf.clipart.example;

import com.tf.clipart.TFClipArt;
import com.tf.xcom.clipart.event.ClipArtEvent;
import com.tf.xcom.clipart.event.ClipArtListener;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 * Plays the calling office program's part: a frame whose button opens the clip art gallery and a
 * listener that prints what the gallery sends. The optional argument is the code base of the
 * server that categories missing from the local data folder are fetched from.
 */
public class ClipArtExample {

    public static void main(String[] args) {
        EventQueue.invokeLater(() -> {
            try {
                // The first argument, if any, is the server's code base; without it no Server
                // child is added.
                Frame frame = createFrame(args.length > 0 ? args[0] : null);
                frame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                frame.setVisible(true);
            } catch (MalformedURLException e) {
                // Reached only when args[0] was given, since a null code base builds no URL.
                System.err.println("Not a URL: " + args[0]);
                System.exit(1);
            }
        });
    }

    /** The office program's frame; with a code base its first child is an AppletStub that returns it. */
    public static Frame createFrame(String codeBase) throws MalformedURLException {
        Frame frame = new Frame("Clip art example");
        frame.setLayout(new FlowLayout());
        // Added before the button and the check box so it stays the frame's first child.
        if (codeBase != null)
            frame.add(new Server(new URL(codeBase)));
        JCheckBox closeOnInsert = new JCheckBox("Close on insert");
        JButton open = new JButton("Clip Art...");
        // The check box is read at each click, so a change applies to the next gallery opened, not
        // to one already open.
        open.addActionListener(e -> TFClipArt.showClipArt(frame, false, new PrintingListener(), closeOnInsert.isSelected()));
        frame.add(open);
        frame.add(closeOnInsert);
        frame.setSize(320, 120);
        frame.setLocationRelativeTo(null);
        return frame;
    }

    static class PrintingListener implements ClipArtListener {
        public void imageInserted(ClipArtEvent e) {
            // Reads the data's length, so it expects an event that carries image bytes, as an
            // insert does.
            System.out.println("imageInserted: " + e.getFileName() + ", type " + e.getImageType()
                + ", " + e.getImageData().length + " bytes");
        }

        public void clipArtOpened(ClipArtEvent e) {
            System.out.println("clipArtOpened");
        }

        public void clipArtClosing(ClipArtEvent e) {
            System.out.println("clipArtClosing");
        }

        public void clipArtClosed(ClipArtEvent e) {
            System.out.println("clipArtClosed");
        }
    }

    /** The applet host's stub, which names the server's code base. */
    static class Server extends Component implements AppletStub {
        final URL codeBase;

        Server(URL codeBase) {
            this.codeBase = codeBase;
        }

        public URL getCodeBase() {
            return codeBase;
        }

        public URL getDocumentBase() {
            // The same URL as the code base; there is no separate document address.
            return codeBase;
        }

        public boolean isActive() {
            return true;
        }

        public String getParameter(String name) {
            // There are no applet parameters: every name gives null.
            return null;
        }

        public AppletContext getAppletContext() {
            // No applet context is offered; callers get null.
            return null;
        }

        public void appletResize(int width, int height) {
        }
    }
}
