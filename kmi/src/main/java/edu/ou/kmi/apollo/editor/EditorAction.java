package edu.ou.kmi.apollo.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JToolBar;

/**
 * An action of the editor's menus and tool bars. Kind 0 is a plain action, kind 1 a check box
 * whose state setState sets.
 */
public abstract class EditorAction extends AbstractAction {

	int actionType;

	public EditorAction(int actionType, String name) {
		super(name);
		this.actionType = actionType;
	}

	public EditorAction(int actionType, String name, Icon icon, String toolTip) {
		super(name, icon);
		this.actionType = actionType;
		putValue(Action.SHORT_DESCRIPTION, toolTip);
	}

	/** Does the work of the action. */
	public abstract void executeAction(ActionEvent e);

	public void actionPerformed(ActionEvent e) {
		executeAction(e);
	}

	/** Sets whether a check box action is checked. */
	public void setState(boolean state) {
		putValue(Action.SELECTED_KEY, Boolean.valueOf(state));
	}

	/** Adds the actions to the menu; a null entry becomes a separator. */
	public static void addMenuActions(EditorAction[] actions, JMenu menu) {
		if (actions == null)
			return;
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] == null)
				menu.addSeparator();
			else if (actions[i].actionType == 1)
				menu.add(new JCheckBoxMenuItem(actions[i]));
			else
				menu.add(actions[i]);
		}
	}

	/** Adds the actions to the tool bar; a null entry becomes a separator. */
	public static void addToolBarActions(EditorAction[] actions, JToolBar toolBar) {
		if (actions == null)
			return;
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] == null)
				toolBar.addSeparator();
			else
				toolBar.add(actions[i]);
		}
	}
}
