package edu.ou.kmi.apollo.model;

import edu.ou.kmi.apollo.model.exceptions.IncorrectTypeException;
import edu.ou.kmi.apollo.model.facets.KFacetDefaultValue;
import edu.ou.kmi.apollo.model.facets.KFacetMemberOf;
import edu.ou.kmi.apollo.model.facets.KFacetValue;
import edu.ou.kmi.apollo.model.facets.KFacetValueClass;
import edu.ou.kmi.apollo.model.facets.KFacetValueType;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.Iterator;
import java.util.logging.Logger;

/**
 * KClass implements a class of an ontology: its super- and sub-classes, its slots (its own ones and
 * those it inherits from its super-classes) and its instances. A class is an instance of the
 * default class "class".
 */
public class KClass extends KFrame implements KAbstractInstance {
	protected KObjectMap directSuperClasses = new KObjectMap();
	protected KObjectMap directSubClasses = new KObjectMap();
	protected KObjectMap instances = new KObjectMap();

	private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.model.KClass");

	/**
	 * Create a class. You should use KOntology.createClass instead, which adds it to the ontology.
	 */
	public KClass(String name, KOntology ontology) {
		super(CLASS, name, ontology);
		slots = new KObjectMap();
	}

	/**
	 * Give the class the slots every class has: the template slots of its meta-class "class".
	 */
	public void addDefaultSlots() {
		KClass metaClass = getInstanceOf();
		if (metaClass == null || metaClass == this)
			return;
		for (Iterator i = metaClass.getSlots().getIterator(); i.hasNext();) {
			KSlot slot = (KSlot)i.next();
			if (slot.isTemplate())
				inheritSlot(slot);
		}
	}

	/**
	 * Add a slot; the sub-classes inherit it and the instances take a copy of it.
	 */
	protected boolean addSlot(KSlot slot) {
		if (!super.addSlot(slot))
			return(false);
		for (Iterator i = directSubClasses.getIterator(); i.hasNext();)
			((KClass)i.next()).inheritSlot(slot);
		for (Iterator i = instances.getIterator(); i.hasNext();)
			((KInstance)i.next()).updateInstanceSlots();
		return(true);
	}

	/**
	 * Add an inherited copy of a slot of a super-class, unless the class has a slot of that name.
	 */
	void inheritSlot(KSlot slot) {
		if (findSlot(slot.getName()) != null)
			return;
		try {
			KSlot copy = slot.cloneAsTemplate(ontology);
			copy.setInherited(true);
			copy.getFacet(KFacetMemberOf.NAME).m_value.add(this);
			addSlot(copy);
		} catch (IncorrectTypeException ex) {
			logger.severe(ex.getMessage());
		}
	}

	/**
	 * Delete a slot of the class.
	 * 
	 * @param withCopies also delete the copies that the sub-classes and the instances took from it
	 */
	public void deleteSlot(String slotName, boolean withCopies) {
		deleteSlot(slotName);
		ontology.fireOntologyChanged(6);
		if (!withCopies)
			return;
		for (Iterator i = instances.getIterator(); i.hasNext();) {
			KInstance instance = (KInstance)i.next();
			KSlot slot = instance.findSlot(slotName);
			if (slot != null && slot.isInherited())
				instance.deleteSlot(slotName);
		}
		for (Iterator i = directSubClasses.getList().getIterator(); i.hasNext();)
			((KClass)i.next()).deleteInheritedSlot(slotName);
	}

	/**
	 * Delete an inherited slot that no direct super-class gives any more.
	 */
	private void deleteInheritedSlot(String slotName) {
		KSlot slot = findSlot(slotName);
		if (slot == null || !slot.isInherited())
			return;
		for (Iterator i = directSuperClasses.getIterator(); i.hasNext();)
			if (((KClass)i.next()).findSlot(slotName) != null)
				return;
		deleteSlot(slotName, true);
	}

	/************************ Super-Sub classes *******************/

