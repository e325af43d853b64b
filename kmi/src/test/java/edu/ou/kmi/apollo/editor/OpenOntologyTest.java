/*
 * Exercises New ontology and File > Open ontology on the editor started once by DialogDriver. open
 * queues the action, finds the file chooser inside the dialog titled by the openOntoDlg bundle
 * entry and approves the file on the event thread. Loading may still be going on when open
 * returns, so the first test polls for the current ontology name before checking. Name clashes are
 * driven through the error and input dialogs until a valid new name is accepted.
 */
package edu.ou.kmi.apollo.editor;

import static org.junit.Assert.*;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.editor.dialogs.inprocessdialog.InProcessDialog;
import edu.ou.kmi.apollo.model.KOntology;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** New ontology and Open ontology in the editor (needs a display, e.g. Xvfb): File > Open ontology reads an XML ontology file. */
public class OpenOntologyTest {
	/**
	 * A new temporary folder for each test holds its ontology files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Opens the file through File > Open ontology. */
	static Editor open(File file) throws Exception {
		Editor editor = DialogDriver.start();
		// Queued because the action waits in its modal file chooser.
		DialogDriver.later(() -> editor.actionOpenOntology.actionPerformed(null));
		JFileChooser chooser = DialogDriver.find(DialogDriver.dialog(Editor.current_bundle.getString("openOntoDlg")), JFileChooser.class, null);
		DialogDriver.edt(() -> {
			chooser.setSelectedFile(file);
			// Approves as the Open button would, closing the chooser and starting the load.
			chooser.approveSelection();
		});
		return editor;
	}

	@Test
	public void openedOntologyJoinsTheProjectAndBecomesCurrent() throws Exception {
		File file = tmp.newFile("Shapes.ont");
		Files.write(file.toPath(), "<ontology name='Shapes'><class name='Circle'/></ontology>".getBytes());
		Editor editor = open(file);
		// Polls up to 100 times, 50 ms apart, about five seconds, for the loaded ontology to
		// become current.
		for (int n = 0; n < 100 && !"Shapes".equals(editor.getCurrentOntologyName()); n++)
			Thread.sleep(50);
		// Drains the queue so the label reflects the new current ontology.
		DialogDriver.edt(() -> {});

		assertEquals("Shapes", editor.lblCurrentOntologyValue.getText());
		assertNotNull(GUIView.currentOntology.findClass("Circle", false));
		// The project records the file by its absolute path.
		assertEquals(file.getAbsolutePath(), Apollo.getActiveRepository().getOntologyMapping("Shapes").fileName);
		// No progress dialog may be left open after loading.
		for (Window w : Window.getWindows())
			assertFalse("the progress dialog closes", w instanceof InProcessDialog && w.isShowing());
	}

	/** New ontology refuses a name of the project; Open ontology asks for another name, again after an invalid one. */
	@Test
	public void nameClashesAskForAnotherValidName() throws Exception {
		File file = tmp.newFile("Clash.ont");
		Files.write(file.toPath(), "<ontology name='Clash'/>".getBytes());
		Editor editor = DialogDriver.start();
		// Putting an ontology named Clash into the project makes that name taken for both New and
		// Open.
		Apollo.getActiveRepository().addOntologyMapping(new KOntology("Clash"), file.getPath(), "XML");
		DialogDriver.later(editor::newOntology);
		JDialog dialog = DialogDriver.dialog("New ontology");
		DialogDriver.type(dialog, "Clash");
		DialogDriver.press(dialog, "OK", false);
		DialogDriver.press("Error Message", "OK");
		DialogDriver.press(dialog, "Cancel", true);

		// The file's ontology is also named Clash, so opening it asks for another name in an input
		// dialog.
		open(file);
		String input = UIManager.getString("OptionPane.inputDialogTitle");
		// "no name" holds a space and is refused with an error, after which the name is asked for
		// again.
		DialogDriver.type(DialogDriver.dialog(input), "no name");
		DialogDriver.press(input, "OK");
		DialogDriver.press(Editor.current_bundle.getString("errorDlg"), "OK");
		DialogDriver.type(DialogDriver.dialog(input), "Clash2");
		DialogDriver.press(input, "OK");
		assertEquals("Clash2", editor.getCurrentOntologyName());
		// The ontology joins the project under the chosen name, with the file it was read from.
		assertEquals(file.getPath(), Apollo.getActiveRepository().getOntologyMapping("Clash2").fileName);
	}
}
