/*
 * Drives the editor's focus view from the test thread with the shared DialogDriver. setUp starts
 * the editor once, builds a small ontology of person, animal and dog, gives animal three slots and
 * person one instance, and makes that ontology current on the event thread. Each test first
 * focuses a frame without history, then reads or edits the definition panel's facet table, finding
 * cells by slot name and facet column name through row and col. Edits that may open a modal dialog
 * are queued with later, so the test thread stays free to find and press that dialog. The ontology
 * lives in static fields, so classes and values added by one test remain for the others.
 */
package edu.ou.kmi.apollo.editor;

import static edu.ou.kmi.apollo.editor.DialogDriver.*;
import static org.junit.Assert.*;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.util.Messages;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Browsing frames and editing facet values through the focus view of the editor, under Xvfb. */
public class FocusViewTest {

	static Editor editor;
	static FocusView view;
	static DefinitionPanel def;
	/**
	 * Shared by all tests; tests add further classes such as cat and bird to this ontology as they
	 * run.
	 */
	static KOntology onto;
	static KClass animal, dog, person;
	static KInstance john;

	@BeforeClass
	public static void setUp() throws Exception {
		editor = start();
		view = (FocusView) editor.viewFocus;
		def = view.pnlDefinition;
		onto = new KOntology("fview");
		Apollo.getActiveRepository().addOntologyMapping(onto, "fview.xml", "XML");
		person = onto.createClass("person");
		animal = onto.createClass("animal");
		dog = onto.createClass("dog");
		// The hierarchy link is set from both ends here, dog up to animal and animal down to dog.
		dog.addDirectSuperClass(animal);
		animal.addDirectSubClass(dog);
		animal.createSlot("name", "string");
		animal.createSlot("legs", "integer");
		// The value class makes person a class used by animal and decides which instances the
		// value dialog offers for owner.
		animal.createSlot("owner", "instance").setValueClass(person);
		john = onto.createInstance(person, "john");
		// Swing state changes, so it runs on the event thread and is waited for.
		edt(() -> editor.setCurrentOntology(onto));
	}

	static void focus(KFrame frame) throws Exception {
		// Returns only after the event thread has refilled the view, so the table and panels can
		// be read right away.
		edt(() -> editor.getOntologyView().setFocusedFrameNoHistory(frame));
	}

	/**
	 * The index is used as a table row, so this relies on rows following the model's slot list; an
	 * unknown slot fails with its name.
	 */
	static int row(String slot) {
		for (int i = 0; i < def.model.slots.size(); i++)
			if (def.model.slots.get(i).getName().equals(slot))
				return i;
		throw new AssertionError(slot);
	}

	/**
	 * Matches the column header text, for example ":VALUE-TYPE"; an unknown facet fails with its
	 * name.
	 */
	static int col(String facet) {
		for (int i = 0; i < def.model.getColumnCount(); i++)
			if (def.model.getColumnName(i).equals(facet))
				return i;
		throw new AssertionError(facet);
	}

	/** Starts editing the cell as a click on it would. */
	static void click(String slot, String facet) {
		// Queued rather than waited for, because editing a value cell can open a modal dialog that
		// would block the caller until closed.
		later(() -> def.tblFacets.editCellAt(row(slot), col(facet)));
	}

	@Test
	public void focusingFillsTheTableAndThePanelsAndAnEntryFocusesItsFrame() throws Exception {
		focus(animal);
		assertEquals("name", def.tblFacets.getValueAt(row("name"), 0));
		assertEquals("string", def.tblFacets.getValueAt(row("name"), col(":VALUE-TYPE")));
		assertEquals(1, view.pnlSubClasses.listModel.size());
		assertSame(dog, view.pnlSubClasses.listModel.get(0));
		assertTrue(view.pnlClassesUsed.listModel.contains(person));
		// a click on the sub-class focuses it
		edt(() -> {
			Rectangle r = view.pnlSubClasses.lstFrames.getCellBounds(0, 0);
			view.pnlSubClasses.lstFrames.dispatchEvent(new MouseEvent(view.pnlSubClasses.lstFrames,
					MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 1, false));
		});
		assertSame(dog, editor.focusedFrame);
		assertSame(animal, view.pnlSuperClasses.listModel.get(0));
		// On dog the owner slot comes from animal, so it is marked as inherited.
		assertTrue(((KSlot) def.model.slots.get(row("owner"))).isInherited());
		// choosing an own slot turns Delete Slot on, an inherited one off
		edt(() -> def.tblFacets.setRowSelectionInterval(row("owner"), row("owner")));
		assertFalse(editor.actionDeleteSlot.isEnabled());
		focus(animal);
		edt(() -> def.tblFacets.setRowSelectionInterval(row("owner"), row("owner")));
		assertSame(animal.findSlot("owner"), view.selectedSlot);
		assertTrue(editor.actionDeleteSlot.isEnabled());
	}

