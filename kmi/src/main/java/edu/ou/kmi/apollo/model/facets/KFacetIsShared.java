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

/** This class implements a slot facet <code>:IS-SHARED</code>
 * 
 * The value of the facet is boolean.
 */
public class KFacetIsShared extends KFacet {

	private static Logger logger = Logging.getLogger(KFacetIsShared.class.getName());
	/**
	 * Default name for the slot facet
	 */
	public static final String NAME = ":IS-SHARED";
    /**
     * String displayed in the GUI.
     */
    public static String SHORT_NAME = Messages.getString("KFacetIsShared.Is_shared_3");
    
    /** Static method to create a new <code>:IS-SHARED<code> slot facet.
     * 
     * @param ontology
     * @return the new facet, or null if the parent slot did not accept it
     */
    public static KFacetIsShared newFacet(KOntology ontology, KSlot parentSlot){
    	KFacetIsShared f = new KFacetIsShared(ontology, parentSlot);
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
     * Creates a new <code>:IS-SHARED<code> slot facet. Must specify parent slot and ontology.
     * @param ontology
     * @param parentslot
     */
    public KFacetIsShared(KOntology ontology, KSlot parentSlot) {
        super(NAME,ontology,new KObjectList(),null,parentSlot);
        this.name = NAME;
        // Type flag is a single bit: 1 << 15 = 32768.
        m_facetType = FacetTypeMap.TFacetIsShared;
        m_valueType.add(KOntology.DEFAULT_TYPE_BOOLEAN);
    }
    
    
    public KObjectList getValue(){
        // Returns the stored list itself rather than a copy, so changes made by the caller affect
        // the facet.
        return this.m_value;
    }
    
    public void setValue(KObjectList lst){
        // Stores the given list as it is and replaces earlier values; null is accepted and later
        // returned by getValue.
        this.m_value = lst;
    }
    
  
    /**
     * 
     * @return the parent slot of this facet
     */
    public KSlot getParentSlot(){
        return this.m_parentSlot;
    }

    /* (non-Javadoc)
     * @see edu.ou.kmi.apollo.model.KFacet#setValueType(edu.ou.kmi.apollo.model.KObjectList)
     */
    public void setValueType(KObjectList valueType)
            throws IncorrectValueException {
    	// Replaces the whole type list, which drops the boolean type added in the constructor.
    	this.m_valueType = valueType;        
    }   
    
    /**
     * Update the static short label of the KFacetIsShared. 
     * 
     * This is important for internationalization (GUI)
     */
    public static void updateShortName(){
        KFacetIsShared.SHORT_NAME = Messages.getString("KFacetIsShared.Is_shared_3");
    }  
    
    
	protected KObjectList parseValue(String strValues) throws IncorrectValueException {
	    if(strValues==null) return null;
		
	    KObjectList lstValues = new KObjectList();
	    // Blank entries are skipped, so "true, ,true" gives two values. Input made only of commas
	    // gives an empty list.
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
	        	// The first entry that KBoolean rejects aborts the whole parse, and earlier values
	        	// are dropped.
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
