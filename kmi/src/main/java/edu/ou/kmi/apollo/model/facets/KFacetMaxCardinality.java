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

/** This class implements a slot facet <code>:MAXIMUM-CARDINALITY</code>
 *
 */
public class KFacetMaxCardinality extends KFacet {

	private static Logger logger = Logging.getLogger(KFacetMaxCardinality.class.getName());
	/**
	 * Default name for the slot facet
	 */
	public static final String NAME = ":MAXIMUM-CARDINALITY";
    /**
     * Short name displayed in the GUI.
     */
    public static String SHORT_NAME = Messages.getString("KFacetMaxCardinality.Max_cardinality_3");
    
    /** Static method to create a new <code>:MAXIMUM-CARDINALITY<code> slot facet.
     * 
     * @param ontology
     * @return the new facet, or null if the parent slot did not accept it
     */
    public static KFacetMaxCardinality newFacet(KOntology ontology, KSlot parentSlot){
    	KFacetMaxCardinality f = new KFacetMaxCardinality(ontology, parentSlot);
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
     * Creates a new <code>:MAXIMUM-CARDINALITY<code> slot facet. Must specify parent slot and ontology.
     * @param ontology
     * @param parentslot
     */
    public KFacetMaxCardinality(KOntology ontology, KSlot parentSlot) {
        super(NAME,ontology,new KObjectList(),null,parentSlot);
        this.name = NAME;
        // Type flag is a single bit: 1 << 5 = 32.
        m_facetType = FacetTypeMap.TFacetMaxCardinality;
        // Integer is the only accepted value type until setValueType replaces the list.
        m_valueType.add(KOntology.DEFAULT_TYPE_INTEGER);
    }
    
    /**
     * Delegates to KFacet unchanged, as does setValue below.
     */
    public KObjectList getValue() {
    	return super.getValue();
    }
    
    public void setValue(String strValue) throws ValueParsingException, IncorrectValueException{
    	super.setValue(strValue);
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
    	// Replaces the whole type list, which drops the integer type added in the constructor.
    	this.m_valueType = valueType;        
    }   
    
    /**
     * Update the static short label of the KFacetMaxCardinality. 
     * 
     * This is important for internationalization (GUI)
     */
    public static void updateShortName(){
        KFacetMaxCardinality.SHORT_NAME = Messages.getString("KFacetMaxCardinality.Max_cardinality_3");
    }   
    
    protected KObjectList parseValue(String strValues) throws IncorrectValueException {
	    if(strValues==null) return null;
		
	    KObjectList lstValues = new KObjectList();
	    // Each trimmed, non-blank entry becomes a KInteger, so "3, 5" gives two values. No check
	    // is made here against the minimum cardinality or for negative numbers.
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
	        	// The first entry that KInteger rejects aborts the whole parse, and earlier values
	        	// are dropped.
	        	try {
	        		KInteger value = new KInteger(strValue);
	        		bParsed = lstValues.add(value);
	        	} catch (ValueParsingException ex){
	        		logger.severe("Unable to cast " + strValue + " to KInteger.\n"+ex.getMessage());
	        		if (!bParsed) {
	        			throw new IncorrectValueException(Messages.getString("KFacet.Value___5") + strValue + Messages.getString("KFacet.__is_incorrect._6"));
	        		}
	        	}
	      }
	    }
	    return lstValues;
	}
}
