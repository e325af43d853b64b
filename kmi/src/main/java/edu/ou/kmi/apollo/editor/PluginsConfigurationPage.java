package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.core.Plugin;
import edu.ou.kmi.util.ConfigurationPage;
import edu.ou.kmi.util.Messages;

import java.awt.GridBagConstraints;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * Configuration page that shows the own page of each plug-in as a tab and applies them; the
 * plug-ins keep what is applied.
 */
public class PluginsConfigurationPage extends ConfigurationPage
{
	/** The plug-ins that have a page, in the order of their tabs */
	List plugins = new LinkedList();

	JTabbedPane tabPlugins = new JTabbedPane();

	public PluginsConfigurationPage()
	{
		for (Iterator i = Apollo.pluginManager.getPlugins().values().iterator(); i.hasNext();) {
			Plugin plugin = (Plugin) i.next();
			if (plugin.getConfigurationPage() != null) {
				plugins.add(plugin);
				tabPlugins.addTab(plugin.getConfigurationPage().getPageName(), plugin.getConfigurationPage());
			}
		}
		layoutConstraints.fill = GridBagConstraints.BOTH;
		layoutConstraints.weightx = 1.0;
		layoutConstraints.weighty = 1.0;
		addItem(tabPlugins);
	}

	public void showSettings()
	{
		for (Iterator i = plugins.iterator(); i.hasNext();)
			((Plugin) i.next()).getConfigurationPage().showSettings();
	}

	public void applySettings()
	{
		for (Iterator i = plugins.iterator(); i.hasNext();)
			((Plugin) i.next()).applySettings();
	}

	/** Shows the defaults in the page of the chosen plug-in. */
	public void applyDefaultSettings()
	{
		if (tabPlugins.getSelectedComponent() != null)
			((ConfigurationPage) tabPlugins.getSelectedComponent()).applyDefaultSettings();
	}

	public String getPageName()
	{
		return Messages.getString("PluginsConfigurationPage.Plug-ins_1"); //$NON-NLS-1$
	}
}
