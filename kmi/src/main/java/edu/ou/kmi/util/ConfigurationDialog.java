package edu.ou.kmi.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Modal dialog that shows the configuration pages as tabs. OK applies every page, Defaults shows
 * the defaults in the chosen page, Cancel leaves the settings as they were.
 */
public class ConfigurationDialog extends JDialog implements ActionListener {

	List pages;
	JTabbedPane tabPages = new JTabbedPane();
	JButton btnOK = new JButton(Messages.getString("ConfigurationDialog.OK")); //$NON-NLS-1$
	JButton btnDefaults = new JButton(Messages.getString("ConfigurationDialog.Defaults")); //$NON-NLS-1$
	JButton btnCancel = new JButton(Messages.getString("ConfigurationDialog.Cancel")); //$NON-NLS-1$

	/**
	 * Shows the dialog; returns when it is closed.
	 *
	 * @param pages the ConfigurationPage objects to show
	 */
	public ConfigurationDialog(Frame owner, List pages) {
		super(owner, Messages.getString("ConfigurationDialog.Preferences"), true); //$NON-NLS-1$
		this.pages = pages;
		for (Iterator i = pages.iterator(); i.hasNext();) {
			ConfigurationPage page = (ConfigurationPage) i.next();
			page.showSettings();
			tabPages.addTab(page.getPageName(), page);
		}
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnOK);
		pnlButtons.add(btnDefaults);
		pnlButtons.add(btnCancel);
		btnOK.addActionListener(this);
		btnDefaults.addActionListener(this);
		btnCancel.addActionListener(this);
		getContentPane().add(tabPages, BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(btnOK);
		setSize(450, 350);
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnDefaults) {
			((ConfigurationPage) tabPages.getSelectedComponent()).applyDefaultSettings();
			return;
		}
		if (e.getSource() == btnOK)
			for (Iterator i = pages.iterator(); i.hasNext();)
				((ConfigurationPage) i.next()).applySettings();
		dispose();
	}
}
