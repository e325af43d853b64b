/*
 * Builds the same two-ontology project twice with differences: once in memory for the left client,
 * and once written to a repository file and loaded by a fresh right client. The tests then check
 * the rows DiffTableModel shows and import frames from the right zoo into the left one. setUp
 * gives each test new clients and a new temporary folder, so imports in one test do not reach
 * another.
 */
package edu.ou.kmi.apollo.plugins.editor.synchronizer;

import static org.junit.Assert.*;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.exceptions.FrameImportException;
import edu.ou.kmi.apollo.plugins.editor.synchronizer.view.DiffTableModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The editor's project (left) against another project written to files and opened as the plug-in
 * opens it (right): the diff rows and the import of its frames into the current ontology.
 */
public class DiffAndImportTest {

	@Rule public TemporaryFolder dir = new TemporaryFolder();

	RepositoryClient left, right;
	KOntology zoo;

	/** "common" is equal on both sides; in "zoo" tweety's value, Dog's (and fido's) slots and some classes differ. */
	static KOntology project(RepositoryClient r, boolean bLeft, String dir) throws Exception {
		KOntology common = new KOntology("common", r);
		common.createClass("Thing");
		KOntology zoo = new KOntology("zoo", r);
		KClass animal = zoo.createClass("Animal");
		animal.createSlot("legs", "integer");
		KClass bird = zoo.createClass("Bird");
		bird.addSuperClass(animal);
		// tweety's legs value is 2 on the left and 3 on the right.
		zoo.createInstance(bird, "tweety").findSlot("legs").getFacet(":VALUE").setValue(bLeft ? "2" : "3");
		KClass dog = zoo.createClass("Dog");
		zoo.createInstance(dog, "fido");
		if (bLeft) {
			zoo.createClass("Cat");
			dog.createSlot("tail", "string");
		} else {
			KClass fish = zoo.createClass("Fish");
			fish.addSuperClass(animal);
			fish.createSlot("water", "string");
			zoo.createInstance(fish, "nemo");
			zoo.createInstance(zoo.createClass("Reptile"), "rex");
		}
		// Both sides map their ontologies to the same file names in the temporary folder, and the
		// writer's commits use these mappings.
		r.addOntologyMapping(common, dir + "/common.xml", "XML");
		r.addOntologyMapping(zoo, dir + "/zoo.xml", "XML");
		return zoo;
	}

	@Before
	public void setUp() throws Exception {
		Apollo.initComponents();
		left = new RepositoryClient();
		zoo = project(left, true, dir.getRoot().getPath());
		// The other project is written, then opened and checked out by a new client
		File file = dir.newFile("other.Apollo");
		// The writer is bound to the project file by its path, while right starts empty and then
		// loads that file.
		RepositoryClient writer = new RepositoryClient(file.getPath());
		project(writer, false, dir.getRoot().getPath());
		writer.commit("common");
		writer.commit("zoo");
		writer.saveRepositoryContent();
		right = new RepositoryClient();
		right.LoadRepositoryContent(file);
		// The loop runs over a copy of the names, so checkout may change the client's own
		// collection without disturbing the iteration.
		for (Iterator i = new ArrayList(right.getAllOntologyNames()).iterator(); i.hasNext();)
			right.checkout((String) i.next());
	}

	/** The rows of the diff as "left relation right". */
	String rows() {
		// Column 0 holds the left object, column 2 the right one, and column 1 the value shown
		// between them; a missing side prints as -.
		DiffTableModel model = new DiffTableModel(left, right);
		StringBuffer rows = new StringBuffer();
		for (int i = 0; i < model.getRowCount(); i++) {
			KObject l = (KObject) model.getValueAt(i, 0), r = (KObject) model.getValueAt(i, 2);
			rows.append(l == null ? "-" : l.getName()).append(' ').append(model.getValueAt(i, 1))
				.append(' ').append(r == null ? "-" : r.getName()).append(';');
		}
		return rows.toString();
	}

	@Test
	public void diffListsTheDifferingOntologiesClassesAndInstances() {
		// The right zoo is a separate object read back from the files.
		assertNotSame(zoo, right.getOntologyMapping("zoo").ontology);
		// common, Animal and Bird get no row; Cat appears only on the left, and Fish and Reptile
		// only on the right.
		assertEquals("zoo 0 zoo;tweety 0 tweety;Cat 3 -;Dog 0 Dog;fido 0 fido;- 2 Fish;- 2 Reptile;", rows());
	}

	@Test
	public void framesOfTheOtherProjectAreImportedIntoTheCurrentOntology() throws Exception {
		KOntology other = right.getOntologyMapping("zoo").ontology;
		// Fish is imported before nemo because an instance needs its class, and Fish's super-class
		// binds to the left zoo's existing Animal.
		zoo.importFrame(other.findClass("Fish", false));
		zoo.importFrame(other.findInstance("Fish:nemo"));
		KClass fish = zoo.findClass("Fish", false);
		assertSame(zoo.findClass("Animal"), fish.getDirectSuperClasses().first());
		assertNotNull(fish.findSlot("water"));
		assertSame(zoo, zoo.findInstance("Fish:nemo").getOntology());
		try {
			// Reptile was never imported, so rex is refused and no Reptile class is created as a
			// side effect.
			zoo.importFrame(other.findInstance("Reptile:rex"));
			fail("an instance of a class missing here is refused");
		} catch (FrameImportException ex) {
			assertEquals(FrameImportException.getReasonText(FrameImportException.REASON_PARENTCLASS_DOES_NOT_EXIST), ex.getReasonText());
		}
		assertNull(zoo.findClass("Reptile"));
		// After the import the left zoo holds Fish as well, so no diff row names Fish any more.
		assertFalse(rows().contains("Fish"));
	}
}
