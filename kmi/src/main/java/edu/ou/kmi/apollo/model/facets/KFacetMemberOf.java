package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

/**  This class implements a slot facet <code>:MEMBER-OF</code>
 * 
 *
 */
public class KFacetMemberOf extends KFacet {

	private static Logger logger = Logging.getLogger(KFacetMemberOf.class.getName());
	/**
	 * Name for the slot facet
	 */
	public static final String NAME = ":MEMBER-OF";
    /**
     * Label displayed in the GUI.
     */
    public static String SHORT_NAME = Messages.getString("KFacetMemberOf.Member_of_3");
    
    /** Static method to create a new <code>:MEMBER-OF<code> slot facet.
     * 
     * @param ontology
     * @return the new facet, or null if the parent slot did not accept it
     */
    public static KFacetMemberOf newFacet(KOntology ontology, KSlot parentSlot){
    	KFacetMemberOf f = new KFacetMemberOf(ontology, parentSlot);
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
     * Creates a new <code>:MEMBER-OF<code> slot facet. Must specify the ontology and the parent slot.
     * @param ontology
     * @param parentSlot
     */
    public KFacetMemberOf(KOntology ontology, KSlot parentSlot) {
        super(NAME,ontology,new KObjectList(),null,parentSlot);
        this.name = NAME;
        // Type flag is a single bit: 1 << 16 = 65536.
        m_facetType = FacetTypeMap.TFacetMemberOf;
        // Sets an empty value list, so getValue returns an empty list rather than null until
        // values are assigned.
        m_value = new KObjectList();
        m_valueType.add(KOntology.DEFAULT_TYPE_CLASS);
        // Both types are accepted, and parseValue checks each one through isCompatibleWithType
        // before trying a lookup.
        m_valueType.add(KOntology.DEFAULT_TYPE_INSTANCE);
        m_frameIsReadOnly = true;
    }
    
    
    
    public KObjectList getValue(){
        return m_value;
    }
    
 

    /**
     * Update the static short label of the KFacetMemberOf. 
     * 
     * This is important for internationalization (GUI)
     */
    public static void updateShortName(){
        KFacetMemberOf.SHORT_NAME = Messages.getString("KFacetMemberOf.Member_of_3");
    }   
    
    /**
     * Parses the comma separated values, trying each one first as an instance and then as a class.
     */
	protected KObjectList parseValue(String strValues) throws IncorrectValueException {
	    if(strValues==null) return null;
		
	    KObjectList lstValues = new KObjectList();
	    // Blank entries are skipped, and each remaining name is looked up in turn, so "a, b" needs
	    // two successful lookups.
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
	        	// The instance lookup runs first, so a name that resolves as both an instance and
	        	// a class is stored as the instance.
	        	if(!bParsed && isCompatibleWithType("instance")){
	        		KInstance value = parseInstance(strValue);
	        		if(value!=null){
	        			lstValues.add(value);
	        			bParsed = true;
						continue;
	        		}
	        	} 
	        	// The class lookup is tried only when no instance matched.
	        	if (!bParsed && isCompatibleWithType("class")){
	        		KClass value = parseClass(strValue);
	        		if(value!=null){
	        			lstValues.add(value);
	        			bParsed = true;
						continue;
	        		}
	        	}
	        	// Reached only when neither lookup found the name. The parse then fails, and the
	        	// values collected so far are lost.
	        	if (!bParsed) {
	        		throw new IncorrectValueException(Messages.getString("KFacet.Value___5") + strValue + Messages.getString("KFacet.__is_incorrect._6"));
	        	}
	      }
	    }
	    return lstValues;
	}
}
