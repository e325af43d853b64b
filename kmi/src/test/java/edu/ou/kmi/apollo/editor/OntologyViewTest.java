package edu.ou.kmi.apollo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KOntology;

import java.awt.Color;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** The ontology view in the editor as Editor builds it (needs a display, e.g. Xvfb). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OntologyViewTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static Editor editor;
	static OntologyView view;

	interface Step { void run() throws Exception; }

	/** Runs on the event thread, then lets the trees follow the model events. */
	static void edt(Step step) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try { step.run(); } catch (Exception e) { throw new RuntimeException(e); }
		});
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** Chooses the node as a click does; the chosen node must show. */
	static void choose(OntologyView v, DefaultMutableTreeNode node) throws Exception {
		edt(() -> v.tree.setSelectionPath(new TreePath(node.getPath())));
		assertTrue(v.tree.isVisible(v.tree.getSelectionPath()));
	}

	static Object chosen(OntologyView v) {
		return ((DefaultMutableTreeNode) v.tree.getSelectionPath().getLastPathComponent()).getUserObject();
	}

	@BeforeClass
	public static void openProject() throws Exception {
		Editor.current_bundle = ResourceBundle.getBundle("ResourceBundle/ResourceBundle");
		edt(() -> editor = new Editor(null));
		view = editor.getOntologyView();
		// A project of two ontologies, written through the XML plug-in, opened as the editor does
		RepositoryClient project = new RepositoryClient(new File(tmp.getRoot(), "p.Apollo").getPath());
		for (String name : new String[] { "animals", "plants" }) {
			KOntology ontology = new KOntology(name, project);
			ontology.createClass(name.equals("animals") ? "Animal" : "Plant");
			project.addOntologyMapping(ontology, new File(tmp.getRoot(), name + ".xml").getPath(), "XML");
			project.commit(name);
		}
		project.saveRepositoryContent();
		edt(() -> editor.openRepository(new File(project.repositoryFileName)));
	}

	@Test(timeout = 60000)
	public void browsesTheProject() throws Exception {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) view.treeModel.getRoot();
		assertEquals(2, root.getChildCount());
		// Choosing the ontology checks it out and makes it current; the other one stays unloaded
		choose(view, (DefaultMutableTreeNode) root.getChildAt(0));
		KOntology animals = GUIView.currentOntology;
		assertEquals("animals", animals.getName());
		assertEquals("animals", editor.lblCurrentOntologyValue.getText());
		assertFalse(Apollo.getActiveRepository().getOntologyMapping("plants").bLoaded);

		// A class created through the model shows at once under its super-class
		KClass animal = animals.findClass("Animal");
		KClass[] dog = new KClass[1];
		edt(() -> (dog[0] = animals.createClass("Dog")).addSuperClass(animal));
		assertSame(animal, ((DefaultMutableTreeNode) view.findNode(dog[0]).getParent()).getUserObject());

		// Chosen classes are focused; Back and Forwards walk the history
		choose(view, view.findNode(animal));
		choose(view, view.findNode(dog[0]));
		assertSame(dog[0], editor.focusedFrame);
		edt(() -> ((JButton) view.historyView.getComponent(0)).doClick());
		assertSame(animal, editor.focusedFrame);
		assertSame(animal, chosen(view));
		edt(() -> ((JButton) view.historyView.getComponent(1)).doClick());
		assertSame(dog[0], editor.focusedFrame);
		// A class under two super-classes shows twice: the node chosen stays chosen
		KClass[] pet = new KClass[1];
		edt(() -> dog[0].addSuperClass(pet[0] = animals.createClass("Pet")));
		DefaultMutableTreeNode underPet = (DefaultMutableTreeNode) view.findNode(pet[0]).getFirstChild();
		DefaultMutableTreeNode other = underPet == view.findNode(dog[0]) ? (DefaultMutableTreeNode) view.findNode(animal).getFirstChild() : underPet;
		choose(view, other);
		assertSame(other, view.tree.getSelectionPath().getLastPathComponent());

		// Deleting the frame of the first entry while it is current leaves the next one current
		choose(view, (DefaultMutableTreeNode) root.getChildAt(1));
		KClass plant = GUIView.currentOntology.findClass("Plant");
		choose(view, view.findNode(plant));
		JLabel position = (JLabel) view.historyView.getComponent(2);
		edt(() -> ((JButton) view.historyView.getComponent(0)).doClick());
		edt(() -> ((JButton) view.historyView.getComponent(0)).doClick());
		assertEquals("1 / 3", position.getText());
		edt(() -> animals.deleteClass("Animal"));
		assertEquals("1 / 2", position.getText());
		// and so does removing its ontology from the project
		DialogDriver.later(() -> editor.doRemoveOntology("animals"));
		DialogDriver.press(Editor.current_bundle.getString("removeOntoDlg"), "Yes");
		DialogDriver.press(Editor.current_bundle.getString("removeOntoDlg"), "Yes");
		assertEquals("1 / 1", position.getText());

		// New Project empties the view and its history
		Apollo.getActiveRepository().setDirty(false);
		animals.setDirty(false);
		edt(() -> editor.newRepository());
		assertEquals(0, ((DefaultMutableTreeNode) view.treeModel.getRoot()).getChildCount());
		assertEquals("0 / 0", ((JLabel) view.historyView.getComponent(2)).getText());
	}

	@Test(timeout = 60000)
	public void importsFromAnotherRepository() throws Exception {
		// A new current ontology, as New Ontology makes it
		KOntology mine = new KOntology("mine");
		KClass nest = mine.createClass("Nest");
		Apollo.getActiveRepository().addOntologyMapping(mine, new File(tmp.getRoot(), "mine.xml").getPath(), "XML");
		edt(() -> {
			editor.notifyApolloEventListeners(new ApolloEvent(editor, mine, 13));
			editor.setCurrentOntology(mine);
		});
		// Another repository in a view of its own, as the synchronization window shows it
		RepositoryClient other = new RepositoryClient();
		KOntology theirs = new KOntology("theirs", other);
		KClass bird = theirs.createClass("Bird");
		other.addOntologyMapping(theirs, "theirs.xml", "XML");
		OntologyView[] otherView = new OntologyView[1];
		edt(() -> otherView[0] = new OntologyView(editor, other, Color.YELLOW));
		choose(otherView[0], otherView[0].findNode(bird));
		assertSame(mine, GUIView.currentOntology);
		assertTrue(otherView[0].canImport());
		edt(() -> otherView[0].importSelectedFrame());
		KClass imported = mine.findClass("Bird");
		assertSame(mine, imported.getOntology());
		// It shows in the editor's view, where no import is offered
		choose(view, view.findNode(nest));
		choose(view, view.findNode(imported));
		assertFalse(view.canImport());
		// The editor's Back goes through the editor's view, not through the view built last
		edt(() -> ((JButton) view.historyView.getComponent(0)).doClick());
		assertSame(nest, editor.focusedFrame);
		assertSame(view, editor.viewFocus.getAssociatedOntologyView());
	}
}
