package edu.ou.kmi.apollo.core;

import static org.junit.Assert.assertTrue;

import edu.ou.kmi.apollo.editor.EditorPlugin;

import java.util.Map;

import org.junit.Test;

public class PluginManagerTest {

	@Test
	public void findsThePluginsOfBothPartsByName() {
		Map plugins = new PluginManager().getPlugins();
		assertTrue(plugins.get("XML") instanceof IOPlugin);
		assertTrue(plugins.get("Synchronization Plugin") instanceof EditorPlugin);
	}
}
