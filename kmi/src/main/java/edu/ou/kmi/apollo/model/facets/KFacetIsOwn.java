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

/** This class implements a slot facet <code>:IS-OWN</code>
 *
 * The value of the facet is boolean.
 */
public class KFacetIsOwn extends KFacet {

	private static Logger logger = Logging.getLogger(KFacetIsOwn.class.getName());
	/**
	 * Default name for the slot
	 */
	public static final String NAME = ":IS-OWN";
    /**
     * Short name displayed in the GUI.
     */
    public static String SHORT_NAME = Messages.getString("KFacetIsOwn.Is_own_3");
    
    /** Static method to create a new <code>:IS-OWN<code> slot facet.
     * 
     * @param ontology
     * @return the new facet, or null if the parent slot did not accept it
     */
    public static KFacetIsOwn newFacet(KOntology ontology, KSlot parentSlot){
    	// The constructor already gives the facet its parent slot, but the facet only joins the
    	// slot if addFacet accepts it. Callers must handle the null return.
    	KFacetIsOwn f = new KFacetIsOwn(ontology, parentSlot);
    	if(parentSlot.addFacet(f))
    		return f;
    	else
    	{
    		f = null;
    		return null;
    	}

    }


    
	/**
     * Creates a new <code>:IS-OWN<code> slot facet. 
     * Must specify the ontology and the parent slot.
     * @param ontology
     * @param parentSlot
     */
    public KFacetIsOwn(KOntology ontology, KSlot parentSlot) {
        super(NAME,ontology,new KObjectList(),null,parentSlot);
        this.name = NAME;
        // Type flag is a single bit: 1 << 11 = 2048. No other facet type in this package uses that
        // bit.
        m_facetType = FacetTypeMap.TFacetIsOwn;
        // Boolean is the only accepted value type until setValueType replaces the list.
        m_valueType.add(KOntology.DEFAULT_TYPE_BOOLEAN);
    }
        
    /**
     * Set the value of the slot facet to value.
     * @param value the value to set.
     */ 
    public void setValue(KObjectList value){
        // Stores the given list as it is and replaces any earlier values; null is accepted.
        this.m_value= value;
    }
    
    /** Adds the given boolean to the values of the slot facet, creating the value list if needed.
     * @param b
     */
   public void setValue(boolean b){
		// Appends rather than replaces, so two calls leave two booleans in the list.
		if(this.m_value == null)
        	this.m_value = new KObjectList();
        this.m_value.add(new KBoolean(b));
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
     * Update the static short label of the KFacetIsOwn. 
     * 
     * This is important for internationalization (GUI)
     */
    public static void updateShortName(){
        KFacetIsOwn.SHORT_NAME = Messages.getString("KFacetIsOwn.Is_own_3");
    }   
    
    /**
	 * Protected routine to parse the given comma separated string values as {@link KBoolean} values. Throws an {@link IncorrectValueException} if a value cannot be parsed.
	 * @param strValues
	 * @return the parsed values, or null if strValues is null
	 * @throws IncorrectValueException
	 */
	protected KObjectList parseValue(String strValues) throws IncorrectValueException {
	    if(strValues==null) return null;
		
	    KObjectList lstValues = new KObjectList();
	    // Blank entries are skipped after trimming, so "true, ,false" yields two values. Input
	    // made only of commas, such as ",,", splits to an empty array and gives an empty list.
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
	        	// The first entry that KBoolean rejects aborts the whole parse, and the values
	        	// already collected are dropped.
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
