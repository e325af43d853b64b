package edu.ou.kmi.apollo.plugins.editor.synchronizer;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;

import java.util.Iterator;

/**
 * Compares the K-objects based on their contents (not in value!).
 * 
 */
public class KObjectComparator {

	/**
	 * Compares the KObjects based on their names.
	 * @param o1 KObject to compare with o2.
	 * @param o2 KObject to compare with o1.
	 * @return true if both KObjects have the same name. False otherwise.
	 */
	public static boolean equals(KObject o1, KObject o2) {
		// Two nulls count as equal and a single null as unequal, so the name check below only ever
		// sees non-null objects.
		if((o1 == null) || (o2 == null)) {
			return o1 == o2;
		}
		
		// Only the names are compared; any other content of the objects is ignored.
		return o1.getName().equals(o2.getName());
	}
	
	/**
	 * Compares the KOntology. Two KOntologies are equals if they have the same:
	 * <ul>
	 * 	<li>Name</li>
	 * 	<li>List of super ontologies</li>
	 * 	<li>List of classes</li>
	 * 	<li>List of instances</li>
	 * 	<li>List of relations</li>
	 * 	<li>List of rules</li>
	 * 
	 * @param o1 KOntology to compare with o2.
	 * @param o2 KOntology to compare with o1.
	 * @return true if the two KOntologies have the same name, super-ontologies, classes, instances, relations, rules. False otherwise. 
	 */
	public static boolean equals(KOntology o1, KOntology o2) {
		// If the two pointers are pointing to the same object in memory, then their content (of course) is the same!
		if(o1 == o2) return true;
		
		// If the names are not the same, then the ontologies are not the same.
		boolean bEqual = true;
		// Every check uses &= instead of returning early, so all the lists below are still built
		// and compared after a mismatch.
		bEqual &= o1.getName().equals(o2.getName());
		
		// If the super ontologies are not the same, then the ontologies are not the same.
		bEqual &= equals(o1.getSuperOntologies(), o2.getSuperOntologies(), false);

		// If the classes are not the same, then the ontologies are not the same.
		bEqual &= equals(o1.getClasses().createList(), o2.getClasses().createList(), false);

		// If the instances are not the same, then the ontologies are not the same.
		bEqual &= equals(o1.getInstances(), o2.getInstances(), false);

		// If the relations are not the same, then the ontologies are not the same.
		bEqual &= equals(o1.getRelations().createList(), o2.getRelations().createList(), false);
		
		// If the rules are not the same, then the ontologies are not the same.
		bEqual &= equals(o1.getRules().createList(), o2.getRules().createList(), false);
		
		return bEqual;
	}

	/**
	 * Compares the KInstances. Two KInstances are equals if their names and parents are the same and
	 * if all their slots are the same.
	 * 
	 * @param instance1 KInstance to compare with instance2.
	 * @param instance2 KInstance to compare with instance1.
	 * @return true if the two KInstances have the same names, parents, and slots. False otherwise.
	 */
	public static boolean equals(KInstance instance1, KInstance instance2) {
		// If the two pointers are pointing to the same object in memory, then their content (of course) is the same!
		if(instance1 == instance2) return true;
		
		// If the names are not the same, then the instances are not the same.
		boolean bEqual = true;
		// The name and parent checks below also run when this one has already failed.
		bEqual &= instance1.getName().equals(instance2.getName());

		// If the parents are not the same, then the instances are not the same.
		bEqual &= instance1.getInstanceOf().getName().equals(instance2.getInstanceOf().getName());
		
		// If the list of used slots are different, then the instances are different
		bEqual &= equals(instance1.getSlots().createList(), instance2.getSlots().createList(), false);
		
		// If the slots are not the same, then the instances are not the same.
		// It is safe to suppose that there is the same number of slots.
		KObjectMap slots2 = instance2.getSlots();
		// The loop runs only while the checks above hold, so every slot name of instance1 also
		// exists in instance2 and find returns a match.
		Iterator itrSlots = instance1.getSlots().getIterator();
		while(bEqual && itrSlots.hasNext()) {
			KSlot slot1 = (KSlot) itrSlots.next();
			KSlot slot2 = (KSlot) slots2.find(slot1.getName());

			bEqual &= equals(slot1, slot2);

			// bEqual can never become true again once it is false, so the remaining slots are
			// skipped.
			if(!bEqual) break;
		}
		
		return bEqual;
	}

	/**
	 * Compares the KFacet. Two KFacets are equals if they have the same:
	 * <ul>
	 * 	<li>Name</li>
	 * 	<li>List of defined values</li>
	 * 
	 * @param facet1 KFacet to compare with facet2.
	 * @param facet2 KFacet to compare with facet1.
	 * @return true if the two KFacets are the same. False otherwise. 
	 */
	public static boolean equals(KFacet facet1, KFacet facet2) {
		// If the two pointers are pointing to the same object in memory, then their content (of course) is the same!
		if(facet1 == facet2) return true;
		
		// If the names are not the same, then the facets are not the same.
		boolean bEqual = true;
		bEqual &= facet1.getName().equals(facet2.getName());
		
		// Defined values are matched by name in any order.
		bEqual &= equals(facet1.getDefinedValue(), facet2.getDefinedValue(),false);

		return bEqual;
	}

