/*
 * Defines the read-only :IS-DEFINED facet with boolean values. Its getter always returns a new
 * empty list, whatever has been stored. parseValue converts a comma-separated string into KBoolean
 * values and rejects the whole input at the first token that fails to parse.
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
 * An :IS-DEFINED facet. 
 */
public class KFacetIsDefined extends KFacet
{
	/**
	 * Gets its logger under the KFacetIsReadOnly class name, so its log records carry that
	 * logger's name.
	 */
	private static Logger logger = Logging.getLogger(KFacetIsReadOnly.class.getName());
	public static final String NAME = ":IS-DEFINED";
	public static String SHORT_NAME = Messages.getString("KFacetIsDefined.Is_defined_3"); //$NON-NLS-1$
	
	public static KFacetIsDefined newFacet(KOntology ontology, KSlot parentSlot) {
		KFacetIsDefined f = new KFacetIsDefined(ontology, parentSlot);
		if (parentSlot.addFacet(f))
			return f;
		else return null;
	}
	
	public KFacetIsDefined(KOntology ontology, KSlot parentSlot)
	{
		super(NAME, ontology,new KObjectList(),null, parentSlot);
		this.name = NAME;
		m_facetType = FacetTypeMap.TFacetIsDefined;
		
		// Set allowed value types
		this.m_valueType.add(KOntology.DEFAULT_TYPE_BOOLEAN);
		
		// Frame is read-only for edition
		m_frameIsReadOnly = true;
	}
	
	/**
	 * Ignores m_value and the parent slot; every call yields a new empty list.
	 */
	public KObjectList getValue() {
		return new KObjectList();
	}
	
	public static void updateShortName() { SHORT_NAME = Messages.getString("KFacetIsDefined.Is_defined_3"); }

	
	protected KObjectList parseValue(String strValues) throws IncorrectValueException {
		if (strValues == null) return null;
		KObjectList lstValues = new KObjectList();
		String[] strValuesArray = strValues.split(",");
		// Only a string of nothing but commas reaches this, because split drops trailing empty
		// strings. Such a string yields an empty list, as does " , " once the blank-token skip
		// below runs.
		if (strValuesArray.length == 0) return lstValues;
		for (int i = 0; i < strValuesArray.length; i++)
		{
			String strValue = strValuesArray[i];			// Value to parse
    		strValue = strValue.trim(); 
    		boolean bParsed = false;
			if (strValue.length() == 0) continue;
        	KBoolean value = null;
			try {
				value = new KBoolean(strValue);
				bParsed = (lstValues.add(value));
        	} catch (ValueParsingException ex) {
        		logger.severe("Unable to cast " + strValue + " to KBoolean.\n" + ex.getMessage());			
        		// Example: "true,maybe" adds one value; then, if KBoolean rejects "maybe", this
        		// throws and the list built so far is discarded.
        		if (!bParsed) throw new IncorrectValueException(Messages.getString("KFacet.Value___5") + strValue + Messages.getString("KFacet.__is_incorrect._6")); //$NON-NLS-1$ //$NON-NLS-2$
        	}
		}
		return lstValues;
	}
}
