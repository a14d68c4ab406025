package com.tf.common.dlg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the office suite's progress task: a task run on its own thread while a modal
 * dialog shows its progress and offers Cancel.
 */
public abstract class ProgressTask implements Runnable {
	protected volatile boolean cancelled = false;

	private JDialog dialog;
	private final JProgressBar bar = new JProgressBar(0, 100);

	/** The progress in percent. */
	public abstract int getProgress();

	public void progressChanged() {
		SwingUtilities.invokeLater(() -> bar.setValue(getProgress()));
	}

	public void completed() {
		SwingUtilities.invokeLater(() -> dialog.dispose());
	}

	public JDialog getDialog() {
		return dialog;
	}

	/**
	 * Shows the progress dialog and runs the task on its own thread; returns when the task has
	 * ended.
	 */
	public void execute(Component parent, String title) throws Exception {
		Window owner = parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent);
		dialog = new JDialog(owner, title, JDialog.DEFAULT_MODALITY_TYPE);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> cancelled = true);
		JPanel panel = new JPanel(new BorderLayout(8, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(bar, BorderLayout.CENTER);
		panel.add(cancel, BorderLayout.SOUTH);
		dialog.setContentPane(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		// Started and shown on the event thread, so the dialog is up before the task can close it.
		Runnable show = () -> {
			new Thread(() -> {
				try {
					run();
				} finally {
					completed();
				}
			}).start();
			dialog.setVisible(true);
		};
		if (EventQueue.isDispatchThread())
			show.run();
		else
			EventQueue.invokeAndWait(show);
	}
}
