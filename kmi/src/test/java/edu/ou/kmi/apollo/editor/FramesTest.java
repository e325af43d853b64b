/*
 * Creates and deletes frames through the editor's actions, working each modal New or confirmation
 * dialog from the test thread with DialogDriver. setUp starts the shared editor and makes a
 * "frames" ontology current, with animal and its sub-class dog. Each action is queued with later
 * so the dialog it opens can be found by title, filled in and pressed; results are checked through
 * the focused frame and the ontology's find methods. refused covers the error path, where OK on a
 * bad name brings up an error message and leaves the New dialog open.
 */
package edu.ou.kmi.apollo.editor;

import static edu.ou.kmi.apollo.editor.DialogDriver.*;
import static org.junit.Assert.*;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;

import java.awt.event.WindowEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Creating and deleting frames and slots through the editor's actions and the New dialogs, under Xvfb. */
public class FramesTest {

	static Editor editor;
	static KOntology onto;
	static KClass animal, dog;

	@BeforeClass
	public static void setUp() throws Exception {
		editor = start();
		onto = new KOntology("frames");
		Apollo.getActiveRepository().addOntologyMapping(onto, "frames.xml", "XML");
		animal = onto.createClass("animal");
		dog = onto.createClass("dog");
		dog.addDirectSuperClass(animal);
		animal.addDirectSubClass(dog);
		edt(() -> editor.setCurrentOntology(onto));
	}

	/** Opens a New dialog by the action, types the name and presses OK. */
	static JDialog open(Runnable action, String title, String name) throws Exception {
		// Queued, not waited for, because the action blocks in its modal dialog until that dialog
		// closes.
		later(action);
		JDialog d = dialog(title);
		type(d, name);
		return d;
	}

	/** Types the text into the dialog's combo box. */
	static void typeIn(JDialog d, String text) throws Exception {
		// The combo box is editable, so the text is set in the text field of its editor.
		edt(() -> ((JTextField) find(d, JComboBox.class, null).getEditor().getEditorComponent()).setText(text));
	}

	static KFrame create(Runnable action, String title, String name) throws Exception {
		// A created frame becomes the focused frame, which is returned for the caller to compare.
		press(open(action, title, name), "OK", true);
		assertNotNull(editor.focusedFrame);
		return editor.focusedFrame;
	}

	@Test
	public void eachNewDialogCreatesItsFrame() throws Exception {
		// assertSame checks the focused frame is the very object the ontology now finds under that
		// name.
		assertSame(create(editor::newRelation, "New relation", "r"), onto.findRelation("r"));
		assertSame(create(editor::newFunction, "New function", "f"), onto.findFunction("f"));
		assertSame(create(editor::newProcedure, "New procedure", "p"), onto.findProcedure("p"));
		assertSame(create(editor::newAxiom, "New axiom", "a"), onto.findAxiom("a"));
		assertSame(create(editor::newRule, "New rule", "u"), onto.findRule("u"));

		JDialog d = open(editor::newInstance, "New instance", "rex");
		// An instance also needs its class, typed into the combo box.
		typeIn(d, "dog");
		press(d, "OK", true);
		assertNotNull(editor.focusedFrame);
		assertSame(dog.findInstance("rex"), editor.focusedFrame);

		// The new slot goes to the focused frame, so animal is focused first.
		edt(() -> editor.setFocusedFrame(animal));
		press(open(editor::newSlot, "New slot", "legs"), "OK", true);
		assertNotNull(animal.findSlot("legs"));
		// A slot added to animal also appears on the sub-class dog and on dog's instance rex.
		assertNotNull(dog.findSlot("legs"));
		assertNotNull(dog.findInstance("rex").findSlot("legs"));
	}

	/** The dialog shows the error and stays open; Cancel then creates nothing. */
	static void refused(JDialog d) throws Exception {
		// OK on a bad name keeps the dialog open, hence false, and shows an error titled "Error
		// Message".
		press(d, "OK", false);
		press("Error Message", "OK");
		assertTrue(d.isShowing());
		press(d, "Cancel", true);
	}

	@Test
	public void newDialogsRefuseBadNames() throws Exception {
		onto.createRelation("taken");
		// No frame is focused, so the check after the refusals shows none of them created and
		// focused a relation.
		edt(() -> editor.setFocusedFrame(null));
		// An empty name, a name starting with a digit and a name already used are each refused.
		refused(open(editor::newRelation, "New relation", ""));
		refused(open(editor::newRelation, "New relation", "9lives"));
		refused(open(editor::newRelation, "New relation", "taken"));
		assertNull(editor.focusedFrame);

		JDialog d = open(editor::newInstance, "New instance", "tom");
		// A class name that the ontology does not have makes the New instance dialog refuse.
		typeIn(d, "nosuchclass");
		refused(d);
		assertNull(onto.findInstance("tom"));

		animal.createSlot("age", "integer");
		edt(() -> editor.setFocusedFrame(dog));
		// age was made on animal, so dog already has a slot of that name and a second one is
		// refused.
		refused(open(editor::newSlot, "New slot", "age"));
	}

	/** Closes the confirmation of that title by its window, unanswered. */
	static void close(String title) throws Exception {
		JDialog d = dialog(title);
		// Closing the window answers the confirmation with neither Yes nor No; the queue is then
		// drained.
		edt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		edt(() -> {});
	}

	@Test
	public void deleteFocusAndDeleteSlotRemoveWhatTheyName() throws Exception {
		create(editor::newAxiom, "New axiom", "gone");
		later(editor::deleteFocus);
		close(Editor.current_bundle.getString("delFrameDlg"));
		// The unanswered confirmation deleted nothing.
		assertNotNull(onto.findAxiom("gone"));
		later(editor::deleteFocus);
		press(Editor.current_bundle.getString("delFrameDlg"), "Yes");
		assertNull(onto.findAxiom("gone"));
		assertNull(editor.focusedFrame);

		KSlot tail = animal.createSlot("tail", "string");
		edt(() -> {
			editor.setFocusedFrame(animal);
			// Both the editor and the focus view are told that tail is selected, each with the
			// other as source, which enables Delete Slot.
			editor.slotSelected(new ApolloEvent(editor.viewFocus, tail, 1));
			editor.viewFocus.slotSelected(new ApolloEvent(editor, tail, 1));
		});
		assertTrue(editor.actionDeleteSlot.isEnabled());
		later(editor::deleteSlot);
		close(Editor.current_bundle.getString("delSlotDlg"));
		assertNotNull(animal.findSlot("tail"));
		later(editor::deleteSlot);
		press(Editor.current_bundle.getString("delSlotDlg"), "Yes");
		assertNull(animal.findSlot("tail"));
		// Deleting the slot from animal also removes it from dog.
		assertNull(dog.findSlot("tail"));
	}
}