	/**
	 * Add a direct super-class and inherit its slots. Direct super-classes that are ancestors of the
	 * new one are unlinked, as it leads to them.
	 * 
	 * @throws Exception if the class is already a super-class, or a sub-class (a cycle)
	 */
	public void addDirectSuperClass(KClass superClass) throws Exception {
		if (getSuperClasses().contains(superClass))
			throw new Exception(Messages.getString("KClass.Class___1") + superClass.getName()
					+ Messages.getString("KClass.__is_already_a_super-class_of___2") + name + "\"");
		if (superClass == this || superClass.isSubclass(this))
			throw new Exception(Messages.getString("KClass.Class___1") + superClass.getName()
					+ Messages.getString("KClass.__is_a_sub-class_of___3") + name + "\".\n"
					+ Messages.getString("KClass.Cannot_create_cyclic_relationship._4"));

		KObjectList list = superClass.getSuperClasses();
		for (Iterator i = directSuperClasses.getList().getIterator(); i.hasNext();) {
			KClass c = (KClass)i.next();
			if (list.contains(c)) {
				directSuperClasses.remove(c.getName());
				c.directSubClasses.remove(name);
			}
		}
		directSuperClasses.add(superClass.getName(), superClass);

		for (Iterator i = superClass.getSlots().getIterator(); i.hasNext();)
			inheritSlot((KSlot)i.next());
		if (ontology != null)
			ontology.setDirty(true);
	}

	/**
	 * Add a direct sub-class. Direct sub-classes that are descendants of the new one are unlinked.
	 */
	public void addDirectSubClass(KClass subClass) {
		for (Iterator i = directSubClasses.getList().getIterator(); i.hasNext();) {
			KClass c = (KClass)i.next();
			if (c.isSubclass(subClass)) {
				directSubClasses.remove(c.getName());
				c.directSuperClasses.remove(name);
			}
		}
		directSubClasses.add(subClass.getName(), subClass);
	}

	/**
	 * Link a super-class on both sides. A link that cannot be made is only logged.
	 */
	public void addSuperClass(KClass superClass) {
		try {
			addDirectSuperClass(superClass);
			superClass.addDirectSubClass(this);
		} catch (Exception ex) {
			logger.warning(ex.getMessage());
		}
	}

	public KObjectMap getDirectSuperClasses() {
		return(directSuperClasses);
	}

	public KObjectMap getDirectSubClasses() {
		return(directSubClasses);
	}

	/**
	 * Get all the super-classes, direct and indirect.
	 */
	public KObjectList getSuperClasses() {
		KObjectList list = new KObjectList();
		for (Iterator i = directSuperClasses.getIterator(); i.hasNext();) {
			KClass c = (KClass)i.next();
			list.add(c);
			list.addAll(c.getSuperClasses());
		}
		return(list);
	}

	/**
	 * Is this class a sub-class, direct or not, of the given class.
	 */
	public boolean isSubclass(KClass type) {
		return(getSuperClasses().contains(type));
	}

	/************************ Instances *******************/

	/**
	 * @return false if the class has an instance of that name already
	 */
	public boolean addInstance(KInstance instance) {
		return(instances.add(instance));
	}

	public boolean removeInstance(KInstance instance) {
		return(instances.remove(instance));
	}

	public KObjectMap getInstances() {
		return(instances);
	}

	public KInstance findInstance(String instanceName) {
		return((KInstance)instances.find(instanceName));
	}

	/**
	 * Find an instance of this class, or recursively of its sub-classes, that is visible from the
	 * given ontology (it belongs to it or to one of its super-ontologies).
	 */
	public KInstance findInstance(String instanceName, boolean recursively, KOntology ontology) {
		KInstance result = findInstance(instanceName);
		if (result != null && ontology != null && result.getOntology() != ontology
				&& !ontology.getSuperOntologies().contains(result.getOntology()))
			result = null;
		for (Iterator i = directSubClasses.getIterator(); result == null && recursively && i.hasNext();)
			result = ((KClass)i.next()).findInstance(instanceName, true, ontology);
		return(result);
	}

	public KClass getInstanceOf() {
		return(KOntology.DEFAULT_TYPE_CLASS);
	}

