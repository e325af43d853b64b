/*
 * Defines the :DEFAULT-VALUE facet, which accepts values of any type and keeps them in the
 * inherited m_value field. Its getter and setters work on the stored lists directly instead of
 * going through the base class.
 */
package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

/**
 * A default value facet. 
 */
public class KFacetDefaultValue extends KFacet
{
	private static Logger logger = Logging.getLogger(KFacetDefaultValue.class.getName());
	public static final String NAME = ":DEFAULT-VALUE";
	public static String SHORT_NAME = Messages.getString("KFacetDefaultValue.Default_Value_3"); //$NON-NLS-1$
	
	public static KFacetDefaultValue newFacet(KOntology ontology, KSlot parentSlot) {
		KFacetDefaultValue f = new KFacetDefaultValue(ontology, parentSlot);
		if (parentSlot.addFacet(f))
			return f;
		else return null;
	}
	
	public KFacetDefaultValue(KOntology ontology, KSlot parentSlot)
	{
		super(NAME, ontology,new KObjectList(),null, parentSlot);
		this.name = NAME;
		this.m_facetType = FacetTypeMap.TFacetDefaultValue;
		
		// Set allowed value types - ANY
		this.m_valueType.add(KOntology.DEFAULT_TYPE_ANY);
	}

	/**
	 * Returns the stored list itself, so changes made through the returned reference alter the
	 * facet's value.
	 */
	public KObjectList getValue() {
		return m_value;
	}
	/**
	 * Stores the given list as is, with no check against m_valueType; a null argument leaves the
	 * facet with a null value.
	 */
	public void setValue(KObjectList value) {
		m_value = value;
	}

	public void setValueClass(KObjectList valueClass) {
		m_valueClass = valueClass;
	}
	
	public KSlot getParentSlot() {
		return m_parentSlot;
	}
	
	/**
	 * Replacing the type list drops the ANY type added in the constructor unless the new list has
	 * it.
	 */
	public void setValueType(KObjectList valueType) throws IncorrectValueException {
		m_valueType = valueType;
	}

	public static void updateShortName() { SHORT_NAME = Messages.getString("KFacetDefaultValue.Default_Value_3"); }
}
