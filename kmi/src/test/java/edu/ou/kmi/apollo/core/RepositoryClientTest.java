package edu.ou.kmi.apollo.core;

import static org.junit.Assert.*;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KOntology;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The project and ontology files through RepositoryClient and the XML plug-in. */
public class RepositoryClientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void setUp() {
		Apollo.initComponents();
	}

	static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Works the next dialog shown, as a user would, while the job waits for it. */
	static Thread user(Consumer<JDialog> act) {
		Thread user = new Thread(() -> {
			try {
				for (int n = 0; n < 200; n++) {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing()) {
							Thread.sleep(200); // until the dialog has taken its shown event
							SwingUtilities.invokeAndWait(() -> act.accept((JDialog) w));
							return;
						}
					Thread.sleep(50);
				}
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});
		user.start();
		return user;
	}

	@Test
	public void projectWithSuperOntologyIsSavedAndLoadedAgain() throws Exception {
		File project = new File(tmp.newFolder("project"), "p.Apollo");
		File animalsFile = new File(project.getParentFile(), "onto" + File.separator + "Animals.xml");
		animalsFile.getParentFile().mkdir();
		File petsFile = new File(tmp.getRoot(), "Pets.xml");
		RepositoryClient repository = new RepositoryClient(project.getPath());
		KOntology animals = new KOntology("Animals", repository);
		animals.createClass("Animal");
		KOntology pets = new KOntology("Pets", repository);
		pets.addSuperOntology(animals);
		pets.createClass("Dog").addSuperClass(animals.findClass("Animal"));
		repository.addOntologyMapping(animals, animalsFile.getPath(), "XML");
		repository.addOntologyMapping(pets, petsFile.getPath(), "XML");
		repository.commit("Animals");
		repository.commit("Pets");
		repository.saveRepositoryContent();

		// A file below the project's folder is kept relative to it, any other one absolute.
		String content = text(project);
		assertTrue(content, content.contains("filename=\"onto" + File.separator + "Animals.xml\""));
		assertTrue(content, content.contains("filename=\"" + petsFile.getAbsolutePath() + "\""));

		// Opened again as the editor opens a project: the loaded ontologies go first.
		KOntology.defaultOntology.disconnect();
		RepositoryClient opened = new RepositoryClient();
		opened.LoadRepositoryContent(project);
		assertEquals("[Animals, Pets, default]", opened.getAllOntologyNames().toString());
		assertEquals(animalsFile.getAbsolutePath(), opened.getOntologyMapping("Animals").fileName);
		assertFalse(opened.getOntologyMapping("Pets").bLoaded);

		KOntology loaded = opened.checkout("Pets");
		OntologyMapping superMapping = opened.getOntologyMapping("Animals");
		assertTrue("the super-ontology is checked out with it", superMapping.bLoaded);
		assertSame(superMapping.ontology, loaded.getDirectSuperOntologies().first());
		KClass dog = loaded.findClass("Dog", false);
		assertSame(superMapping.ontology.findClass("Animal", false), dog.getDirectSuperClasses().first());
		assertFalse(loaded.isDirty());

		// All checked out at once, where a file holds an ontology of another name that the user takes: the rest load too.
		Files.write(project.toPath(), text(project).replace("name=\"Animals\"", "name=\"Aardvarks\"").getBytes());
		KOntology.defaultOntology.disconnect();
		RepositoryClient all = new RepositoryClient();
		all.LoadRepositoryContent(project);
		Thread user = user(d -> find(d, JOptionPane.class).setValue(JOptionPane.YES_OPTION));
		all.checkoutAll();
		user.join();
		assertNull(all.m_errorString);
		assertEquals("[Animals, Pets, default]", all.getAllOntologyNames().toString());
		assertTrue(all.getOntologyMapping("Pets").bLoaded);
	}

	@Test
	public void commitKeepsTheOldFileAsBackup() throws Exception {
		File file = tmp.newFile("Backed.xml");
		RepositoryClient repository = new RepositoryClient();
		KOntology ontology = new KOntology("Backed", repository);
		repository.addOntologyMapping(ontology, file.getPath(), "XML");
		repository.commit("Backed");
		String first = text(file);
		ontology.createClass("Later");
		repository.commit("Backed");
		assertEquals(first, text(new File(file.getPath() + ".bck")));
		assertTrue(text(file).contains("Later"));

		// In a format that is read only, the ontology is saved as a new file in the default format, the old one left as it was.
		IOPlugin reader = new IOPlugin() {{ name = "Reader"; iIOtype = INPUT; }};
		repository.pluginsIO.put(reader.getName(), reader);
		repository.getOntologyMapping("Backed").formatName = reader.getName();
		ontology.createClass("Again");
		String later = text(file);
		Apollo.ontologyPathProperty = file;
		File saved = new File(tmp.getRoot(), "Saved.xml");
		Thread user = user(d -> {
			JFileChooser chooser = find(d, JFileChooser.class);
			chooser.setSelectedFile(saved);
			chooser.approveSelection();
		});
		repository.commit("Backed");
		user.join();
		assertEquals(later, text(file));
		assertTrue(text(saved).contains("Again"));
		assertEquals(saved.getPath(), repository.getOntologyMapping("Backed").fileName);
	}

	@Test
	public void namesakeReadAgainLeavesTheFirstInPlace() throws Exception {
		// Open ontology with a name clash: the file's ontology comes in under the name in use, then is renamed.
		File file = tmp.newFile("Twin.xml");
		RepositoryClient repository = new RepositoryClient();
		KOntology first = new KOntology("Twin", repository);
		repository.addOntologyMapping(first, file.getPath(), "XML");
		repository.commit("Twin");
		KOntology second = repository.loadOntologyEx(file.getPath(), "XML");
		second.rename("Twin2");
		// and a namesake that fails to load is dropped again
		Files.write(file.toPath(), "<ontology name='Twin'><class name='A'><super-class name='B'/></class></ontology>".getBytes());
		try {
			repository.loadOntologyEx(file.getPath(), "XML");
			fail();
		} catch (RepositoryException ex) {
		}
		assertSame(first, KOntology.defaultOntology.findSubOntology("Twin"));
		assertSame(second, KOntology.defaultOntology.findSubOntology("Twin2"));
	}

	@Test
	public void unreadableOrCorruptProjectIsRefused() throws Exception {
		File corrupt = tmp.newFile("corrupt.Apollo");
		Files.write(corrupt.toPath(), "<repository><ontology name=".getBytes());
		File[] files = {new File(tmp.getRoot(), "missing.Apollo"), corrupt};
		for (int i = 0; i < files.length; i++) {
			RepositoryClient repository = new RepositoryClient();
			try {
				repository.LoadRepositoryContent(files[i]);
				fail(files[i].getName());
			} catch (RepositoryException ex) {
				assertEquals("[default]", repository.getAllOntologyNames().toString());
			}
		}
	}
}
