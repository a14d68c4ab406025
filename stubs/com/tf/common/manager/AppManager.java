package com.tf.common.manager;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Stand-in for the office program's application manager: its install folder and its help viewer.
 */
public class AppManager {
	private static final AppManager instance = new AppManager();

	public static AppManager getInstance() {
		return instance;
	}

	/** The install folder: the system property tfo.home, else the working directory. */
	public String getHomeDirectory() {
		return System.getProperty("tfo.home", System.getProperty("user.dir"));
	}

	/** Plain stand-in for the help viewer: a window that names the topic asked for. */
	public void showHelp(Component parent, int topic) {
		JDialog dialog = new JOptionPane("Help topic " + topic, JOptionPane.INFORMATION_MESSAGE).createDialog(parent, "Help");
		dialog.setModal(false);
		dialog.setVisible(true);
	}
}
