/*
 * Defines the :CARDINALITY facet, whose values are integers. newFacet creates the facet and
 * registers it with its slot. parseValue turns a comma-separated string into a list of KInteger
 * values and rejects the whole string at the first token that fails to parse. The setters here
 * take the caller's lists directly.
 */
package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;
import edu.ou.kmi.apollo.model.types.KInteger;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

/**
 * A :cardinality facet. 
 */
public class KFacetCardinality extends KFacet
{
	private static Logger logger = Logging.getLogger(KFacetCardinality.class.getName());
	public static final String NAME = ":CARDINALITY";
	public static String SHORT_NAME = Messages.getString("KFacetCardinality.Cardinality_3"); //$NON-NLS-1$
	
	public static KFacetCardinality newFacet(KOntology ontology, KSlot parentSlot) {
		KFacetCardinality f = new KFacetCardinality(ontology, parentSlot);
		if (parentSlot.addFacet(f))
			return f;
		else return null;
	}
	
	public KFacetCardinality(KOntology ontology, KSlot parentSlot)
	{
		super(NAME, ontology,new KObjectList(),null, parentSlot);
		this.name = NAME;
		m_facetType = FacetTypeMap.TFacetCardinality;
		
		// Set allowed value types
		this.m_valueType.add(KOntology.DEFAULT_TYPE_INTEGER);
	}

	public static void updateShortName() { SHORT_NAME = Messages.getString("KFacetCardinality.Cardinality_3"); }
	
	public void setValueClass(KObjectList valueClass) {
		m_valueClass = valueClass;
	}
	
	public KSlot getParentSlot() {
		return m_parentSlot;
	}
	
	/**
	 * Replaces the list set in the constructor, so the integer type added there is dropped unless
	 * the new list contains it.
	 */
	public void setValueType(KObjectList valueType) throws IncorrectValueException {
		m_valueType = valueType;
	}

	protected KObjectList parseValue(String strValues) throws IncorrectValueException 
	{
		if (strValues == null) return null;
		KObjectList lstValues = new KObjectList();
		// Example: " 2, ,5" gives the tokens " 2", " " and "5". The blank one is skipped, so the
		// result holds 2 and 5.
		String[] strValuesArray = strValues.split(","); //$NON-NLS-1$
		// split drops trailing empty strings, so a string of only commas such as ",," yields no
		// tokens and an empty list. An empty string still yields one empty token.
		if (strValuesArray.length == 0) return lstValues;
		for (int i = 0; i < strValuesArray.length; i++)
		{
			String strValue = strValuesArray[i];			// Value to parse
    		strValue = strValue.trim(); 	
    		boolean bParsed = false;
			if (strValue.length() == 0) continue;
        	try {
        		KInteger value = new KInteger(strValue);
        		bParsed = (lstValues.add(value));
        	} catch (ValueParsingException ex) {
        		logger.severe("Unable to cast " + strValue + " to KInteger.\n" + ex.getMessage());			 //$NON-NLS-1$ //$NON-NLS-2$
        		// bParsed is still false when the KInteger constructor throws, so this always
        		// fires and no partial list is returned.
        		if (!bParsed) throw new IncorrectValueException(Messages.getString("KFacet.Value___5") + strValue + Messages.getString("KFacet.__is_incorrect._6")); //$NON-NLS-1$ //$NON-NLS-2$
        	}
		}
		return lstValues;
	}
}
