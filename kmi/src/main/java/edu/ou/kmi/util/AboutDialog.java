/*
 * Builds a modal About dialog whose caller must show it: an optional logo on the left, the HTML
 * credits in a read-only scrolling pane in the middle, and a Close button that disposes the
 * dialog.
 */
package edu.ou.kmi.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog with the logo on the left and the credits (HTML) on the right.
 */
public class AboutDialog extends JDialog {

	public AboutDialog(Frame owner, Dimension size, ImageIcon logo, String credits) {
		super(owner, Messages.getString("AboutDialog.About"), true); //$NON-NLS-1$
		JEditorPane pnCredits = new JEditorPane("text/html", credits); //$NON-NLS-1$
		pnCredits.setEditable(false);
		// Putting the caret at the start keeps the scroll pane showing the top of the credits.
		pnCredits.setCaretPosition(0);
		JButton btnClose = new JButton(Messages.getString("AboutDialog.Close")); //$NON-NLS-1$
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnClose);
		// Without a logo the west area stays empty and the credits take the width.
		if (logo != null)
			getContentPane().add(new JLabel(logo), BorderLayout.WEST);
		getContentPane().add(new JScrollPane(pnCredits), BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		// Makes Enter close the dialog.
		getRootPane().setDefaultButton(btnClose);
		setSize(size);
		// Comes after setSize because the centring over the owner is worked out from the dialog's
		// current size.
		setLocationRelativeTo(owner);
	}
}
