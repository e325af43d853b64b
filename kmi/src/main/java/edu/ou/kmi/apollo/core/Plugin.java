package edu.ou.kmi.apollo.core;

import edu.ou.kmi.util.ConfigurationPage;

/**
 * Base of the plugins that the PluginManager finds: IO plugins and editor plugins.
 */
public abstract class Plugin
{
    /** Name of the plugin; the PluginManager maps it to the plugin. */
    protected String name = null;

    /** Kind of the plugin, e.g. "Input/Output". */
    protected String type = null;

    /** The plugin's page in the configuration dialog. */
    protected ConfigurationPage configPage = null;

    public String getName()
    {
        return name;
    }

    public ConfigurationPage getConfigurationPage()
    {
        return configPage;
    }

    /** Takes the settings shown in the configuration page and keeps them. */
    public void applySettings()
    {
        configPage.applySettings();
        saveSettings();
    }

    /** Keeps the settings persistently; this plugin has none. */
    protected void saveSettings()
    {
    }
}
