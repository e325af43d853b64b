/*
 * Drives the ontology model through the same calls the editor makes. The tests cover inheriting
 * and overriding slots, refusing cyclic or repeated super-class and super-ontology links,
 * deletions that reach dependent slots, values and instances, parsing facet text, and importing
 * frames from one ontology into another. Each test builds its own KOntology objects, so no state
 * is shared between tests. When a class needs a super-class, the local createClass helper sets
 * both directions of the link.
 */
package edu.ou.kmi.apollo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ou.kmi.apollo.model.exceptions.FrameImportException;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.apollo.model.facets.*;

import java.util.Iterator;

import org.junit.Test;

/**
 * The model as the editor drives it through KOntology.
 */
public class KOntologyTest {

	/** Creates a class and links it to its super-class, as NewClassDialog does. */
	private static KClass createClass(KOntology o, String name, KClass superClass) throws Exception {
		KClass c = o.createClass(name);
		// The link is set on both sides separately: addDirectSuperClass on the new class and
		// addDirectSubClass on the parent.
		c.addDirectSuperClass(superClass);
		superClass.addDirectSubClass(c);
		return c;
	}

	/**
	 * Follows one slot from Animal down to Dog and the instance rex: first inherited with value 4,
	 * then overridden on rex with 3 while the class keeps 4.
	 */
	@Test
	public void subClassAndInstanceInheritSlotAndOverrideIt() throws Exception {
		KOntology o = new KOntology("zoo");
		KClass animal = o.createClass("Animal");
		KClass dog = createClass(o, "Dog", animal);
		// The slot is created after Dog already exists, so Dog's copy reaching it shows that new
		// slots are pushed down to existing sub-classes.
		animal.createSlot("legs", "integer").getFacet(KFacetValue.NAME).setValue("4");
		KInstance rex = o.createInstance(dog, "rex");

		KSlot inherited = dog.findSlot("legs");
		assertTrue(inherited.isInherited());
		assertEquals("4", inherited.getValue().toString());
		// Dog never set this facet itself, so it reports isInferial, meaning its value comes from
		// the super-class.
		assertTrue(inherited.getFacet(KFacetValue.NAME).isInferial());
		KSlot copy = rex.findSlot("legs");
		assertSame(rex, copy.getMemberOf());
		assertEquals("4", copy.getValue().toString());

		// Setting the facet on rex's own copy makes it defined there (value 3, isInferial false),
		// while Dog's inherited slot still reads 4, so an override does not flow upward.
		copy.getFacet(KFacetValue.NAME).setValue("3");
		assertEquals("3", copy.getValue().toString());
		assertFalse(copy.getFacet(KFacetValue.NAME).isInferial());
		assertEquals("4", inherited.getValue().toString());
		// a slot added later reaches the sub-class and its instances too
		animal.createSlot("name", "string");
		assertNotNull(rex.findSlot("name"));
		// A value type naming a class rather than a known type is refused by returning null, not
		// by throwing.
		assertNull(animal.createSlot("bad", "Dog"));
		// the value type given later to the super-class's slot is inherited too
		animal.findSlot("legs").setValueType(KOntology.DEFAULT_TYPE_INSTANCE);
		assertSame(KOntology.DEFAULT_TYPE_INSTANCE, rex.findSlot("legs").getValueType());
		assertTrue(inherited.getFacet(KFacetValueType.NAME).isInferial());
	}

	/**
	 * Each row is {child, parent}: A under B would close a cycle because B is already under A, B
	 * under A repeats the existing link, and A under A is a self-loop.
	 */
	@Test
	public void superClassCycleAndRepeatRefused() throws Exception {
		KOntology o = new KOntology("cycles");
		KClass a = o.createClass("A");
		KClass b = createClass(o, "B", a);
		KClass[][] refused = { { a, b }, { b, a }, { a, a } };
		for (int i = 0; i < refused.length; i++) {
			try {
				refused[i][0].addDirectSuperClass(refused[i][1]);
				fail(refused[i][0] + " < " + refused[i][1]);
			} catch (Exception e) {
				// The message must quote the refused parent in double quotes, for example "B" for
				// the first row.
				assertTrue(e.getMessage().indexOf("\"" + refused[i][1] + "\"") >= 0);
			}
		}
		// After the three refusals nothing has been added: A still has no super-class and B has
		// only its original one.
		assertEquals(0, a.getSuperClasses().size());
		assertEquals(1, b.getDirectSuperClasses().size());
	}

