/*
 * Defines the :DOCUMENTATION facet, a string-valued slot facet. Reading and string-based setting
 * go to the base facet. The type list can be replaced outright, and the parent slot can be read
 * back.
 */
package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

/**
 * A :documentation facet. 
 */
public class KFacetDocumentation extends KFacet
{
	private static Logger logger = Logging.getLogger(KFacetDocumentation.class.getName());
	public static final String NAME = ":DOCUMENTATION";
	public static String SHORT_NAME = Messages.getString("KFacetDocumentation.Documentation_3"); //$NON-NLS-1$
	
	/**
	 * Yields the facet only if the slot's addFacet accepts it, and null otherwise.
	 */
	public static KFacetDocumentation newFacet(KOntology ontology, KSlot parentSlot) {
		KFacetDocumentation f = new KFacetDocumentation(ontology, parentSlot);
		if (parentSlot.addFacet(f))
			return f;
		else return null;
	}
	
	public KFacetDocumentation(KOntology ontology, KSlot parentSlot)
	{
		super(NAME, ontology,new KObjectList(),null, parentSlot);
		this.name = NAME;
		m_facetType = FacetTypeMap.TFacetDocumentation;
		
		// Set allowed value types - String
		this.m_valueType.add(KOntology.DEFAULT_TYPE_STRING);
	}

	public KObjectList getValue()
	{
		return super.getValue();
	}

	/**
	 * Delegates to the base class string setter, which declares ValueParsingException and
	 * IncorrectValueException for input it rejects.
	 */
	public void setValue(String strValue) throws ValueParsingException, IncorrectValueException
	{		
		super.setValue(strValue);		
	}
	
	public KSlot getParentSlot() {
		return m_parentSlot;
	}
	
	/**
	 * Swaps in the caller's list, which drops the string type added in the constructor unless the
	 * new list includes it.
	 */
	public void setValueType(KObjectList valueType) throws IncorrectValueException {
		m_valueType = valueType;
	}

	public static void updateShortName() { SHORT_NAME = Messages.getString("KFacetDocumentation.Documentation_3"); }
}
