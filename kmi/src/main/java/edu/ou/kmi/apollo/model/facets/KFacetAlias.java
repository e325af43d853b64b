/*
 * Defines the :ALIAS facet, a slot facet whose allowed value type is string. newFacet builds an
 * instance and registers it with its slot, while reading and setting values are left to the base
 * facet class.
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
 * An alias facet. 
 */
public class KFacetAlias extends KFacet
{
	private static Logger logger = Logging.getLogger(KFacetAlias.class.getName());
	public static final String NAME = ":ALIAS";
	public static String SHORT_NAME = Messages.getString("KFacetAlias.Alias_3"); //$NON-NLS-1$
	/**
	 * Returns the new facet only when the slot's addFacet accepts it; otherwise the caller gets
	 * null and must check for it.
	 */
	public static KFacetAlias newFacet(KOntology ontology, KSlot parentSlot) {
		KFacetAlias f = new KFacetAlias(ontology, parentSlot);
		if (parentSlot.addFacet(f))
			return f;
		f = null;
		return null;
	}
	
	public KFacetAlias(KOntology ontology, KSlot parentSlot)
	{
		super(NAME, ontology, new KObjectList(),null, parentSlot);
		this.name = NAME;
		m_facetType = FacetTypeMap.TFacetAlias;
		
		// Set allowed value types
		this.m_valueType.add(KOntology.DEFAULT_TYPE_STRING);
	}

	public KObjectList getValue()
	{
		return super.getValue();
	}

	/**
	 * Reassigns SHORT_NAME from the messages lookup; strings read before the call keep the old
	 * label.
	 */
	public static void updateShortName() { SHORT_NAME = Messages.getString("KFacetAlias.Alias_3"); }
	
	public void setValue(String strValue) throws ValueParsingException, IncorrectValueException
	{	
		super.setValue(strValue);
				
	}
}