	/**
	 * Compares the KClass. Two KClasses are equals if their names and parents are the same and
	 * if all their slots are the same.
	 * 
	 * @param class1 KClass to compare with class2.
	 * @param class2 KClass to compare with class1.
	 * @return true if the two KClasses have the same names, parents, and slots. False otherwise.
	 */
	public static boolean equals(KClass class1, KClass class2) {
		// If the two pointers are pointing to the same object in memory, then their content (of course) is the same!
		if(class1 == class2) return true;
		
		// If the names are not the same, then the classes are not the same.
		boolean bEqual = true;
		// This follows the same steps as the KInstance comparison: name, parent name, slot names,
		// then each slot by name.
		bEqual &= class1.getName().equals(class2.getName());

		// If the parents are not the same, then the classes are not the same.
		bEqual &= class1.getInstanceOf().getName().equals(class2.getInstanceOf().getName());
		
		// If the list of used slots are different, then the classes are different
		bEqual &= equals(class1.getSlots().createList(), class2.getSlots().createList(), false);
		
		// If the slots are not the same, then the classes are not the same.
		// It is safe to suppose that there is the same number of slots.
		KObjectMap slots2 = class2.getSlots();
		Iterator itrSlots = class1.getSlots().getIterator();
		while(bEqual && itrSlots.hasNext()) {
			KSlot slot1 = (KSlot) itrSlots.next();
			KSlot slot2 = (KSlot) slots2.find(slot1.getName());

			bEqual &= equals(slot1, slot2);

			// Stops at the first slot that differs.
			if(!bEqual) break;
		}
		
		return bEqual;
	}

	/**
	 * Compares the KSlot. Two KSlot are equals if they have the same:
	 * <ul>
	 * 	<li>Name</li>
	 * 	<li>List of Facets</li>
	 * 
	 * @param slot1 KSlot to compare with slot2.
	 * @param slot2 KSlot to compare with slot1.
	 * @return true if the two KSlots are the same. False otherwise. 
	 */
	public static boolean equals(KSlot slot1, KSlot slot2) {
		// If the two pointers are pointing to the same object in memory, then their content (of course) is the same!
		if(slot1 == slot2) return true;
		
		// If the names are not the same, then the slots are not the same.
		boolean bEqual = true;
		// A slot matches when its name, the set of its facet names and each facet of the same name
		// all match.
		bEqual &= slot1.getName().equals(slot2.getName());
		
		bEqual &= equals(slot1.getFacets().createList(), slot2.getFacets().createList(), false);

		// If the facets are not the same, then the slots are not the same.
		// It is safe to suppose that there is the same number of facets.
		KObjectMap facets2 = slot2.getFacets();
		// Each facet in slot1 is looked up in slot2 by name, so the order of facets does not
		// matter.
		Iterator itrFacets1 = slot1.getFacets().getIterator();
		while(bEqual && itrFacets1.hasNext()) {
			KFacet facet1 = (KFacet) itrFacets1.next();
			KFacet facet2 = (KFacet) facets2.find(facet1.getName());

			bEqual &= equals(facet1, facet2);

			if(!bEqual) break;
		}

		return bEqual;
	}
	
	/**
	 * Compares two KObjectList. Two lists are equal for the same KObjects are equal. 
	 * @param list1 First list of KObjects.
	 * @param list2 Second list of KObjects.
	 * @param bSameOrder Can the list have different order? (ie. has the objects on the same position?)
	 * @return true if the two list contains the same objects. False otherwise.
	 */
	private static boolean equals(KObjectList list1, KObjectList list2, boolean bSameOrder) {
		// Cases for null references. If both are null, they are the same; if only one is null, they are not.
		if ((list1 == null) && (list2 == null))
			return true;
		else if((list1 == null) || (list2 == null))
			return false;
		
		// If there is different number of elements in the lists, then the lists are not the same.
		if(list1.size() != list2.size()) return false;
		
		// Ordered mode pairs elements by position. The size check above means itrList2 cannot run
		// out before itrList1.
		if(bSameOrder){
			Iterator itrList1 = list1.getIterator();
			Iterator itrList2 = list2.getIterator();
			while (itrList1.hasNext()) {
				KObject obj1 = (KObject) itrList1.next();
				KObject obj2 = (KObject) itrList2.next();
	
				if(!obj1.getName().equals(obj2.getName())) return false;
			}
		} else {
			// The order of identical elements may differ, so match the elements by name
			KObjectList copyOfList2 = new KObjectList();
			// Matches are removed from this new list and not from list2, so each element of list2
			// can match only once. For example, [a, a, b] against [a, b, b] has equal sizes, but
			// the second a finds nothing and the result is false.
			copyOfList2.copyFrom(list2);
			
			Iterator itrList1 = list1.getIterator();
			while (itrList1.hasNext()) {
				KObject obj1 = (KObject) itrList1.next();

				// Try to find a corresponding object
				KObject matchingObject = copyOfList2.find(obj1.getName());
				
				// If there is no such object within the list, then the lists are not the same
				if(matchingObject == null) return false;
				
				// Perform real remove from the list
				copyOfList2.remove(matchingObject);
			}			
		} 
		
		// All the objects are the same. The lists are the same
		return true;
	}
	
	/**
	 * Compares two KObjectList. Two lists are equal for the same KObjects are equal. 
	 * @param list1 First list of KObjects.
	 * @param list2 Second list of KObjects.
	 * @return true if the two list contains the same objects. False otherwise.
	 */
	public static boolean equals(KObjectList list1, KObjectList list2) {
		// The public form always ignores order.
		return equals(list1, list2, false);
	}
}
