/*
 * Defines the :INHERITANCE facet, a string-valued facet whose value is kept in m_value and read or
 * replaced directly. getFacetInitValue supplies a starting value built from INIT_VALUE, and
 * newFacet registers a new instance with its slot.
 */
package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.apollo.model.types.KString;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

/**
 * An inheritance facet. 
 */
public class KFacetInheritance extends KFacet
{
	private static Logger logger = Logging.getLogger(KFacetInheritance.class.getName());
	public static final String NAME = ":INHERITANCE";
	public static String SHORT_NAME = Messages.getString("KFacetInheritance.Inheritance_3"); //$NON-NLS-1$
	public static final String INIT_VALUE = "supersede";
	
	public static KFacetInheritance newFacet(KOntology ontology, KSlot parentSlot) {
		KFacetInheritance f = new KFacetInheritance(ontology, parentSlot);
		if (parentSlot.addFacet(f))
			return f;
		else return null;
	}
	
	public KFacetInheritance(KOntology ontology, KSlot parentSlot)
	{
		super(NAME, ontology,new KObjectList(),null, parentSlot);
		this.name = NAME;
		m_facetType = FacetTypeMap.TFacetInheritance;
		
		// Set allowed value types - string
		this.m_valueType.add(KOntology.DEFAULT_TYPE_STRING);
	}

	/**
	 * Builds a new one-element list holding "supersede" on each call, so callers may change it
	 * without affecting later calls; it does not set m_value.
	 */
	public KObjectList getFacetInitValue() {
		KString initValue = new KString(INIT_VALUE);
		 
		KObjectList result = new KObjectList();
		result.add(initValue);
		return result;
	}

	public KObjectList getValue()
	{
		return m_value;
	}
	
	/**
	 * Replaces the stored list reference with no check against the string type.
	 */
	public void setValue(KObjectList value) {
		m_value = value;
	}
	
	public KSlot getParentSlot() {
		return m_parentSlot;
	}
	
	/**
	 * Replacing the type list drops the string type added in the constructor unless the new list
	 * has it.
	 */
	public void setValueType(KObjectList valueType) throws IncorrectValueException {
		m_valueType = valueType;
	}
	
	public static void updateShortName() { SHORT_NAME = Messages.getString("KFacetInheritance.Inheritance_3"); }
}
