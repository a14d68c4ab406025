/*
 * Shows clip art as pages of thumbnails and hands the chosen image's bytes to registered
 * listeners. Category descriptions come from resource strings, and entry 0 is the names page.
 * Every page change goes through showImageAt, which sets the toolbar buttons and loads the page
 * into the preview panel. Back and forward stacks of positions hold the browsing history. Image
 * bytes come from the category's zip in the local clip art folder. Failing that, the zip is
 * downloaded into the folder, or the image is read straight from the server when the owner frame's
 * first child is an AppletStub. Open, closing, closed and insert events go to every listener.
 */
package com.tf.clipart;

import com.tf.common.manager.AppManager;
import com.tf.common.util.StringResources;
import com.tf.common.util.WindowUtil;
import com.tf.xcom.clipart.event.ClipArtEvent;
import com.tf.xcom.clipart.event.ClipArtListener;

import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Main class of the ClipArt component.
 */
public class TFClipArt extends JDialog implements ActionListener, KeyListener {

	public static final int WAIT_CURSOR = Cursor.WAIT_CURSOR;
    public static final int INITIAL_CAPACITY = 5;
    public static final int ZOOM_STEP = 4;
    public static final int MAX_PREVIEW_SIZE = 76;
    final int LABEL_GAP = 17;
    final int ROW_HEIGHT = 24;

    public static String IMAGE_PATH = "com/tf/clipart/images/";
    public static String RESOURCE_PATH = "com/tf/clipart/resources/";

    ClipArtPreviewPanel imagePanel;
    JScrollBar scrollBar;
    ToolBar toolBar = new ToolBar(this);
    ClipArtToolBar buttonBar;

    Vector categories = new Vector();
    Stack backStack = new Stack();
    Stack forwardStack = new Stack();

    public Vector listeners = new Vector();
    Frame owner = null;
    boolean closeOnInsert = false;

    private static StringResources resources = StringResources.getBundle
      ("com.tf.clipart.resources.TFClipArtResource"
      , Locale.getDefault()
      , TFClipArt.class.getClassLoader());
    
    /**
     * Static, so setFormat changes the format seen by every instance.
     */
    private static String format = "WMF";  
    
    String getFormat(){   	
    	return format;
    }
    
    void setFormat(String f){
    	format = f;
    }