	@Test
	public void typedAndChosenValuesReachTheModel() throws Exception {
		focus(animal);
		// Cleared first, so the later isDirty check shows the edit itself marked the ontology.
		onto.setDirty(false);
		click("name", ":VALUE");
		JDialog prompt = dialog(Editor.current_bundle.getString("FV_STRING_VALUE_DIALOG_TITLE"));
		type(prompt, "Generic animal");
		press(prompt, "OK", true);
		// Drains the event queue so the value written after the dialog closed has reached the
		// model.
		edt(() -> {});
		assertEquals("Generic animal", animal.findSlot("name").getValue().toString());
		assertTrue(onto.isDirty());

		click("legs", ":VALUE-TYPE");
		// The combo box is the first child of the combo editor; choosing an item commits at once,
		// with no stopCellEditing.
		edt(() -> ((JComboBox) def.edtCombo.getComponent(0))
				.setSelectedItem(KOntology.DEFAULT_TYPE_FLOAT));
		assertSame(KOntology.DEFAULT_TYPE_FLOAT, animal.findSlot("legs").getValueType());

		// a text that does not parse is shown in a dialog and changes nothing
		click("legs", ":MAXIMUM-CARDINALITY");
		edt(() -> ((JTextField) def.edtText.getComponent(0)).setText("many"));
		// Queued because stopping the edit with "many" shows a modal error, which press then
		// closes by its OK button.
		later(() -> def.tblFacets.getCellEditor().stopCellEditing());
		press(Messages.getString("DefinitionPanel.Error_3"), "OK");
		// The cardinality facet still holds no value after the rejected text.
		assertEquals(0, animal.findSlot("legs").getFacetValue(":MAXIMUM-CARDINALITY").size());
	}

	@Test
	public void anInstanceValueIsAssignedInTheFacetValueDialog() throws Exception {
		focus(animal);
		click("owner", ":VALUE");
		JDialog d = dialog(Editor.current_bundle.getString("FV_DIALOG_TITLE"));
		// Chooses the first row of the instance table in the dialog; the assertions below expect
		// it to be john.
		edt(() -> find(d, JTable.class, null).setRowSelectionInterval(0, 0));
		// Add leaves the dialog open, hence false; Close then has to shut it.
		press(d, "Add", false);
		press(d, "Close", true);
		assertTrue(animal.findSlot("owner").getValue().contains(john));
		assertEquals("john", def.tblFacets.getValueAt(row("owner"), col(":VALUE")));
	}

	/** Clicks the A button drawn in the value cell of owner. */
	static void clickAnonymous() throws Exception {
		edt(() -> {
			// The press goes two pixels inside the right edge of the cell, where the A button is
			// laid out.
			Rectangle r = def.tblFacets.getCellRect(row("owner"), col(":VALUE"), false);
			// the A button drawn in the cell takes room there
			def.tblFacets.prepareRenderer(def.renFacets, row("owner"), col(":VALUE")).setBounds(r);
			def.renFacets.validate();
			assertTrue(def.renFacets.btnAnonymous.getWidth() > 0);
			def.tblFacets.editCellAt(row("owner"), col(":VALUE"), new MouseEvent(def.tblFacets,
					MouseEvent.MOUSE_PRESSED, 0, 0, r.x + r.width - 2, r.y + 2, 1, false));
		});
		// The press started the text editor, whose own A button is then clicked.
		assertSame(def.edtText, def.tblFacets.getCellEditor());
		assertTrue(def.edtText.btnAnonymous.getWidth() > 0);
		// Queued because the button opens the modal definition dialog.
		later(() -> def.edtText.btnAnonymous.doClick());
	}

	@Test
	public void anAnonymousValueIsDefinedInTheDefinitionDialog() throws Exception {
		// A fresh class with its own owner slot, so the value starts empty and is not inherited.
		KClass cat = onto.createClass("cat");
		cat.createSlot("owner", "instance").setValueClass(person);
		focus(cat);
		clickAnonymous();
		String title = Messages.getString("DefinitionDialog.Anonymous_value_of_the_slot__1") + "owner";
		// New makes an anonymous person and leaves the dialog open; OK then closes it and keeps
		// the value.
		press(dialog(title), "New", false);
		press(title, "OK");
		KSlot owner = cat.findSlot("owner");
		KInstance anonymous = (KInstance) owner.getValue().first();
		assertTrue(anonymous.isAnonymous() && anonymous.getInstanceOf() == person);
		assertTrue(owner.isValueAnonymous(false));

		// Cancel drops the instances the dialog made, the value stays
		clickAnonymous();
		// A second New, this time left by Cancel.
		press(dialog(title), "New", false);
		press(title, "Cancel");
		assertEquals(1, owner.getValue().size());
		// The instance made by this second New, expected under the name _person2, is gone, while
		// the first anonymous one remains.
		assertNull(onto.findInstance("_person2"));
		assertNotNull(onto.findInstance(anonymous.getName()));
	}

	static Font font(String slot, String facet) throws Exception {
		// A one-element array lets the lambda hand the font back out of the event thread.
		Font[] f = new Font[1];
		edt(() -> f[0] = ((FacetCellRenderer) def.tblFacets.prepareRenderer(def.renFacets, row(slot),
				col(facet))).lblValue.getFont());
		return f[0];
	}

	@Test
	public void aSubClassShowsTheInheritedValuePlainAndItsOwnBold() throws Exception {
		KClass bird = onto.createClass("bird");
		bird.createSlot("wings", "integer");
		KClass parrot = onto.createClass("parrot");
		parrot.addDirectSuperClass(bird);
		bird.addDirectSubClass(parrot);
		focus(bird);
		// Setting the default on bird itself makes it an own value, drawn bold.
		edt(() -> def.tblFacets.setValueAt("2", row("wings"), col(":DEFAULT-VALUE")));
		assertTrue(font("wings", ":DEFAULT-VALUE").isBold());
		focus(parrot);
		// Parrot shows the value inherited from bird, drawn plain.
		assertEquals("2", def.tblFacets.getValueAt(row("wings"), col(":DEFAULT-VALUE")));
		assertFalse(font("wings", ":DEFAULT-VALUE").isBold());
		// An own value on parrot replaces the inherited one and is drawn bold.
		edt(() -> def.tblFacets.setValueAt("3", row("wings"), col(":DEFAULT-VALUE")));
		assertEquals("3", def.tblFacets.getValueAt(row("wings"), col(":DEFAULT-VALUE")));
		assertTrue(font("wings", ":DEFAULT-VALUE").isBold());
	}
}
