package edu.ou.kmi.apollo.model;

import edu.ou.kmi.apollo.model.exceptions.IncorrectTypeException;
import edu.ou.kmi.apollo.model.facets.KFacetAlias;
import edu.ou.kmi.apollo.model.facets.KFacetCardinality;
import edu.ou.kmi.apollo.model.facets.KFacetConflict;
import edu.ou.kmi.apollo.model.facets.KFacetDefaultValue;
import edu.ou.kmi.apollo.model.facets.KFacetDocumentation;
import edu.ou.kmi.apollo.model.facets.KFacetInheritance;
import edu.ou.kmi.apollo.model.facets.KFacetIsDefined;
import edu.ou.kmi.apollo.model.facets.KFacetIsInherited;
import edu.ou.kmi.apollo.model.facets.KFacetIsOwn;
import edu.ou.kmi.apollo.model.facets.KFacetIsReadOnly;
import edu.ou.kmi.apollo.model.facets.KFacetIsRedefined;
import edu.ou.kmi.apollo.model.facets.KFacetIsShared;
import edu.ou.kmi.apollo.model.facets.KFacetMaxCardinality;
import edu.ou.kmi.apollo.model.facets.KFacetMemberOf;
import edu.ou.kmi.apollo.model.facets.KFacetMinCardinality;
import edu.ou.kmi.apollo.model.facets.KFacetStatus;
import edu.ou.kmi.apollo.model.facets.KFacetValue;
import edu.ou.kmi.apollo.model.facets.KFacetValueClass;
import edu.ou.kmi.apollo.model.facets.KFacetValueType;
import edu.ou.kmi.util.Messages;

import java.util.Iterator;

/**
 * KSlot implements a slot of a class or of an instance. A slot is described by its facets: value
 * type, value class, value, default value, cardinalities, documentation, inheritance...
 */
public class KSlot extends KFrame {
	// Facets of the slot, by name
	protected KObjectMap facets = new KObjectMap();

	/**
	 * Create a slot with all its facets. You should use KFrame.createSlot instead.
	 * 
	 * @param memberOf the class or instance owning the slot, held by the :MEMBER-OF facet
	 */
	public KSlot(String name, KOntology ontology, KFrame memberOf) {
		super(SLOT, name, ontology);
		slots = new KObjectMap();
		KFacetValueType.newFacet(ontology, this);
		KFacetValueClass.newFacet(ontology, this);
		KFacetValue.newFacet(ontology, this);
		KFacetAlias.newFacet(ontology, this);
		KFacetCardinality.newFacet(ontology, this);
		KFacetMinCardinality.newFacet(ontology, this);
		KFacetMaxCardinality.newFacet(ontology, this);
		KFacetDefaultValue.newFacet(ontology, this);
		KFacetDocumentation.newFacet(ontology, this);
		KFacetInheritance.newFacet(ontology, this);
		KFacetIsInherited.newFacet(ontology, this);
		KFacetIsOwn.newFacet(ontology, this);
		KFacetIsDefined.newFacet(ontology, this);
		KFacetIsReadOnly.newFacet(ontology, this);
		KFacetIsRedefined.newFacet(ontology, this);
		KFacetIsShared.newFacet(ontology, this);
		KFacetMemberOf.newFacet(ontology, this);
		KFacetStatus.newFacet(ontology, this);
		KFacetConflict.newFacet(ontology, this);
		if (memberOf != null)
			getFacet(KFacetMemberOf.NAME).m_value.add(memberOf);
	}

	/**
	 * Add a facet to the slot.
	 * 
	 * @return false if the slot has a facet of that name already
	 */
	public boolean addFacet(KFacet facet) {
		return(facets.add(facet));
	}

	public KObjectMap getFacets() {
		return(facets);
	}

	public KFacet getFacet(String facetName) {
		return((KFacet)facets.find(facetName));
	}

	/**
	 * Get the value of a facet: its own value, else what the slot inherits.
	 * 
	 * @return null if the slot has no such facet
	 */
	public KObjectList getFacetValue(String facetName) {
		KFacet facet = getFacet(facetName);
		return(facet == null ? null : facet.getValue());
	}

	/**
	 * Set the own value of a facet.
	 */
	public void setFacetValue(String facetName, KObjectList value) {
		KFacet facet = getFacet(facetName);
		if (facet != null) {
			facet.setValue(value);
			ontology.setDirty(true);
		}
	}