	@Test
	public void deletingSlotsAndClassesRemovesReferences() throws Exception {
		KOntology base = new KOntology("base");
		KOntology o = new KOntology("app");
		o.addSuperOntology(base);
		KClass a = o.createClass("A");
		KClass b = createClass(o, "B", a);
		KInstance i = o.createInstance(b, "i");
		a.createSlot("friend", "instance");
		// Deleting with the flag true also removes the copies held by sub-class B and instance i,
		// as the next two asserts check.
		a.deleteSlot("friend", true);
		assertNull(b.findSlot("friend"));
		assertNull(i.findSlot("friend"));

		// a value class not defined yet is bound when the class is created
		KSlot pet = a.createSlot("pet", "instance");
		// Asking getClasses for an unknown name leaves a placeholder with STATUS_UNDEFINED, which
		// findClass then returns.
		o.getClasses("Pet");
		KClass placeholder = o.findClass("Pet");
		assertEquals(KFrame.STATUS_UNDEFINED, placeholder.getStatus());
		pet.setValueClass(placeholder);
		assertTrue(placeholder.findSlotsUsing().contains(pet));
		// Defining Pet in the super-ontology base rebinds the slot to the new class;
		// findClass("Pet", false) on app then returns null, and checkCompletness returns true.
		KClass petClass = base.createClass("Pet");
		assertSame(petClass, pet.getValueClass().first());
		assertNull(o.findClass("Pet", false));
		assertTrue(o.checkCompletness());

		// Deleting the value class empties the slot's value-class list instead of leaving a
		// reference to the removed class.
		base.deleteClass("Pet");
		assertEquals(0, pet.getValueClass().size());
		// Deleting A cuts B's super-class link and removes the inherited pet slot from both B and
		// its instance i.
		o.deleteClass("A");
		assertNull(o.findClass("A"));
		assertEquals(0, b.getSuperClasses().size());
		assertNull(b.findSlot("pet"));
		assertNull(i.findSlot("pet"));
		// the instances of a deleted class go with it
		o.deleteClass("B");
		assertEquals(0, o.getInstances().size());
	}

	@Test
	public void deletedClassLeavesTheValuesOfSlots() throws Exception {
		KOntology o = new KOntology("birds");
		KSlot kind = o.createClass("Bird").createSlot("kind", "class");
		o.createClass("Pet");
		KClass wild = o.createClass("Wild");
		// The value facet parses comma-separated class names from text, whereas the default-value
		// facet is given the frame object directly; deleting Wild then turns "Pet, Wild" into
		// "Pet" and leaves the default value empty.
		kind.getFacet(KFacetValue.NAME).setValue("Pet, Wild");
		kind.getFacet(KFacetDefaultValue.NAME).addValue(wild);
		o.deleteClass("Wild");
		assertEquals("Pet", kind.getValue().toString());
		assertEquals(0, kind.getFacetValue(KFacetDefaultValue.NAME).size());
	}

