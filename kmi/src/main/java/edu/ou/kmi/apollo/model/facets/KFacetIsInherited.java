/*
 * Defines the read-only :IS-INHERITED facet. Its boolean value is derived from the parent slot on
 * each read instead of being stored. It also parses comma-separated text into KBoolean values and
 * fails the whole input on the first token that does not parse.
 */
package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;
import edu.ou.kmi.apollo.model.types.KBoolean;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

/**
 * An :IS-INHERITED facet. 
 */
public class KFacetIsInherited extends KFacet
{
	/**
	 * Uses the KFacetIsReadOnly class name for its logger, so records from this class carry that
	 * name.
	 */
	private static Logger logger = Logging.getLogger(KFacetIsReadOnly.class.getName());
	public static final String NAME = ":IS-INHERITED";
	public static String SHORT_NAME = Messages.getString("KFacetIsInherited.Is_inherited_3"); //$NON-NLS-1$
	
	public static KFacetIsInherited newFacet(KOntology ontology, KSlot parentSlot) {
		KFacetIsInherited f = new KFacetIsInherited(ontology, parentSlot);
		if (parentSlot.addFacet(f))
			return f;
		else return null;
	}
	
	public KFacetIsInherited(KOntology ontology, KSlot parentSlot)
	{
		super(NAME, ontology,new KObjectList(),null, parentSlot);
		this.name = NAME;
		m_facetType = FacetTypeMap.TFacetIsInherited;
		
		// Set allowed value types
		this.m_valueType.add(KOntology.DEFAULT_TYPE_BOOLEAN);
		
		// Frame is read-only for edition
		m_frameIsReadOnly = true;
	}
	
	public KObjectList getValue() {
		// Asks the slot whether it is inherited on each call, so the value follows the slot and
		// the inherited m_value is not read.
		KBoolean isSlotInherited = new KBoolean(getParentSlot().isInherited()); 		 
		KObjectList result = new KObjectList();
		result.add(isSlotInherited);
		return result;
	}
	
	public static void updateShortName() { SHORT_NAME = Messages.getString("KFacetIsInherited.Is_inherited_3"); }

	
	protected KObjectList parseValue(String strValues) throws IncorrectValueException {

		if (strValues == null) return null;
		KObjectList lstValues = new KObjectList();
		String[] strValuesArray = strValues.split(",");
		// split drops trailing empty strings, so ",,," gives zero tokens and an empty list here.
		if (strValuesArray.length == 0) return lstValues;
		for (int i = 0; i < strValuesArray.length; i++)
		{
			String strValue = strValuesArray[i];			// Value to parse
    		strValue = strValue.trim(); 
    		boolean bParsed = false;
			// Blank tokens are skipped, so "true, ,false" yields two values.
			if (strValue.length() == 0) continue;
        	KBoolean value = null;
			try {
				value = new KBoolean(strValue);
				bParsed = (lstValues.add(value));
        	} catch (ValueParsingException ex) {
        		logger.severe("Unable to cast " + strValue + " to KBoolean.\n" + ex.getMessage());			
        		// When the KBoolean constructor throws, bParsed is still false, so this always
        		// throws and no partial list is returned.
        		if (!bParsed) throw new IncorrectValueException(Messages.getString("KFacet.Value___5") + strValue + Messages.getString("KFacet.__is_incorrect._6")); //$NON-NLS-1$ //$NON-NLS-2$
        	}
		}
		return lstValues;
	
	}
}