	/**
	 * The value a facet of this slot inherits: through the ontology's inheritance from the first
	 * parent class (or the class of the instance) that has the slot, and when that parent only
	 * inherits the facet in its turn, from its own parents.
	 */
	KObjectList resolveFacetValue(KFacet facet) {
		KObjectList value = ontology.getInheritance().getResultFacetValue(facet);
		if (value.size() == 0) {
			KSlot parentSlot = findParentSlot();
			KFacet parentFacet = (parentSlot == null) ? null : parentSlot.getFacet(facet.getName());
			if (parentFacet != null && parentFacet.getValue() != null)
				value = parentFacet.getValue();
		}
		return(value);
	}

	/**
	 * The slot of that name in the class of the owning instance, or in the first direct super-class
	 * of the owning class that has it.
	 */
	private KSlot findParentSlot() {
		KFrame owner = getMemberOf();
		if (owner instanceof KInstance) {
			KClass c = ((KInstance)owner).getInstanceOf();
			return(c == null ? null : c.findSlot(name));
		}
		if (owner instanceof KClass) {
			for (Iterator i = ((KClass)owner).getDirectSuperClasses().getIterator(); i.hasNext();) {
				KSlot s = ((KClass)i.next()).findSlot(name);
				if (s != null)
					return(s);
			}
		}
		return(null);
	}

	public KObjectList getValue() {
		return(getFacetValue(KFacetValue.NAME));
	}

	/**
	 * Get the value type, one of the default ontology's types.
	 */
	public KClass getValueType() {
		KObjectList value = getFacetValue(KFacetValueType.NAME);
		return(value == null || value.size() == 0 ? null : (KClass)value.first());
	}

	/**
	 * Set the value type.
	 * 
	 * @throws IncorrectTypeException if the type is not one of the default ontology's types
	 */
	public void setValueType(KClass valueType) throws IncorrectTypeException {
		if (valueType == null || KOntology.defaultOntology.getClasses().find(valueType.getName()) != valueType)
			throw new IncorrectTypeException(Messages.getString("KSlot.Incorrect_value_type___1") + valueType);
		KObjectList value = new KObjectList();
		value.add(valueType);
		getFacet(KFacetValueType.NAME).setValue(value);
	}

	/**
	 * Get the classes the values of the slot must belong to.
	 */
	public KObjectList getValueClass() {
		return(getFacetValue(KFacetValueClass.NAME));
	}

	/**
	 * Set the class the values of the slot must belong to, null for none.
	 */
	public void setValueClass(KClass valueClass) {
		KObjectList value = new KObjectList();
		if (valueClass != null)
			value.add(valueClass);
		getFacet(KFacetValueClass.NAME).setValue(value);
	}

	/**
	 * Is the value (or the default value) an anonymous instance.
	 */
	public boolean isValueAnonymous(boolean defaultValue) {
		KObjectList value = defaultValue ? getFacetValue(KFacetDefaultValue.NAME) : getValue();
		if (value == null || value.size() == 0)
			return(false);
		KObject first = value.first();
		return(first instanceof KInstance && ((KInstance)first).isAnonymous());
	}

	/**
	 * Get the name of the inheritance mode of the slot, one of KInheritance.modes.
	 */
	public Object getInheritance() {
		KObjectList value = resolveFacetValue(getFacet(KFacetInheritance.NAME));
		return(value.size() == 0 ? KFacetInheritance.INIT_VALUE : value.first().getName());
	}

	/**
	 * Get the class or instance owning the slot.
	 */
	public KFrame getMemberOf() {
		KObjectList value = getFacet(KFacetMemberOf.NAME).getDefinedValue();
		return(value == null || value.size() == 0 ? null : (KFrame)value.first());
	}

	/**
	 * A template slot is copied to the instances of its class; an own slot (:IS-OWN true) is not.
	 */
	public boolean isTemplate() {
		KObjectList value = getFacetValue(KFacetIsOwn.NAME);
		return(value == null || value.size() == 0 || !"true".equals(value.first().getName()));
	}

	public void setInherited(boolean inherited) {
		m_frameIsInherited = inherited;
	}

	/**
	 * Copy the slot into the given ontology, with no facet value of its own, not even the value
	 * type: the copy inherits them from this slot.
	 */
	public KSlot cloneAsTemplate(KOntology ontology) throws IncorrectTypeException {
		return(new KSlot(name, ontology, null));
	}
}