	public boolean equals(KAbstractInstance instance) {
		return(this == instance);
	}

	/**
	 * Finds the slots whose value type, value class, value or default value holds this class, in
	 * this ontology and the ontologies related to it. Slots that only inherit that facet are left out.
	 */
	public KObjectList findSlotsUsing() {
		KObjectList list = new KObjectList();
		KObjectList ontologies = new KObjectList();
		ontologies.add(ontology);
		ontologies.addAll(ontology.getSubOntologies());
		ontologies.addAll(ontology.getSuperOntologies());
		for (Iterator i = ontologies.getIterator(); i.hasNext();) {
			KOntology o = (KOntology)i.next();
			KObjectList frames = o.getClasses().getList();
			frames.addAll(o.getInstances());
			for (Iterator j = frames.getIterator(); j.hasNext();) {
				for (Iterator k = ((KFrame)j.next()).getSlots().getIterator(); k.hasNext();) {
					KSlot s = (KSlot)k.next();
					if (uses(s, KFacetValueType.NAME) || uses(s, KFacetValueClass.NAME)
							|| uses(s, KFacetValue.NAME) || uses(s, KFacetDefaultValue.NAME))
						list.add(s);
				}
			}
		}
		return(list);
	}

	private boolean uses(KSlot slot, String facetName) {
		KFacet facet = slot.getFacet(facetName);
		KObjectList value = facet.getDefinedValue();
		return(value != null && value.contains(this));
	}

	/**
	 * Remove the class from its ontology, from its super- and sub-classes (which lose the slots
	 * they inherited through it) and from the value classes, values and default values of the slots
	 * using it. Its instances are deleted with it.
	 */
	public void disconnect() {
		for (Iterator i = instances.getList().getIterator(); i.hasNext();) {
			KInstance instance = (KInstance)i.next();
			instance.getOntology().deleteInstance(this, instance.getName());
		}
		for (Iterator i = findSlotsUsing().getIterator(); i.hasNext();) {
			KSlot slot = (KSlot)i.next();
			slot.getFacet(KFacetValueClass.NAME).deleteValue(this);
			slot.getFacet(KFacetValue.NAME).deleteValue(this);
			slot.getFacet(KFacetDefaultValue.NAME).deleteValue(this);
		}
		for (Iterator i = directSuperClasses.getIterator(); i.hasNext();)
			((KClass)i.next()).directSubClasses.remove(name);
		directSuperClasses.clear();
		for (Iterator i = directSubClasses.getIterator(); i.hasNext();) {
			KClass c = (KClass)i.next();
			c.directSuperClasses.remove(name);
			for (Iterator j = c.getSlots().getList().getIterator(); j.hasNext();)
				c.deleteInheritedSlot(((KSlot)j.next()).getName());
		}
		directSubClasses.clear();
		ontology.removeClass(this);
		ontology.getUnknownReferences().remove(this);
	}

	/**
	 * The maps of the super- and sub-classes are keyed by name, so their entries are re-keyed
	 * before the name itself changes.
	 */
	public void rename(String newName) {
		for (Iterator i = directSuperClasses.getIterator(); i.hasNext();) {
			KClass c = (KClass)i.next();
			c.directSubClasses.remove(name);
			c.directSubClasses.add(newName, this);
		}
		for (Iterator i = directSubClasses.getIterator(); i.hasNext();) {
			KClass c = (KClass)i.next();
			c.directSuperClasses.remove(name);
			c.directSuperClasses.add(newName, this);
		}
		name = newName;
	}

	/**
	 * Get name according to a given notation: the name alone, or preceded by the ontology name
	 * (shortened in NOTATION_FULL_SHORT).
	 */
	public String getNameInNotation(int notation) {
		if (notation == NOTATION_NORMAL || ontology == null)
			return(name);
		return(ontology.getNameInNotation(notation) + OBJECT_SEPARATOR + name);
	}

	/**
	 * Get full name notation of the class: ontology name + class name.
	 */
	public String getFullName() {
		return(getNameInNotation(NOTATION_FULL));
	}
}
