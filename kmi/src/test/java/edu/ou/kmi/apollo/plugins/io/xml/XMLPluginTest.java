/*
 * Writes ontologies with the XML plug-in into in-memory byte streams and reads them back,
 * comparing the text written each time, then checks the messages the reader gives for bad input. A
 * single plug-in and repository client, set up once, are shared by every test, so a test that
 * changes plug-in settings restores them through defaults in a finally block. write and read point
 * the plug-in at a new stream with setStream before each call and use UTF-8 both ways. The
 * ontology read back keeps the name found in the XML, so each test renames the source, or edits
 * the name in the text, before reading.
 */
package edu.ou.kmi.apollo.plugins.io.xml;

import static org.junit.Assert.*;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.core.IOPlugin;
import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The XML plug-in writes an ontology and reads it back, and reports reading errors. */
public class XMLPluginTest {

	/**
	 * Shared by all tests and handed to readOntology for every read.
	 */
	static RepositoryClient repository;
	static XMLPlugin plugin;

	@BeforeClass
	public static void setUp() {
		// The components are initialised before the client is built, because the client's IO
		// plug-in table is consulted right after.
		Apollo.initComponents();
		repository = new RepositoryClient();
		// The plug-in is fetched by the default filter format and cast; the tests assume that
		// entry is the XML plug-in.
		plugin = (XMLPlugin) repository.pluginsIO.get(Apollo.DEFAULT_FILTER_FORMAT);
		defaults();
	}

	/** The default settings, whatever settings were kept. */
	static void defaults() {
		plugin.setUsePrefix(false);
		plugin.setCombineName(false);
		plugin.setExportFunctional(true);
	}

