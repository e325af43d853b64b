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

/** This class implements a slot facet <code>:IS-READ-ONLY</code>
 * 
 * The value of the facet is readOnly and can not be edited.
 */
public class KFacetIsReadOnly extends KFacet {

	private static Logger logger = Logging.getLogger(KFacetIsReadOnly.class.getName());
	/**
	 * default name for the slot
	 */
	public static final String NAME = ":IS-READ-ONLY";
    /**
     * String displayed in the GUI.
     */
    public static String SHORT_NAME = Messages.getString("KFacetIsReadOnly.Is_read_only_3");
    
    /** Static method to create a new <code>:IS-READ-ONLY<code> slot facet.
     * 
     * @param ontology
     * @return the new facet, or null if the parent slot did not accept it
     */
    public static KFacetIsReadOnly newFacet(KOntology ontology, KSlot parentSlot){
    	KFacetIsReadOnly f = new KFacetIsReadOnly(ontology, parentSlot);
    	// Returns null when the slot rejects the facet, so callers must check the result.
    	if(parentSlot.addFacet(f))
    		return f;
    	else
    	{
    		f = null;
    		return null;
    	}

    }


    
	/**
     * Creates a new <code>:IS-READ-ONLY<code> slot facet. Must specify parent slot and ontology.
     * @param ontology
     * @param parentslot
     */
    public KFacetIsReadOnly(KOntology ontology, KSlot parentSlot) {
        super(NAME,ontology,new KObjectList(),null,parentSlot);
        this.name = NAME;
        // Type flag is a single bit: 1 << 13 = 8192.
        m_facetType = FacetTypeMap.TFacetIsReadOnly;
        m_valueType.add(KOntology.DEFAULT_TYPE_BOOLEAN);
        // Read only because getValue derives the value from the parent slot instead of storing it.
        m_frameIsReadOnly = true;
    }
    
    
    /**
     * Builds a fresh one-element list from the parent slot's read-only flag on every call, so
     * edits to the result change nothing. Throws if the parent slot is null.
     */
    public KObjectList getValue(){
        KBoolean b = new KBoolean(getParentSlot().isReadOnly());
        KObjectList result = new KObjectList();
        result.add(b);
        return result;
    }
    
  
    /**
     * Update the static short label of the KFacetIsReadOnly. 
     * 
     * This is important for internationalization (GUI)
     */
    public static void updateShortName(){
        KFacetIsReadOnly.SHORT_NAME = Messages.getString("KFacetIsReadOnly.Is_read_only_3");
    }   
    
    protected KObjectList parseValue(String strValues) throws IncorrectValueException {
	    if(strValues==null) return null;
		
	    KObjectList lstValues = new KObjectList();
	    // Blank entries are skipped, so "true,,false" gives two values. The first unparsable entry
	    // throws, and the values parsed so far are lost.
	    String[] strValuesArray = strValues.split(",");
	    if(strValuesArray.length ==0)
	        return lstValues;
	    else{
	        for(int i = 0; i< strValuesArray.length;i++){
	        	String strValue = strValuesArray[i];
	        	strValue = strValue.trim();
	
	        	boolean bParsed = false;
	        	if(strValue.length() ==0)
	        		continue;
	        	KBoolean value = null;
	        	try {
	        		value = new KBoolean(strValue);
	        		bParsed = lstValues.add(value);
	        	} catch (ValueParsingException ex){
	        		logger.severe("Unable to cast " + strValue + " to KBoolean.\n"+ex.getMessage());
	        		if (!bParsed) {
	        			throw new IncorrectValueException(Messages.getString("KFacet.Value___5") + strValue + Messages.getString("KFacet.__is_incorrect._6"));
	        		}
	        	}
	      }
	    }
	    return lstValues;
	}
}