    /**
     * The last inserted image's bytes and type, set by insertImage; imageType is -1 until the
     * first insert.
     */
    byte[] imageData = null;
    int imageType = -1;
    
    
    /**
     * The setup order matters. Categories must be loaded before buildLayout reads category 0, and
     * key listeners go on after the layout exists so they reach every component. setVisible comes
     * last, and for a modal dialog it blocks until the dialog closes. Any failure is printed
     * rather than passed to the caller.
     */
    public TFClipArt(Frame parent, boolean modal, ClipArtListener listener, boolean closeOnInsert) {
        super(parent, modal);
        try {
            // With no parent, Swing gives the dialog a shared hidden frame as its owner, so owner
            // is set either way.
            if (parent != null)
                owner = parent;
            else
                owner = (Frame)getOwner();

            this.closeOnInsert = closeOnInsert;
            
            // Replaces the field initializer's vector with one that grows five slots at a time.
            listeners = new Vector(INITIAL_CAPACITY, INITIAL_CAPACITY);

            setDefaultCloseOperation(DISPOSE_ON_CLOSE);

            setTitle(resources.getString("clipArt.title"));

            loadCategories();
            buildLayout();

            addWindowListener(new ClipArtWindowListener(this));
            addListener(listener);
            addKeyListenersRecursively(this);
            
            setVisible(true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    public static void showClipArt(Frame owner, boolean modal, ClipArtListener listener, boolean closeOnInsert) {
       new TFClipArt(owner, modal, listener, closeOnInsert);
    }


    /**
     * Walks the component tree once; components added afterwards get no key listener.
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


    void buildLayout() {
        Container content = getContentPane();
        content.setLayout(new BorderLayout());

        imagePanel = new ClipArtPreviewPanel(this);

        // Category 0 is the index page; its image count is the number of thumbnails it shows.
        String filename = IMAGE_PATH + ((CategoryInfo)categories.elementAt(0)).getFileName() + ".png";
        int imageCount = ((CategoryInfo)categories.elementAt(0)).getImageCount();
        // The dialog opens on the names page, starting at thumbnail 0.
        imagePanel.load(filename, imageCount, 0, 0);
        
        JScrollPane scrollPane = new JScrollPane(imagePanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        scrollBar = scrollPane.getVerticalScrollBar();
        scrollBar.setUnitIncrement(79);
        scrollBar.setBlockIncrement(316);
        scrollBar.addAdjustmentListener(new ScrollListener(this));

        content.add(scrollPane, BorderLayout.CENTER);
        // Removing the scroll pane's ancestor input map drops its built-in keyboard scrolling
        // bindings and leaves key handling to the listeners added here.
        scrollPane.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);

        // The content area is fixed at 398 by 319. The scrollbar width and the pane's insets are
        // added so that the scrollbar and border don't cover it.
        int width = 398 + scrollBar.getPreferredSize().width + scrollPane.getInsets().left + scrollPane.getInsets().right;
        int height = 319 + scrollPane.getInsets().top + scrollPane.getInsets().bottom;

        scrollPane.setPreferredSize(new Dimension(width, height));

        buttonBar = new ClipArtToolBar(this);
        content.add(buttonBar, BorderLayout.NORTH);
        content.add(toolBar, BorderLayout.SOUTH);
    }

    /**
     * Sizing waits for the peer: pack lays the dialog out at preferred sizes, the window is
     * centered, and only then is the scroll range set from the loaded page's height.
     */
    public void addNotify() {
        super.addNotify();
        setResizable(false);
        pack();
        WindowUtil.centerWindow(this);
        updateScrollRange();
    }

    public void updateScrollRange() {
        // The maximum is the page image height minus 319, so a 1000 pixel page gives 681.
        scrollBar.setMaximum(imagePanel.getImageHeight() - 316 - 3);
    }

    public Vector getCategories() {
        return categories;
    }


    /**
     * The popped position becomes current and the page being left goes on the forward stack.
     * Before that, updateNavigation drops any stack top equal to the destination, so the same
     * position is not stacked twice.
     */
    public void goBack() {
        ClipArtPosition pos = popBack();

        if (pos != null) {
            ClipArtPosition current = imagePanel.getPosition();

            updateNavigation(pos);
            pushForward(current);

            showImageAt(pos.categoryIndex, pos.imageIndex);
        }
    }


    /**
     * Mirror of goBack: the page being left goes on the back stack instead.
     */
    public void goForward() {
        ClipArtPosition pos = popForward();

        if (pos != null) {
            ClipArtPosition current = imagePanel.getPosition();

            updateNavigation(pos);
            pushBack(current);

            showImageAt(pos.categoryIndex, pos.imageIndex);
        }
    }


    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        // Commands include those that keyPressed sends; an unknown command does nothing.
        if (command.equals("back")) {
            goBack();
        } else if (command.equals("forward")) {
            goForward();
        } else if (command.equals("home")) {
            ClipArtPosition current = imagePanel.getPosition();
            updateNavigation(new ClipArtPosition(0, 0));
            pushBack(current);
            showImageAt(0, 0);
        } else if (command.equals("help")) {
        	AppManager.getInstance().showHelp( this, 2);
        } else if (command.equals("prevCategory")) {
            ClipArtPosition current = imagePanel.getPosition();
            // Category 1 is the first real category, because 0 is the names page, so prev stops
            // there; reaching 1 also disables the button.
            if (current.categoryIndex > 1) {
                updateNavigation(new ClipArtPosition(current.categoryIndex - 1, 0));
                pushBack(current);
                showImageAt(current.categoryIndex - 1, 0);
            }
            if (current.categoryIndex - 1 == 1) {
                buttonBar.setButtonEnabled("prevCategory", false);
            }
        } else if (command.equals("nextCategory")) {
            ClipArtPosition current = imagePanel.getPosition();
            // The names page's image count is the number of categories it lists. With 10, moving
            // from category 9 goes to 10 and disables Next.
            int categoryCount = ((CategoryInfo)categories.elementAt(0)).getImageCount();
            if (current.categoryIndex <= categoryCount - 1) {
                updateNavigation(new ClipArtPosition(current.categoryIndex + 1, 0));
                pushBack(current);
                showImageAt(current.categoryIndex + 1, 0);
            }
            if (current.categoryIndex == categoryCount - 1) {
                buttonBar.setButtonEnabled("nextCategory", false);
            }
        } else if (command.equals("insert")) {
            // A failed insert leaves the dialog open even when closeOnInsert is set.
            if (!insertImage()) return;
            if (closeOnInsert) dispose();
        } else if (command.equals("exit")) {
            dispose();
        } else if (command.equals("view")) {
            // The preview dialog is modal, so setVisible blocks until it closes and only then is
            // the default cursor restored. If no data is found, no preview opens.
            getRootPane().setCursor(new Cursor(WAIT_CURSOR));
            String resourcePath = imagePanel.getResourcePath();
            byte[] data = getClipImageData(resourcePath, "preview");
            if (data != null) {
            	PreviewDialog preview = new PreviewDialog(owner, resources.getString("clipArt.preview"), resourcePath, data);
            	preview.setVisible(true);
            }
            
            getRootPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }


    public void dispose() {
        super.dispose();
    }


    /**
     * Reads three whitespace-separated resource lists in step: the i-th count, file name and label
     * form the i-th CategoryInfo, and the count list decides how many there are. If another list
     * runs short or a count isn't a number, the exception is printed and the categories added so
     * far are kept.
     */
    public void loadCategories() {
        try {
            String totalImageCount = resources.getString("clipArt.imageCount");
            String categoryFileNames= resources.getString("clipArt.categoryNames");
            String categoryNames = resources.getString("clipArt.categoryLabels");

            StringTokenizer numTokenizer = new StringTokenizer(totalImageCount);
            StringTokenizer fileTokenizer = new StringTokenizer(categoryFileNames);
            StringTokenizer nameTokenizer = new StringTokenizer(categoryNames);
            while(numTokenizer.hasMoreElements()) {
                int imageCount = Integer.parseInt(numTokenizer.nextToken());
                   String fileName = fileTokenizer.nextToken();
                   String categoryName = nameTokenizer.nextToken();
                categories.addElement(new CategoryInfo(fileName, categoryName, imageCount));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the buttons, then loads the category's image at imageIndex into the panel. The names
     * page (0) disables home, prev, next, insert and view. Category 1 disables prev and the last
     * category disables next. Back and forward are left to the stack methods. An index outside
     * categories makes elementAt throw.
     */
    public void showImageAt(int categoryIndex, int imageIndex) {
        String filename = IMAGE_PATH + ((CategoryInfo)categories.elementAt(categoryIndex)).getFileName() + ".png";
        int imageCount = ((CategoryInfo)categories.elementAt(categoryIndex)).getImageCount();
        if (categoryIndex == 0) {
            buttonBar.setButtonEnabled("home", false);
            buttonBar.setButtonEnabled("prevCategory", false);
            buttonBar.setButtonEnabled("nextCategory", false);
            buttonBar.setButtonEnabled("insert", false);
            buttonBar.setButtonEnabled("view", false);
        } else {
            buttonBar.setButtonEnabled("home", true);
            buttonBar.setButtonEnabled("insert", true);
            buttonBar.setButtonEnabled("view", true);
            if (categoryIndex == categories.size() - 1)
                buttonBar.setButtonEnabled("nextCategory", false);
            else
                buttonBar.setButtonEnabled("nextCategory", true);
            if (categoryIndex == 1) {
                buttonBar.setButtonEnabled("prevCategory", false);
            } else {
                buttonBar.setButtonEnabled("prevCategory", true);
            }
        }

        imagePanel.load(filename, imageCount, categoryIndex, imageIndex);
    }


    /**
     * Drops the top of each stack when it equals the destination, and disables a button only when
     * that drop empties its stack.
     */
    void updateNavigation(ClipArtPosition pos) {
        if (popIfMatches(backStack, pos) && backStack.isEmpty())
            buttonBar.setButtonEnabled("back", false);

        if (popIfMatches(forwardStack, pos) && forwardStack.isEmpty())
            buttonBar.setButtonEnabled("forward", false);
    }

    boolean popIfMatches(Stack s, ClipArtPosition pos) {
        boolean matched = false;

        if (s.empty()) return matched;

        ClipArtPosition target = (ClipArtPosition)s.peek();

        // Positions match by their two indices, not by identity.
        if (target.categoryIndex == pos.categoryIndex && target.imageIndex == pos.imageIndex) {
            matched = true;
            s.pop();
        }

        return matched;
    }

    public void pushBackAt(int catIndex, int index) {
        pushBack(new ClipArtPosition(catIndex, index));
    }

    public void pushBack(ClipArtPosition pos) {
        backStack.push(pos);
        buttonBar.setButtonEnabled("back", true);
    }

    /**
     * Returns null on an empty stack; the back button is disabled whenever the stack ends up
     * empty.
     */
    public ClipArtPosition popBack() {
        ClipArtPosition pos = null;

        if (!backStack.isEmpty())
            pos = (ClipArtPosition)backStack.pop();

        if (backStack.isEmpty())
            buttonBar.setButtonEnabled("back", false);

        return pos;
    }


    public void pushForwardAt(int catIndex, int index) {
        pushForward(new ClipArtPosition(catIndex, index));
    }

    public void pushForward(ClipArtPosition pos) {
        forwardStack.push(pos);
        buttonBar.setButtonEnabled("forward", true);
    }

    public ClipArtPosition popForward() {
        ClipArtPosition pos = null;

        if (!forwardStack.isEmpty())
            pos = (ClipArtPosition)forwardStack.pop();

        if (forwardStack.isEmpty())
            buttonBar.setButtonEnabled("forward", false);

        return pos;
    }

    /**
     * Returns false and fires nothing when no bytes can be found for the selected image. Otherwise
     * listeners receive the bytes, the type derived from the path, and the path itself. The
     * owner's cursor is reset on both paths.
     */
    public boolean insertImage() {
        owner.setCursor(new Cursor(WAIT_CURSOR));

        String path = imagePanel.getResourcePath();
        imageData = getClipImageData(path, "");
        if (imageData == null) {
            owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return false;
        } else {
            imageType = ClipArtPreviewPanel.getImageType(path);
            fireImageInserted(imageData, imageType, path);
            owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        return true;
    }


    /**
     * path must contain a slash: the part before the first slash names the category zip and the
     * rest names the entry, so "animals/cat.wmf" reads entry "cat.wmf" from "animals.zip". Without
     * a slash, substring throws. The method tries the local zip first, then downloads the zip and
     * retries locally, then reads the entry straight from the server; it returns null if all of
     * these fail.
     */
    public byte[] getClipImageData(String path, String label) {
        byte[] imageData = null;
        
        String catName = path.substring(0, path.indexOf("/"));
        String imgName = path.substring(path.indexOf("/") + 1);

        String zipFileName = catName + ".zip";
 
        imageData = readLocalImage(zipFileName, imgName);
        if(imageData!=null)
        	return imageData;

        System.out.println("jdoe: ClipArt.getClipImageData():File not found... trying to find in server...");

        if (downloadCategory(zipFileName))
            imageData = readLocalImage(zipFileName, imgName);
        // Also reached when the download ran but the entry still can't be read locally.
        if (imageData == null)
            imageData = readRemoteImage(zipFileName, imgName);

        return imageData;
    }

    /**
     * Returns null when the zip or the entry is missing or when reading fails.
     */
    private byte[] readLocalImage(String zipFileName, String imgName) {
        ZipFile file = null;
        byte[] imageData = null;        
        
        try {        	
        	file = new ZipFile(getClipArtPath() + zipFileName);
        	ZipEntry entry = file.getEntry(imgName);          	
        	if (entry == null) {
        	    throw new IOException(imgName + " not found in the zip file.");
        	}
        	
        	InputStream is = file.getInputStream(entry);
        	
        	imageData = new byte[(int)entry.getSize()];
            
        	// read may return fewer bytes than asked for, so the loop advances i until the array,
        	// sized from the entry's recorded length, is full.
        	for(int i=0, bytesRead=0; (bytesRead=is.read(imageData, i, imageData.length-i)) > 0; i+= bytesRead);        	
        } catch (IOException e) { 
        	System.out.println("TFClipArt.getClipImageDataFromLocal()...IOException");
        	imageData = null;
        } finally {
            // Closing the zip closes the entry's stream too.
            try {
                if (file != null)
                    file.close();
            } catch (IOException ie) { }
        }
        
        return imageData; 
    }
    
    /**
     * Downloads the category's zip from the server into the clip art folder, behind a progress
     * dialog; false when there is no server.
     */
    private boolean downloadCategory(String zipFileName) {
        try {
            URL url = getServerURL(zipFileName);
            if (url == null)
                return false;
            new CategoryDownloader(this, url.toString()).execute(this, getTitle());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Remote loading only works when the owner frame's first child is an AppletStub; the zip is
     * then read from data/ under its code base. Null without one.
     */
    private URL getServerURL(String zipFileName) throws MalformedURLException {
        // Throws if the owner has no child components; both callers catch that.
        Component applet = owner.getComponent(0);
        if (applet == null || !(applet instanceof AppletStub))
            return null;
        AppletStub appletStub = (AppletStub) applet;
        return new URL(appletStub.getCodeBase(), "data/" + zipFileName);
    }

    /**
     * Streams the server zip and returns the bytes of the entry named imgName. It returns null
     * when there is no owner, no server or no such entry, or on any error.
     */
    private byte[] readRemoteImage(String zipFileName, String imgName) {
        byte[] imageData = null;
        
        if (owner == null)
            return imageData;

        ZipInputStream stream = null;
        ByteArrayOutputStream bos = null;

        try {
            URL url = getServerURL(zipFileName);
            if (url == null)
                return null;
            stream = new ZipInputStream(url.openStream());

            // Entries are read in order, and the loop stops at the match or at the end, where
            // entry is null.
            ZipEntry entry = null;
            while (((entry = stream.getNextEntry()) != null) && !entry.getName().equals(imgName));

            if (entry == null)
                return null;
            byte[] data = new byte[1024];
            int count = 0;
            bos = new ByteArrayOutputStream();
            
            // For a ZipInputStream, read returns -1 at the end of the current entry, so only that
            // entry's bytes are copied.
            while((count = stream.read(data, 0, data.length)) > -1){
                bos.write(data, 0, count);
            }
            imageData = bos.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        }  finally {
            try {
                if (bos != null)
                    bos.close();
            } catch (IOException ie2) { }
            try {
                if (stream != null)
                    stream.close();
            } catch (IOException ie) { }
        }

        return imageData;
    }
    

    /**
     * The home directory plus the tfo.clipart.path system property (default data), with a trailing
     * separator so that file names can be appended; a home of /opt/app gives /opt/app/data/.
     */
    public static String getClipArtPath() {
        return AppManager.getInstance().getHomeDirectory() + File.separator
            + System.getProperty("tfo.clipart.path", "data") + File.separator;
    }


    /**
     * One event object goes to every listener in registration order; fireClosed, fireClosing and
     * fireOpened follow the same pattern.
     */
    public void fireImageInserted(byte[] imageData, int imageType, String fileName) {
        ClipArtEvent e = new ClipArtEvent(this, imageData, imageType, fileName);

        for (int i = 0; i < listeners.size(); i++)
            ((ClipArtListener)listeners.elementAt(i)).imageInserted(e);
    }


    public void fireClosed() {
        ClipArtEvent e = new ClipArtEvent(this);

        for (int i = 0; i < listeners.size(); i++)
            ((ClipArtListener)listeners.elementAt(i)).clipArtClosed(e);
    }

    public void fireClosing() {
        ClipArtEvent e = new ClipArtEvent(this);

        for (int i = 0; i < listeners.size(); i++)
            ((ClipArtListener)listeners.elementAt(i)).clipArtClosing(e);
    }


    public void fireOpened() {
        ClipArtEvent e = new ClipArtEvent(this);

        for (int i = 0; i < listeners.size(); i++)
            ((ClipArtListener)listeners.elementAt(i)).clipArtOpened(e);
    }


    /**
     * The Vector keeps duplicates, so a listener added twice gets each event twice, and
     * removeListener removes only the first copy.
     */
    public void addListener(ClipArtListener l) {
        listeners.addElement(l);
    }


    public void removeListener(ClipArtListener l) {
        listeners.removeElement(l);
    }


    /**
     * Escape closes the dialog and F1 opens help from any component, because the listener is
     * installed on every descendant.
     */
    public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
        case KeyEvent.VK_ESCAPE:
            dispose();
            break;
        case KeyEvent.VK_F1:
            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "help"));
            break;
        }
    }


    public void keyReleased(KeyEvent e) {
    }


    public void keyTyped(KeyEvent e) {
    }


    /**
     * The bundle is loaded once, when the class loads, for the default locale, and
     * CategoryDownloader shares it for its messages.
     */
    static StringResources getResources() {
        return resources;
    }
}
