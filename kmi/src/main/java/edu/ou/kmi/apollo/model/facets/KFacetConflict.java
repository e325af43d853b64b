/*
 * Defines the :CONFLICT facet, a read-only integer facet whose value is never stored but rebuilt
 * from the parent slot each time it is read.
 */
package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.types.KInteger;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

/**
 * A :CONFLICT facet. 
 */
public class KFacetConflict extends KFacet
{
	private static Logger logger = Logging.getLogger(KFacetConflict.class.getName());
	public static final String NAME = ":CONFLICT";
	public static String SHORT_NAME = Messages.getString("KFacetConflict.Conflict_3"); //$NON-NLS-1$
	
	public static KFacetConflict newFacet(KOntology ontology, KSlot parentSlot) {
		KFacetConflict f = new KFacetConflict(ontology,parentSlot);
		if (parentSlot.addFacet(f))
			return f;
		else return null;
	}
	
	public KFacetConflict(KOntology ontology, KSlot parentSlot)
	{
		super(NAME, ontology,new KObjectList(),null, parentSlot);
		this.name = NAME;
		m_facetType = FacetTypeMap.TFacetConflict;
		
		// Set allowed value types
		this.m_valueType.add(KOntology.DEFAULT_TYPE_INTEGER);
		
		// All values are calculated on the fly
		m_frameIsReadOnly = true;
	}

	// setValue inherited
	public KObjectList getValue()
	{
		// Reads the slot's conflict flag on every call, so the result follows the slot's current
		// state and any stored m_value is ignored. The caller receives a new one-element list.
		KInteger conflictFlag = new KInteger(getParentSlot().getConflictFlag()); 
		KObjectList result = new KObjectList();
		result.add(conflictFlag);
		return result;
	}
	/**
	 * Reassigns SHORT_NAME from the messages lookup; strings read before the call keep the old
	 * label.
	 */
	public static void updateShortName() { SHORT_NAME = Messages.getString("KFacetConflict.Conflict_3"); }
}
