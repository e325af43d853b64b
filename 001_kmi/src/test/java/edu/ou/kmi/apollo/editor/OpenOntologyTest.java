package edu.ou.kmi.apollo.editor;

import static org.junit.Assert.*;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.editor.dialogs.inprocessdialog.InProcessDialog;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** O2 in the editor (needs a display, e.g. Xvfb): File > Open ontology reads an XML ontology file. */
public class OpenOntologyTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void openedOntologyJoinsTheProjectAndBecomesCurrent() throws Exception {
		File file = tmp.newFile("Shapes.ont");
		Files.write(file.toPath(), "<ontology name='Shapes'><class name='Circle'/></ontology>".getBytes());
		Editor editor = DialogDriver.start();
		DialogDriver.later(() -> editor.actionOpenOntology.actionPerformed(null));
		JFileChooser chooser = DialogDriver.find(DialogDriver.dialog(Editor.current_bundle.getString("openOntoDlg")), JFileChooser.class, null);
		DialogDriver.edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		for (int n = 0; n < 100 && GUIView.currentOntology == null; n++)
			Thread.sleep(50);
		DialogDriver.edt(() -> {});

		assertEquals("Shapes", editor.lblCurrentOntologyValue.getText());
		assertNotNull(GUIView.currentOntology.findClass("Circle", false));
		assertEquals(file.getAbsolutePath(), Apollo.getActiveRepository().getOntologyMapping("Shapes").fileName);
		for (Window w : Window.getWindows())
			assertFalse("the progress dialog closes", w instanceof InProcessDialog && w.isShowing());
	}
}