	static String write(KOntology ontology) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The output is decoded as UTF-8 so the returned text matches what read encodes again.
		plugin.setStream(out);
		plugin.writeOntology(ontology);
		return out.toString("UTF-8");
	}

	static KOntology read(String xml) throws Exception {
		plugin.setStream(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		return plugin.readOntology(repository);
	}

	/** An ontology with every kind of frame; the instance is anonymous when its name says so. */
	static KOntology sample(String name) throws Exception {
		KOntology o = new KOntology(name, repository);
		// The documentation holds & and <, so the writer's escaping is exercised; the round trip
		// expects the text back unchanged.
		o.setDocumentation("people & <things>");
		KClass person = o.createClass("Person");
		person.setDocumentation("A person");
		KSlot age = person.createSlot("age", "integer");
		age.getFacet(":DEFAULT-VALUE").setValue("7");
		age.getFacet(":DOCUMENTATION").setValue("years, rounded");
		person.createSlot("friend", "instance").setValueClass(person);
		// id is marked own, so it is not copied to instances; the round trip checks this on _s1.
		person.createSlot("id", "string").getFacet(":IS-OWN").setValue("true");
		KClass student = o.createClass("Student");
		student.addSuperClass(person);
		// Student inherits age through addSuperClass and overrides its default of 7 with 19.
		student.findSlot("age").getFacet(":DEFAULT-VALUE").setValue("19");
		KInstance ann = o.createInstance(person, "ann");
		// _s1 exists before ann's slots are set, so the two friend values point at each other in
		// both directions.
		o.createInstance(student, "_s1").findSlot("friend").getFacet(":VALUE").setValue("ann");
		ann.findSlot("age").getFacet(":VALUE").setValue("33");
		ann.findSlot("friend").getFacet(":VALUE").setValue("_s1");
		// One frame of every remaining kind is added so that each kind appears in the written
		// text.
		o.createRelation("knows").setDocumentation("who knows whom");
		o.createFunction("f");
		o.createProcedure("p");
		o.createAxiom("a");
		o.createRule("r");
		return o;
	}

	@Test
	public void writtenOntologyIsReadBackEqual() throws Exception {
		KOntology original = sample("RoundTrip");
		String xml = write(original);
		// The source is renamed so that the ontology read back, which takes the name RoundTrip
		// from the text, is a separate object.
		original.rename("Original");
		KOntology back = read(xml);

		// The same text again means the same classes, slots, own facet values, instances and frames.
		assertEquals(xml, write(back));
		assertEquals("RoundTrip", back.getName());
		assertEquals("people & <things>", back.getDocumentation());
		KClass student = back.findClass("Student", false);
		assertSame(back.findClass("Person", false), student.getDirectSuperClasses().first());
		// The default value reads back as an object whose name is its text, here 19.
		assertEquals("19", student.findSlot("age").getFacetValue(":DEFAULT-VALUE").first().getName());
		KInstance s1 = back.findInstance("Student:_s1");
		assertTrue(s1.isAnonymous());
		assertNull("an own slot is not copied to the instances", s1.findSlot("id"));
		// ann's friend resolves to the same _s1 object, so references between instances are
		// rebuilt on reading.
		assertSame(s1, back.findInstance("Person:ann").findSlot("friend").getValue().first());
		assertEquals("who knows whom", ((KFrame) back.getRelations().find("knows")).getDocumentation());
		assertEquals(1, back.getRules().size());
	}

	/** An instance imported before its class, from another project, keeps an own slot that its class then gets too. */
	@Test
	public void instanceSlotNamedLikeItsClassSlotIsReadBack() throws Exception {
		KOntology other = new KOntology("OtherZoo", repository);
		KClass otherAnimal = other.createClass("Animal");
		otherAnimal.createSlot("color", "string");
		KInstance otherTom = other.createInstance(otherAnimal, "tom");
		KOntology zoo = new KOntology("Zoo", repository);
		zoo.createClass("Animal").createSlot("legs", "integer");
		zoo.importFrame(otherTom);
		zoo.importFrame(otherAnimal);
		// The grey value is set on tom after both imports, so it is present in the written text.
		zoo.findInstance("Animal:tom").findSlot("color").getFacet(":VALUE").setValue("grey");
		String xml = write(zoo);
		zoo.rename("Zoo1");
		KOntology back = read(xml);
		assertEquals(xml, write(back));
		assertEquals("grey", back.findInstance("Animal:tom").findSlot("color").getValue().toString());
	}

	@Test
	public void settingsPageIsHonoured() throws Exception {
		// With prefix x_ and combined names, classes and instances are written with the prefix and
		// instances as Class:name; with functional export off, no relation element is written.
		plugin.setUsePrefix(true);
		plugin.setPrefix("x_");
		plugin.setCombineName(true);
		plugin.setExportFunctional(false);
		try {
			String xml = write(sample("Settings"));
			assertTrue(xml.contains("<class name=\"x_Person\">"));
			assertTrue(xml.contains("<instance name=\"x_Person:ann\" class=\"x_Person\">"));
			assertFalse(xml.contains("<relation"));
			// Only the ontology name is edited in the text; reading strips the prefix, since
			// Person:ann is then found by its plain name.
			KOntology back = read(xml.replace("\"Settings\"", "\"Settings2\""));
			assertEquals(xml.replace("\"Settings\"", "\"Settings2\""), write(back));
			assertNotNull(back.findInstance("Person:ann"));
			assertEquals(0, back.getRelations().size());
		} finally {
			// Restored even when an assertion fails, because the plug-in and its settings are
			// shared with the other tests.
			defaults();
		}
	}

	@Test
	public void readingErrorsGiveTheParserErrorMessage() throws Exception {
		String cls = "<class name='C'><slot name='s' type='integer'/></class>";
		// Each row holds the XML input, the expected error code and the name the message should
		// carry; for example, rules r and R report a redefinition of R, so rule names clash
		// regardless of letter case.
		Object[][] cases = {
			{"<ontology name='E'", IOPlugin.FATAL_PARSER_ERROR, null},
			{"<frames/>", IOPlugin.PARSER_ERROR, "frames"},
			{"<ontology/>", IOPlugin.OBJECT_NAME_MISSING, "ontology"},
			{"<ontology name='E'><super-ontology name='Nowhere'/></ontology>", IOPlugin.ONTOLOGY_NOT_DEFINED, "Nowhere"},
			{"<ontology name='E'>" + cls + cls + "</ontology>", IOPlugin.REDEFINITION, "C"},
			{"<ontology name='E'><class name='D'><super-class name='Nope'/></class></ontology>", IOPlugin.CLASS_NOT_DEFINED, "Nope"},
			{"<ontology name='E'><class name='D'><super-class name='D'/></class></ontology>", IOPlugin.CANNOT_ADD_SUPERCLASS, "D"},
			{"<ontology name='E'><class name='D'><slot name='s' type='colour'/></class></ontology>", IOPlugin.SLOT_TYPE_MISSING, "s"},
			{"<ontology name='E'><instance name='i'/></ontology>", IOPlugin.INSTANCE_TYPE_MISSING, null},
			{"<ontology name='E'>" + cls + "<instance name='i' class='C'><slot name='t' inherited='true'/></instance></ontology>", IOPlugin.SLOT_NOT_DEFINED, "t"},
			{"<ontology name='E'>" + cls + "<instance name='i' class='C'/><instance name='i' class='C'/></ontology>", IOPlugin.REDEFINITION, "i"},
			{"<ontology name='E'>" + cls.replace("'/>", "'><facet name=':COLOUR'/></slot>") + "</ontology>", IOPlugin.UNKNOWN_OBJECT, ":COLOUR"},
			{"<ontology name='E'>" + cls.replace("'/>", "'><facet name=':VALUE'><value type='instance' class='C'>j</value></facet></slot>") + "</ontology>", IOPlugin.UNKNOWN_OBJECT, "j"},
			{"<ontology name='E'>" + cls.replace("'/>", "'><facet name=':VALUE'><value type='integer'>many</value></facet></slot>") + "</ontology>", IOPlugin.NUMBER_EXPECTED, "many"},
			{"<ontology name='E'>" + cls.replace("'/>", "'><facet name=':VALUE'><value type='boolean'>maybe</value></facet></slot>") + "</ontology>", IOPlugin.BOOLEAN_EXPECTED, "maybe"},
			{"<ontology name='E'><rule name='r'/><rule name='R'/></ontology>", IOPlugin.REDEFINITION, "R"},
		};
		for (int i = 0; i < cases.length; i++) {
			try {
				read((String) cases[i][0]);
				fail("no error for " + cases[i][0]);
			} catch (Exception ex) {
				int code = ((Integer) cases[i][1]).intValue();
				// A fatal error's message comes from the parser, so only its fixed prefix is
				// checked; every other code must match errorString built from the code and the
				// name.
				if (code == IOPlugin.FATAL_PARSER_ERROR)
					assertTrue(ex.getMessage(), ex.getMessage().startsWith("Fatal parser error: "));
				else
					assertEquals(IOPlugin.errorString(code, (String) cases[i][2]), ex.getMessage());
			}
		}
		// A failed read leaves no ontology behind.
		assertNull(KOntology.defaultOntology.findSubOntology("E"));
		// Pins the message text for three raw codes, one of which gives the unknown-error text.
		assertEquals("Class C has not been defined yet.", IOPlugin.errorString(21, "C"));
		assertEquals("Redefinition of object: C", IOPlugin.errorString(24, "C"));
		assertEquals("Unknown error.", IOPlugin.errorString(16, "C"));
	}
}
