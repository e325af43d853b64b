package edu.ou.kmi.apollo.editor;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * A dialog that calls onCanceled when the user presses Escape.
 */
public class KeyListeningDialog extends JDialog {

	public KeyListeningDialog(Frame owner, boolean modal) {
		super(owner, modal);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel"); //$NON-NLS-1$
		getRootPane().getActionMap().put("cancel", new AbstractAction() { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				onCanceled();
			}
		});
	}

	/** Called on Escape; closes the dialog. */
	protected void onCanceled() {
		dispose();
	}
}
