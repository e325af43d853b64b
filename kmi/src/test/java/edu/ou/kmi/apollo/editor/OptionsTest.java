/*
 * Drives project administration, Preferences, the language switch and docking on the editor
 * started once by DialogDriver. Dialogs and buttons are found by texts taken from Messages, the
 * editor's resource bundle or UIManager, so each lookup follows the current language.
 * czechSwitchesDialogTexts switches back to English in finally, so that the other tests keep
 * finding English titles.
 */
package edu.ou.kmi.apollo.editor;

import static edu.ou.kmi.apollo.editor.DialogDriver.*;
import static org.junit.Assert.*;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.util.Messages;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** Project administration, renaming an ontology, Preferences, docking and the language switch through the editor, under Xvfb. */
public class OptionsTest {

	static Editor editor;

	@BeforeClass
	public static void setUp() throws Exception {
		editor = start();
	}

	/**
	 * Selects the row whose first column equals the name; with several matches the last one stays
	 * selected, with none the selection is unchanged.
	 */
	static void choose(JTable table, String name) throws Exception {
		edt(() -> {
			for (int i = 0; i < table.getRowCount(); i++)
				if (name.equals(table.getValueAt(i, 0)))
					table.setRowSelectionInterval(i, i);
		});
	}

	@Test
	public void administrationRenamesAndRemovesOntologies() throws Exception {
		// A fresh folder for the XML files of the two new ontologies.
		File dir = Files.createTempDirectory("admin").toFile();
		RepositoryClient repository = Apollo.getActiveRepository();
		for (String name : new String[] { "alpha", "beta" }) {
			repository.addOntologyMapping(new KOntology(name), new File(dir, name + ".xml").getPath(), "XML");
			repository.commit(name);
		}
		// Unsaved ontologies of other tests would first be offered for saving.
		for (Object o : KOntology.getDirtyOntologies().collection())
			((KOntology) o).setDirty(false);
		later(editor::repositoryAdministration);
		JDialog admin = dialog(Editor.current_bundle.getString("projectAdminDlg"));
		JTable table = find(admin, JTable.class, null);

		choose(table, "alpha");
		// Rename keeps the administration dialog open and asks for the new name in an input
		// dialog.
		press(admin, Messages.getString("RepositoryAdminDialog.Rename_8"), false);
		JDialog input = dialog(UIManager.getString("OptionPane.inputDialogTitle"));
		type(input, "gamma");
		press(input, "OK", true);
		assertNull(repository.getOntologyMapping("alpha"));
		// The renamed ontology is checked out under its new name.
		assertEquals("gamma", repository.checkout("gamma").getName());

		choose(table, "beta");
		press(admin, Messages.getString("RepositoryAdminDialog.Remove_7"), false);
		press(Editor.current_bundle.getString("removeOntoDlg"), "Yes"); // remove
		press(Editor.current_bundle.getString("removeOntoDlg"), "Yes"); // and unload
		assertNull(repository.getOntologyMapping("beta"));
		// Each name is followed by a space, so "gamma " matches a whole entry.
		String listed = "";
		for (int i = 0; i < table.getRowCount(); i++)
			listed += table.getValueAt(i, 0) + " ";
		assertTrue(listed.contains("gamma ") && !listed.contains("beta") && !listed.contains("alpha"));
		press(admin, Messages.getString("RepositoryAdminDialog.Close_11"), true);
		// After the renaming, gamma is the current ontology.
		assertEquals("gamma", editor.getCurrentOntologyName());
	}

	/** Toggles "use prefix" of the XML plug-in through Preferences and OK. */
	static boolean togglePrefix() throws Exception {
		// Queued because Preferences is a modal dialog; the returned value is the state of the
		// check box once OK has closed it.
		later(editor::configure);
		JDialog d = dialog(Messages.getString("ConfigurationDialog.Preferences"));
		JCheckBox cb = find(d, JCheckBox.class, Messages.getString("IOPlugin.Use_prefix_10"));
		edt(cb::doClick);
		press(d, Messages.getString("ConfigurationDialog.OK"), true);
		return cb.isSelected();
	}

	@Test
	public void pluginPreferenceIsAppliedAndKept() throws Exception {
		// The XML plug-in keeps its options in the preferences node of its class's package.
		Preferences xml = Preferences.userNodeForPackage(Apollo.pluginManager.getPlugins().get("XML").getClass());
		boolean chosen = togglePrefix();
		// The default is the opposite of the expected value, so a value that was never stored
		// fails the check.
		assertEquals(chosen, xml.getBoolean("UsePrefix", !chosen));
		assertEquals(!chosen, togglePrefix()); // the page showed what was kept
		assertEquals(!chosen, xml.getBoolean("UsePrefix", chosen));
	}

	@Test
	public void czechSwitchesDialogTexts() throws Exception {
		String title = editor.getFrame().getTitle();
		edt(() -> { editor.getFrame().setSize(1200, 800); editor.getFrame().validate(); }); // made larger by the user
		edt(() -> editor.changeLanguage("cs"));
		// The frame title stays the same after the switch.
		assertEquals(title, editor.getFrame().getTitle());
		try {
			// Both views keep a usable width once the frame has been rebuilt in the new language.
			assertTrue(editor.viewOntology.getWidth() > 100 && editor.viewFocus.getWidth() > 100);
			JTable definition = ((FocusView) editor.viewFocus).pnlDefinition.tblFacets;
			// Column 4 of the facet table is the default-value facet, whose header now reads in
			// Czech.
			assertEquals("Výchozí hodnota", definition.getColumnModel().getColumn(4).getHeaderValue());
			later(editor::newRelation);
			press("Nová relace", "Zrušit");
		} finally {
			edt(() -> editor.changeLanguage("en"));
		}
		// Back in English, the New relation dialog has its English title and Cancel button again.
		later(editor::newRelation);
		press("New relation", "Cancel");
	}

	@Test
	public void focusViewUndocksAndDocks() throws Exception {
		// The same action toggles, so the first call undocks the focus view into its own frame and
		// the second docks it back.
		ActionEvent e = new ActionEvent(editor, 0, "");
		edt(() -> editor.actionDockFocusView.actionPerformed(e));
		assertFalse(editor.viewFocus.isDocked());
		assertTrue(editor.viewFocus.getFrame().isShowing());
		edt(() -> editor.actionDockFocusView.actionPerformed(e));
		assertTrue(editor.viewFocus.isDocked());
		// Docked again, the focus view's own frame is no longer showing.
		assertFalse(editor.viewFocus.getFrame().isShowing());
	}
}
