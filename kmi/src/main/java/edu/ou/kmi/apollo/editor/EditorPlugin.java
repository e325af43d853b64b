package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.core.Plugin;

/**
 * A plugin of the editor: its actions go into the Plugins menu.
 */
public abstract class EditorPlugin extends Plugin {

	public abstract EditorAction[] getMenuActions();
}
