/*
 * Opens the gallery as the example frame would, with a listener that records callbacks and
 * inserted clip arts. The gallery is then driven by calling its own key, mouse and button handlers
 * on the event thread. The checks cover the bottom bar's title, which tool bar buttons are
 * enabled, the callbacks and the inserted bytes. The field clipArt holds the last gallery opened,
 * and the helpers all read it. tearDown disposes every window and clears tfo.home after each test.
 */
package com.tf.clipart;

import static org.junit.jupiter.api.Assertions.*;

import com.tf.clipart.example.ClipArtExample;
import com.tf.xcom.clipart.event.ClipArtEvent;
import com.tf.xcom.clipart.event.ClipArtListener;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the gallery as the example program opens it, through its own handlers. */
class GalleryTest {
    /**
     * These lists are thread-safe because the listener adds to them on the event thread while the
     * test thread reads them.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    final List<ClipArtEvent> inserted = new CopyOnWriteArrayList<>();
    TFClipArt clipArt;

    /**
     * One listener is shared by every gallery a test opens, so the lists keep growing unless a
     * test clears them.
     */
    final ClipArtListener listener = new ClipArtListener() {
        public void imageInserted(ClipArtEvent e) { inserted.add(e); }
        public void clipArtOpened(ClipArtEvent e) { events.add("opened"); }
        public void clipArtClosing(ClipArtEvent e) { events.add("closing"); }
        public void clipArtClosed(ClipArtEvent e) { events.add("closed"); }
    };

    @AfterEach
    void tearDown() throws Exception {
        // Clears tfo.home, which the download tests set, so the stub AppManager falls back to the
        // working directory again.
        System.clearProperty("tfo.home");
        // Disposes galleries, previews and message dialogs that a test left open.
        onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    static void onEdt(Runnable r) throws Exception {
        // Blocks until r has run; an exception thrown in r comes back wrapped in an
        // InvocationTargetException.
        EventQueue.invokeAndWait(r);
    }

    static void waitFor(BooleanSupplier condition, String what) throws Exception {
        // Polls every 20 ms for up to 10 seconds, reading the condition on the event thread, then
        // fails with the name of what was awaited.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // A one-element array, because the lambda cannot assign to a local variable.
            boolean[] ok = new boolean[1];
            onEdt(() -> ok[0] = condition.getAsBoolean());
            if (ok[0]) return;
        }
        fail("timed out waiting for " + what);
    }

    TFClipArt open(String codeBase, boolean closeOnInsert) throws Exception {
        // The frame is never shown; it only serves as owner and, when a code base is given,
        // carries the stub that names the server.
        Frame owner = ClipArtExample.createFrame(codeBase);
        onEdt(() -> clipArt = new TFClipArt(owner, false, listener, closeOnInsert));
        // The check uses contains, so a test that opens a second gallery must clear events first,
        // or this wait returns at once.
        waitFor(() -> events.contains("opened"), "clipArtOpened");
        return clipArt;
    }

    void button(String command) throws Exception {
        // doClick runs the button's action listeners right away on the event thread. On a disabled
        // button it fires nothing.
        onEdt(() -> find(command).doClick());
    }

    ToolBarButton find(String command) {
        // Only the direct children of buttonBar are searched. If no action command matches, an
        // AssertionError naming the command is thrown.
        for (Component c : clipArt.buttonBar.getComponents())
            if (c instanceof ToolBarButton && ((ToolBarButton)c).getActionCommand().equals(command))
                return (ToolBarButton)c;
        throw new AssertionError(command);
    }

    String enabled() {
        StringBuilder sb = new StringBuilder();
        // The seven buttons are checked in a fixed order, so assertions can compare whole strings.
        // When none is enabled the result is "".
        for (String c : new String[] {"back", "forward", "home", "prevCategory", "nextCategory", "insert", "view"})
            if (find(c).isEnabled()) sb.append(c).append(' ');
        return sb.toString().trim();
    }

    void key(Component c, int code) throws Exception {
        onEdt(() -> {
            // The listeners are called directly, so the component needs neither focus nor to be
            // showing.
            KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
            for (KeyListener l : c.getKeyListeners()) l.keyPressed(e);
        });
    }