	@Test
	public void superOntologyBelowTwoDirectSupersReplacesThem() throws Exception {
		KOntology animals = new KOntology("Animals"), fauna = new KOntology("Fauna");
		KOntology lichen = new KOntology("Lichen"), moss = new KOntology("Moss");
		lichen.addSuperOntology(animals);
		lichen.addSuperOntology(fauna);
		moss.addSuperOntology(animals);
		moss.addSuperOntology(fauna);
		// Lichen already sits below Animals and Fauna, so adding it to moss replaces both direct
		// links: moss lists only Lichen but still reaches Animals through it.
		moss.addSuperOntology(lichen);
		assertEquals("Lichen", moss.getDirectSuperOntologies().getList().toString());
		assertTrue(moss.getSuperOntologies().contains(animals));
		try {
			// The self-link is refused with the cyclic message, and the direct lists of both
			// ontologies are left as they were.
			lichen.addSuperOntology(lichen);
			fail("an ontology made its own super-ontology");
		} catch (Exception e) {
			assertTrue(e.getMessage().endsWith("Cannot create cyclic relationship."));
		}
		assertEquals("Animals, Fauna", lichen.getDirectSuperOntologies().getList().toString());
		assertEquals("Lichen", moss.getDirectSuperOntologies().getList().toString());
	}

	@Test
	public void instancesFoundRenamedAndDeletedWithTheirReferences() throws Exception {
		KOntology o = new KOntology("people");
		KClass person = o.createClass("Person");
		KClass student = createClass(o, "Student", person);
		person.createSlot("friend", "instance");
		KInstance ann = o.createInstance(student, "ann");
		KInstance bob = o.createInstance(person, "bob");
		// Creating an instance with a name already used under the same class returns the existing
		// instance rather than making a second one.
		assertSame(ann, o.createInstance(student, "ann"));
		// Lookup takes "Class:name" text: ann is found through Student and through its super-class
		// Person, but bob, a Person, is not found through the sub-class Student.
		assertSame(ann, o.findInstance("Student:ann"));
		assertSame(ann, o.findInstance("Person:ann"));
		assertNull(o.findInstance("Student:bob"));

		// Renaming moves the instance to the new key, so Student:anna finds it and the old name
		// ann no longer does.
		o.renameInstance(student, "ann", "anna");
		assertSame(ann, o.findInstance("Student:anna"));
		assertNull(student.findInstance("ann"));
		KSlot friend = bob.findSlot("friend");
		// The text anna resolves to the instance object, and ann records this slot as one that
		// uses it.
		friend.getFacet(KFacetValue.NAME).setValue("anna");
		assertSame(ann, friend.getValue().first());
		assertTrue(ann.findSlotsUsing().contains(friend));

		// Deleting the instance also clears it from friend's value, leaving zero values.
		o.deleteInstance(student, "anna");
		assertNull(o.findInstance("Student:anna"));
		assertEquals(0, friend.getValue().size());
	}

	@Test
	public void facetParsersAcceptAndRefuse() throws Exception {
		KOntology o = new KOntology("parsers");
		KClass c = o.createClass("C");
		o.createInstance(c, "x");
		KSlot s = c.createSlot("s", "integer");
		// Each row sets accepted text, checks what is read back, then sets refused text. For
		// example, " 1, ,3" drops its blank item and reads "1, 3"; booleans take any letter case;
		// "D", "nobody" and the class name "C" as a value type are refused because nothing of that
		// kind exists.
		String[][] cases = { // facet, accepted text, value read, refused text
				{ KFacetCardinality.NAME, " 1, ,3", "1, 3", "one" },
				{ KFacetMinCardinality.NAME, "0", "0", "1.5" },
				{ KFacetMaxCardinality.NAME, "2", "2", "x" },
				{ KFacetIsDefined.NAME, "true", "true", "yes" },
				{ KFacetIsInherited.NAME, "False", "false", "no" },
				{ KFacetIsOwn.NAME, "TRUE", "true", "1" },
				{ KFacetIsReadOnly.NAME, "false", "false", "0" },
				{ KFacetIsRedefined.NAME, "true", "true", "t" },
				{ KFacetIsShared.NAME, "false", "false", "f" },
				{ KFacetMemberOf.NAME, "x, C", "x, C", "nobody" },
				{ KFacetValue.NAME, "5", "5", "five" },
				{ KFacetValueClass.NAME, "C", "C", "D" },
				{ KFacetValueType.NAME, "float", "float", "C" } };
		for (int i = 0; i < cases.length; i++) {
			KFacet f = s.getFacet(cases[i][0]);
			f.setValue(cases[i][1]);
			// The facet name is the assertion message, so a failing row identifies itself.
			assertEquals(cases[i][0], cases[i][2], f.getDefinedValue().toString());
			try {
				f.setValue(cases[i][3]);
				fail(cases[i][0] + " took " + cases[i][3]);
			} catch (IncorrectValueException e) {
				// A refused set must leave the facet unchanged: it still reads the value accepted
				// just before.
				assertEquals(cases[i][2], f.getDefinedValue().toString());
			}
		}
		// The last row set the value type to float, so the value facet, which refused "five"
		// earlier, now takes 2.5 and reads it back unchanged.
		s.getFacet(KFacetValue.NAME).setValue("2.5");
		assertEquals("2.5", s.getValue().toString());
	}

