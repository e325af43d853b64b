/*
 * Launches the editor through main once for the whole class and inspects the window it leaves:
 * visible, titled with the new project, the menus in order and both views showing. A second call
 * to main with a missing project file builds a new editor instance, so getInstance has to be read
 * again afterwards.
 */
package edu.ou.kmi.apollo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.BeforeClass;
import org.junit.Test;

/** Starts the editor as a user does, with both parts and no argument (needs a display). */
public class EditorStartTest {

	static Editor editor;

	@BeforeClass
	public static void start() {
		Editor.main(new String[0]);
		editor = Editor.getInstance();
	}

	/**
	 * Joins the menu texts with spaces and trims the trailing one.
	 */
	static String menus(JMenuBar bar) {
		StringBuffer texts = new StringBuffer();
		for (int i = 0; i < bar.getMenuCount(); i++)
			texts.append(bar.getMenu(i).getText()).append(' ');
		return texts.toString().trim();
	}

	@Test
	public void mainWindowOpensWithTitleAndMenus() {
		JFrame frame = (JFrame) editor.getFrame();
		assertTrue(frame.isVisible());
		assertEquals("Apollo V01a18 \"new-repository\"", frame.getTitle());
		assertEquals("File Edit Options View Language Plugins Help", menus(frame.getJMenuBar()));
		// Index 5 is Plugins in the order checked above, and its second item is the diff entry.
		assertEquals("Diff with repository...", frame.getJMenuBar().getMenu(5).getItem(1).getText());
		assertTrue(editor.viewOntology.isShowing());
		assertTrue(editor.viewFocus.isShowing());

		// A mistyped project path opens the editor too, on a new project.
		Editor.main(new String[] { "no-such-project.Apollo" });
		assertNotSame(editor, Editor.getInstance());
		frame = (JFrame) Editor.getInstance().getFrame();
		assertTrue(frame.isVisible());
		assertEquals("Apollo V01a18 \"new-repository\"", frame.getTitle());
	}

}