    /** A press and a click with the left button on thumbnail i of the page. */
    void click(int i, int clicks) throws Exception {
        ClipArtPreviewPanel panel = clipArt.imagePanel;
        onEdt(() -> {
            // Cells are 79 pixels apart, five to a row, and the +40 aims near a cell's middle. For
            // example, i=7 gives x=79*2+40=198 and y=79*1+40=119.
            int x = 79 * (i % 5) + 40, y = 79 * (i / 5) + 40;
            for (MouseListener l : panel.getMouseListeners()) {
                // Each listener gets a press, then a click with the same click count; 2 makes a
                // double click.
                l.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
                l.mouseClicked(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
            }
        });
    }

    String title() {
        return clipArt.toolBar.label.getText();
    }

    static byte[] entry(String zip, String name) throws Exception {
        // The expected bytes are read straight from data/<zip>, relative to the working directory.
        try (ZipFile z = new ZipFile("data/" + zip)) {
            return z.getInputStream(z.getEntry(name)).readAllBytes();
        }
    }

    @Test
    void opensOnTheIndexOfCategories() throws Exception {
        open(null, false);
        assertEquals(4, clipArt.getCategories().size());
        // On the index page the title names the highlighted category with its clip art count, here
        // Shapes with 6.
        assertEquals("Shapes : 6", title());
        assertTrue(clipArt.isShowing());
        assertEquals("", enabled());
    }

    @Test
    void browsesCategoriesAndHistory() throws Exception {
        open(null, false);
        // A double click on index thumbnail 1 opens Arrows at its first clip art. Arrows is
        // neither first nor last, so both category buttons are enabled.
        click(1, 2);
        assertEquals("Arrows : 1/4", title());
        assertEquals("back home prevCategory nextCategory insert view", enabled());
        button("nextCategory");
        assertEquals("Symbols : 1/3", title());
        // Symbols is the last category, so nextCategory is disabled.
        assertEquals("back home prevCategory insert view", enabled());
        button("prevCategory");
        button("prevCategory");
        assertEquals("Shapes : 1/6", title());
        // Shapes is the first category, so prevCategory is disabled.
        assertEquals("back home nextCategory insert view", enabled());
        button("back");
        assertEquals("Arrows : 1/4", title());
        assertTrue(find("forward").isEnabled());
        button("forward");
        assertEquals("Shapes : 1/6", title());
        assertFalse(find("forward").isEnabled());
        // Home goes back to the index page. Forward is disabled from here on.
        button("home");
        assertEquals("Shapes : 6", title());
        assertEquals("back", enabled());
        // Once back is disabled, further clicks fire nothing. The end is the first place in the
        // history: the index page with Arrows highlighted by the first click's press, where only
        // forward is left.
        button("back");
        button("back");
        button("back");
        button("back");
        assertEquals("Arrows : 4", title());
        assertEquals("forward", enabled());
    }

    @Test
    void selectsByMouseAndKeysWithinThePage() throws Exception {
        open(null, false);
        click(0, 2);
        // Shapes holds six clip arts; a single click highlights index 2, shown as 3/6.
        click(2, 1);
        assertEquals("Shapes : 3/6", title());
        Component panel = clipArt.imagePanel;
        // Moves follow the key listener's clamping: Right 2 to 3; Down 3+5 clamped to 5; Up 5-5=0;
        // Page Down 0+20 clamped to 5; Left 5 to 4.
        key(panel, KeyEvent.VK_RIGHT);
        assertEquals("Shapes : 4/6", title());
        key(panel, KeyEvent.VK_DOWN);
        assertEquals("Shapes : 6/6", title());
        key(panel, KeyEvent.VK_UP);
        assertEquals("Shapes : 1/6", title());
        key(panel, KeyEvent.VK_PAGE_DOWN);
        assertEquals("Shapes : 6/6", title());
        key(panel, KeyEvent.VK_LEFT);
        assertEquals("Shapes : 5/6", title());
    }

    @Test
    void insertsTheSelectedClipArtAndClosesOnlyWhenAsked() throws Exception {
        open(null, true);
        click(0, 2);
        click(2, 1);
        button("insert");
        waitFor(() -> !clipArt.isDisplayable(), "close on insert");
        ClipArtEvent e = inserted.get(0);
        // Index 2 gives entry 002 of the shapes zip. Type 2 is WMF/EMF in ClipArtEvent's codes.
        assertEquals("shapes/002.wmf", e.getFileName());
        assertEquals(2, e.getImageType());
        assertArrayEquals(entry("shapes.zip", "002.wmf"), e.getImageData());
        // isOpen checks that the gallery released its handle on the zip.
        assertFalse(isOpen("shapes.zip"), "the zip is closed after the read");

        events.clear();
        open(null, false);
        click(1, 2);
        // Inside a category, a double click inserts at once. inserted is not cleared between the
        // two galleries, so this is the second event.
        click(3, 2);
        assertEquals(2, inserted.size());
        assertEquals("arrows/003.wmf", inserted.get(1).getFileName());
        assertTrue(clipArt.isShowing());
    }

    @Test
    void missingEntryInsertsNothingAndStaysOpen() throws Exception {
        open(null, true);
        click(0, 2);
        // Calls highlightThumbnail directly, skipping the key listener's clamping, to point past
        // the six clip arts of Shapes. No entry is found, nothing is sent, and the gallery stays
        // open even though close-on-insert is set.
        onEdt(() -> clipArt.imagePanel.highlightThumbnail(7));
        button("insert");
        assertTrue(inserted.isEmpty());
        assertTrue(clipArt.isShowing());
        assertFalse(isOpen("shapes.zip"), "the zip is closed after a failed read");
    }

    /** Whether this process holds a file of that name open. */
    static boolean isOpen(String name) throws Exception {
        // Works only on Linux, through /proc. A descriptor that closes between the listing and the
        // read throws an IOException, which counts as no match. Path.endsWith compares whole name
        // elements, so "myshapes.zip" does not match "shapes.zip".
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).endsWith(name);
                } catch (IOException e) {
                    return false;
                }
            });
        }
    }

    @Test
    void formatChoiceIsReadAndKept() throws Exception {
        open(null, false);
        try {
            // A double click on index thumbnail 2 opens Symbols.
            click(2, 2);
            onEdt(() -> ClipArtToolBar.getFormatCombo(clipArt.buttonBar).setSelectedItem("GIF"));
            button("insert");
            assertEquals("symbols/000.gif", inserted.get(0).getFileName());
            assertEquals(0, inserted.get(0).getImageType());
            assertArrayEquals(entry("symbols.zip", "000.gif"), inserted.get(0).getImageData());
            events.clear();
            open(null, false);
            // The format choice outlives the gallery that set it.
            assertEquals("GIF", ClipArtToolBar.getFormatCombo(clipArt.buttonBar).getSelectedItem());
        } finally {
            // Puts WMF back for the other tests, which expect .wmf entries.
            clipArt.setFormat("WMF");
        }
    }

    @Test
    void previewDrawsTheClipArtAndClosesOnEnterOrClick() throws Exception {
        open(null, false);
        click(0, 2);
        for (int close = 0; close < 2; close++) {
            // invokeLater rather than onEdt, because the modal preview would block invokeAndWait
            // until it closed.
            EventQueue.invokeLater(() -> find("view").doClick());
            PreviewDialog[] preview = new PreviewDialog[1];
            waitFor(() -> (preview[0] = showing(PreviewDialog.class)) != null, "preview");
            assertTrue(preview[0].isModal());
            // The mask drops the alpha, so only the colour is compared with white.
            int rgb = ((BufferedImage)preview[0].image).getRGB(200, 210) & 0xffffff;
            assertNotEquals(0xffffff, rgb, "the red circle is drawn in the middle");
            if (close == 0)
                key(preview[0], KeyEvent.VK_ENTER);
            else
                onEdt(() -> preview[0].getMouseListeners()[0].mouseClicked(null));
            waitFor(() -> !preview[0].isShowing(), "preview closed");
        }
        // With no owner frame.
        byte[] wmf = entry("shapes.zip", "000.wmf");
        PreviewDialog[] orphan = new PreviewDialog[1];
        // A preview with a null owner must still build and draw its image.
        onEdt(() -> (orphan[0] = new PreviewDialog(null, "Preview", "shapes/000.wmf", wmf)).pack());
        assertNotEquals(0xffffff, ((BufferedImage)orphan[0].image).getRGB(200, 210) & 0xffffff);
    }

    static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing()) return type.cast(w);
        return null;
    }

    @Test
    void closesByExitEscapeAndCloseBox() throws Exception {
        open(null, false);
        button("exit");
        waitFor(() -> events.contains("closed"), "closed by exit");

        events.clear();
        open(null, false);
        key(clipArt.imagePanel, KeyEvent.VK_ESCAPE);
        waitFor(() -> events.contains("closed"), "closed by escape");

        events.clear();
        open(null, false);
        onEdt(() -> clipArt.dispatchEvent(new WindowEvent(clipArt, WindowEvent.WINDOW_CLOSING)));
        waitFor(() -> events.contains("closed"), "closed by the close box");
        // events was cleared before this gallery opened, so the list holds exactly its three
        // callbacks, in order.
        assertEquals(List.of("opened", "closing", "closed"), events);
    }

    @Test
    void toolBarButtonsShowTipsAndDescriptions() throws Exception {
        open(null, false);
        ToolBarButton insert = find("insert");
        assertEquals("Insert", insert.getToolTipText());
        // Takes the last mouse listener on the button, where the description listener is expected
        // to be.
        onEdt(() -> insert.getMouseListeners()[insert.getMouseListeners().length - 1]
            .mouseEntered(new MouseEvent(insert, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
        assertEquals("Inserts the selected clip art into the document", title());
        onEdt(() -> insert.getMouseListeners()[insert.getMouseListeners().length - 1]
            .mouseExited(new MouseEvent(insert, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false)));
        // Leaving the button brings back the index title.
        assertEquals("Shapes : 6", title());
    }

    @Test
    void f1ShowsHelpTopicTwo() throws Exception {
        open(null, false);
        // F1 sent to the combo box reaches the help handler. The stub AppManager shows the topic
        // in a non-modal dialog titled Help.
        key(ClipArtToolBar.getFormatCombo(clipArt.buttonBar), KeyEvent.VK_F1);
        JDialog help = null;
        for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof JDialog && ((JDialog)w).getTitle().equals("Help")) help = (JDialog)w;
        assertNotNull(help, "help window");
        JOptionPane pane = (JOptionPane)help.getContentPane().getComponent(0);
        assertEquals("Help topic 2", pane.getMessage());
    }

    @Test
    void downloadsAMissingCategoryFromTheServer(@TempDir Path home) throws Exception {
        // An empty data folder under a temporary home, so the shapes zip must be fetched.
        Files.createDirectory(home.resolve("data"));
        System.setProperty("tfo.home", home.toString());
        // The code base is the working directory as a file URL, the folder that holds data/ with
        // the test zips.
        open(Path.of("").toAbsolutePath().toUri().toString(), false);
        click(0, 2);
        button("insert");
        assertTrue(Files.exists(home.resolve("data/shapes.zip")));
        // The downloaded zip is saved under the home's data folder, and the insert reads from it.
        assertArrayEquals(entry("shapes.zip", "000.wmf"), inserted.get(0).getImageData());
    }

    @Test
    void aServerWithoutTheCategoryOrDownShowsAnErrorAndInsertsNothing(@TempDir Path home) throws Exception {
        Files.createDirectory(home.resolve("data"));
        System.setProperty("tfo.home", home.toString());
        int closedPort;
        // Port 0 picks a free port, and the socket closes at once, so a connection there is
        // refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // The first code base is the temporary home, whose data folder has no zip. The second is
        // the closed port.
        for (String codeBase : new String[] {home.toUri().toString(), "http://127.0.0.1:" + closedPort + "/"}) {
            open(codeBase, false);
            click(0, 2);
            // Ends when the insert, with its download, has ended.
            Thread insert = new Thread(() -> {
                try {
                    button("insert");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            insert.start();
            JOptionPane[] pane = new JOptionPane[1];
            // The error dialog is modal and blocks the insert until it is closed, so the test
            // thread finds it and closes it from here.
            waitFor(() -> (pane[0] = messagePane()) != null, "error message from " + codeBase);
            assertEquals("The category could not be downloaded from the server.", pane[0].getMessage());
            onEdt(() -> SwingUtilities.getWindowAncestor(pane[0]).dispose());
            insert.join(10000);
            assertFalse(insert.isAlive());
            assertTrue(inserted.isEmpty());
            assertTrue(clipArt.isShowing());
            // Disposes the gallery and clears events so the next round's open waits for a fresh
            // opened callback.
            onEdt(clipArt::dispose);
            events.clear();
        }
    }

    static JOptionPane messagePane() {
        // JOptionPane.createDialog puts the pane into the content pane as its first child, which
        // is what this search relies on.
        for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof JDialog && ((JDialog)w).getContentPane().getComponent(0) instanceof JOptionPane)
                return (JOptionPane)((JDialog)w).getContentPane().getComponent(0);
        return null;
    }
}
