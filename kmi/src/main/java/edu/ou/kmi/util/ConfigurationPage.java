package edu.ou.kmi.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A page of the configuration dialog. The items are laid out one below the other with the shared
 * layoutConstraints.
 */
public abstract class ConfigurationPage extends JPanel {

	/** Used for the next addItem; subclasses change it in place before adding an item. */
	protected GridBagConstraints layoutConstraints = new GridBagConstraints();

	public ConfigurationPage() {
		super(new GridBagLayout());
		layoutConstraints.gridx = 0;
		layoutConstraints.anchor = GridBagConstraints.NORTHWEST;
		layoutConstraints.insets = new Insets(2, 5, 2, 5);
	}

	/** Adds the item below the items added before. */
	protected void addItem(JComponent item) {
		layoutConstraints.gridy = getComponentCount();
		add(item, layoutConstraints);
	}

	/** Adds an empty item that takes up the room left, keeping the items at the top. */
	protected void addSpacer() {
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 1.0;
		layoutConstraints.fill = GridBagConstraints.BOTH;
		addItem(new JPanel());
	}

	/** Shows the current settings in the page. */
	public abstract void showSettings();

	/** Takes the settings shown in the page. */
	public abstract void applySettings();

	/** Shows the default settings in the page. */
	public abstract void applyDefaultSettings();

	public abstract String getPageName();
}
