/*
 * Stand-in for the com.nexes.wizard library, which no package registry serves: a modal dialog
 * owned by a frame, with only the members that Layout and LicenseWizard call.
 */
package com.nexes.wizard;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A modal dialog that a subclass fills with its own content.
 */
public class Wizard {
	private JDialog dialog;

	/**
	 * @param owner the frame that the dialog belongs to
	 */
	public Wizard(Frame owner) {
		dialog = new JDialog(owner, true);
	}

	/**
	 * @return the dialog, for the subclass to fill and to close
	 */
	public JDialog getDialog() {
		return dialog;
	}

	public void setTitle(String title) {
		dialog.setTitle(title);
	}

	/**
	 * Shows the dialog over its owner and returns when it is closed.
	 */
	public void showModalDialog() {
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}
}
