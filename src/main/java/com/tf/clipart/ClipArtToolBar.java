package com.tf.clipart;

import com.tf.common.control.TFComboBox;
import com.tf.common.control.TFToolBar;
import com.tf.common.control.TFToolBarButton;
import com.tf.common.swing.IconFactory;
import com.tf.common.util.StringResources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Defines the operations that will be executed from the toolbar buttons.
 * 
 */
public class ClipArtToolBar extends TFToolBar implements ActionListener {

	/**
	 * Order must match BUTTON_COMMANDS and the tips in the "clipArt.toolbar" resource, since all
	 * three are read by the same index.
	 */
	private static final String IMAGE_PATH = "com/tf/clipart/images/",
			                    ICON_PATHS[] = {
			                        IMAGE_PATH+"clipart_HistoryBack_18.gif",
					                IMAGE_PATH+"clipart_HistoryForward_18.gif",
					                IMAGE_PATH+"clipart_Up_18.gif",
					                IMAGE_PATH+"clipart_PreviousCategory_18.gif",
					                IMAGE_PATH+"clipart_NextCategory_18.gif",
					                IMAGE_PATH+"clipart_InsertClipart_18.gif",
					                IMAGE_PATH+"clipart_ClipPreview_18.gif",		                
							        IMAGE_PATH+"clipart_Exit_18.gif"
	                        };
	private static final String BUTTON_COMMANDS[] = {
			                         "back", "forward", "home", "prevCategory", "nextCategory", "insert", "view", "exit"
	                         };

	private TFClipArt clipArt;
	/* static StringResources */
	private static StringResources resources = StringResources.getResources("com.tf.clipart.resources.TFClipArtResource", Locale.getDefault(), ClipArtToolBar.class.getClassLoader());

	/* The default initial values in combo box */
	private final String[] formats = { "WMF", "GIF" };

	/* The combo box for types */
	private TFComboBox formatCombo =  new TFComboBox(formats);

	/**
	 * Creates the toolbar for the clip art window.
	 */
	public ClipArtToolBar(TFClipArt clipArt) {
		this.clipArt = clipArt;
		buildToolbar();
	}

	/**
	 * Creates and adds the buttons to the toolbar.
	 */
	private void buildToolbar() {
		setFloatable(false);
		
		String toolTip = resources.getString("clipArt.toolbar");

		StringTokenizer tokenizer = new StringTokenizer(toolTip, "|");
		String tips[] = new String[tokenizer.countTokens()];
		// The count is read once before the loop, because nextToken lowers countTokens.
		for (int i = 0, loopMax = tokenizer.countTokens(); i < loopMax; i++) {
			tips[i] = tokenizer.nextToken();
		}		
		
		ToolBarMouseListener mouseListener = new ToolBarMouseListener(this);//listener for support the status jLabel

		// creates buttons
		for (int i = 0,loopMax = BUTTON_COMMANDS.length; i < loopMax; i++) {
			// Needs at least eight '|'-separated tips and desc0 to desc7 resources, or tips[i]
			// throws.
			ToolBarButton button = new ToolBarButton(this, tips[i], resources.getString("clipArt.toolbar.desc" + i)); 
			button.addActionListener(this);
			button.addMouseListener(mouseListener);
			button.setActionCommand(BUTTON_COMMANDS[i]);
			setButtonIcons(button, ICON_PATHS[i]);	
			this.add(button);
			// Only "exit" (index 7) starts enabled; the others wait for setButtonEnabled.
			if(i!=7){
				button.setEnabled(false);
			}
			
			if(i==1||i==2||i==4||i==6){
				this.addSeparator();
			}
			
			// Places the format combo right after "nextCategory", before its separator.
			if(i == 4){
				// Caps the width so the toolbar layout does not stretch the combo.
				formatCombo.setMaximumSize(formatCombo.getPreferredSize());
				this.add(formatCombo);
			}		
		}
			
		 /* Setup the format search combo box. */
		formatCombo.setSelectedItem(clipArt.getFormat());
		
		// Added after setSelectedItem, so the first selection does not fire the listener.
		formatCombo.addItemListener(new FormatItemListener(this));

		this.setBorder(BorderFactory.createEtchedBorder());
	}

	private void setButtonIcons(AbstractButton button, String path) {
		Icon[] icons = IconFactory.createIcons(path, 18, this.getClass());
		// IconFactory is expected to return normal, rollover and disabled icons in that order.
		button.setIcon(icons[0]);
		button.setRolloverIcon(icons[1]);
		button.setDisabledIcon(icons[2]);
	}
	
	/**
	 * Passes the action of a toolbar button on to the clip art window.
	 * 
	 * @param ae the action event sent by the source object for an action.
	 */
	public void actionPerformed(ActionEvent ae) {
		//pass commands on to the clipArt
		clipArt.actionPerformed(ae);
	}
	
	/**
	 * Sets the state of a button selected by the action command passed in the param.
	 * @param cmd the command that corresponds to the button to be modified
	 * @param state the state to set the button's "isEnabled()" to.
	 */
	public void setButtonEnabled(String cmd, boolean state) {
		JButton button = null;
		Component comp = null;
		for (int i=0, loopMax = getComponentCount(); i < loopMax; i++) {
			comp = getComponent(i);
			// Only toolbar buttons are checked; the combo and separators are skipped. The first
			// button with that command is changed.
			if (comp instanceof TFToolBarButton) {
				button = (JButton) comp;
				if (button.getActionCommand().equals(cmd)) {
					button.setEnabled(state);
					break;
				}
			}
		}
	}

	/**
	 * Static accessors for other classes in the package, such as the item listener.
	 */
	static TFComboBox getFormatCombo(ClipArtToolBar clipArtToolBar) {
		return clipArtToolBar.formatCombo;
	}

	static TFClipArt getClipArt(ClipArtToolBar clipArtToolBar) {
		return clipArtToolBar.clipArt;
	}
}