	/**
	 * The import must fail with a FrameImportException whose reason text equals the text for the
	 * given code; if it succeeds, the test fails with the frame's name.
	 */
	private static void assertRefused(int reason, KOntology o, KFrame frame) {
		try {
			o.importFrame(frame);
			fail(frame.getName());
		} catch (FrameImportException e) {
			assertEquals(FrameImportException.getReasonText(reason), e.getReasonText());
		}
	}

	@Test
	public void importFrameCopiesClassesAndInstancesOrRefuses() throws Exception {
		KOntology src = new KOntology("source");
		KClass animal = src.createClass("Animal");
		KClass dog = createClass(src, "Dog", animal);
		dog.createSlot("owner", "instance").setValueClass(animal);
		KInstance rex = src.createInstance(dog, "rex");
		KClass kennel = src.createClass("Kennel");
		kennel.createSlot("dogs", "instance").setValueClass(dog);
		KOntology dst = new KOntology("target");

		// Each refusal names the first thing dst lacks: Dog's super-class Animal, rex's class Dog,
		// support for relations (the not-yet-implemented reason), and Kennel's value class Dog.
		assertRefused(FrameImportException.REASON_SUPERCLASS_DOES_NOT_EXIST, dst, dog);
		assertRefused(FrameImportException.REASON_PARENTCLASS_DOES_NOT_EXIST, dst, rex);
		assertRefused(FrameImportException.REASON_NOT_YET_IMPLEMENTED, dst, src.createRelation("r"));
		assertRefused(FrameImportException.REASON_VALUE_OF_FACET_DOES_NOT_EXIST, dst, kennel);
		// A refused import adds nothing to dst.
		assertNull(dst.findClass("Kennel"));

		// Imported in dependency order, each frame finds its prerequisite already in dst, and
		// Dog's owner slot is rebound to dst's own Animal rather than the source's.
		dst.importFrame(animal);
		dst.importFrame(dog);
		dst.importFrame(rex);
		KClass newDog = dst.findClass("Dog");
		assertSame(dst, newDog.getOntology());
		assertTrue(newDog.isSubclass(dst.findClass("Animal")));
		assertSame(dst.findClass("Animal"), newDog.findSlot("owner").getValueClass().first());
		assertNotNull(dst.findInstance("Dog:rex").findSlot("owner"));
		// Classes come super-class first; an instance of Dog that only a sub-ontology sees blocks "fido"
		String sorted = "";
		for (Iterator i = src.getClasses().getSortedIterator(); i.hasNext();)
			sorted += ((KClass) i.next()).getName() + " ";
		assertEquals("Animal Dog Kennel ", sorted);
		KOntology pets = new KOntology("pets");
		pets.addSuperOntology(dst);
		// Fido lives in pets, a sub-ontology of dst, and differs from fido only in letter case,
		// yet importing fido into dst is still refused with the name-already-used reason.
		pets.createInstance(newDog, "Fido");
		assertRefused(FrameImportException.REASON_FRAME_NAME_ALREADY_USED, dst, src.createInstance(dog, "fido"));
		// The refused instance is not left behind in dst.
		assertNull(dst.findInstance("Dog:fido"));
	}
}
