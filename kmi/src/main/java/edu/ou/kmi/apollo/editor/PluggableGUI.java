package edu.ou.kmi.apollo.editor;

/**
 * A part of the GUI that brings its own tool bar and menu actions.
 */
public interface PluggableGUI {

	EditorAction[] getToolBarActions();

	EditorAction[] getMenuActions();
}
