package edu.ou.kmi.apollo.core;

import static org.junit.Assert.*;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KOntology;

import java.io.File;
import java.nio.file.Files;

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
