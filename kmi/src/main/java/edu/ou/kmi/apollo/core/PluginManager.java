package edu.ou.kmi.apollo.core;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.TreeMap;

/**
 * Finds the plugins on the class path: every class named in a
 * META-INF/services/edu.ou.kmi.apollo.core.Plugin file.
 */
public class PluginManager
{
    private Map plugins = new TreeMap();

    public PluginManager()
    {
        for (Iterator i = ServiceLoader.load(Plugin.class).iterator(); i.hasNext(); )
        {
            Plugin plugin = (Plugin) i.next();
            plugins.put(plugin.getName(), plugin);
        }
    }

    /** @return the plugins by their names */
    public Map getPlugins()
    {
        return plugins;
    }
}
