package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.types.KInteger;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.logging.Logger;

/** This class implements a slot facet <code>:STATUS</code>
 * 
 *
 */
public class KFacetStatus extends KFacet {

	private static Logger logger = Logging.getLogger(KFacetStatus.class.getName());
	/**
	 * Default name for the slot facet
	 */
	public static final String NAME = ":STATUS";
    /**
     * Short name to be displayed in the GUI.
     */
    public static String SHORT_NAME = Messages.getString("KFacetStatus.Status_3");
    
    /** Static method to create a new <code>:STATUS<code> slot facet.
     * 
     * @param ontology
     * @return the new facet, or null if the parent slot did not accept it
     */
    public static KFacetStatus newFacet(KOntology ontology, KSlot parentSlot){
    	KFacetStatus f = new KFacetStatus(ontology, parentSlot);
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
     * Creates a new <code>:STATUS<code> slot facet. Must specify parent slot and ontology.
     * @param ontology
     * @param parentslot
     */
    public KFacetStatus(KOntology ontology, KSlot parentSlot) {
        super(NAME,ontology,new KObjectList(),null,parentSlot);
        this.name = NAME;
        // Type flag is a single bit: 1 << 17 = 131072.
        m_facetType = FacetTypeMap.TFacetStatus;
        m_valueType.add(KOntology.DEFAULT_TYPE_INTEGER);
        // Read only because getValue derives the value from the parent slot.
        m_frameIsReadOnly = true;
    }
    
    /**
     * Wraps the parent slot's status in a new one-element list on every call, and nothing is
     * stored. This class has no parseValue override, so text input is left to KFacet.
     */
    public KObjectList getValue(){        
        KInteger status = new KInteger(getParentSlot().getStatus());
        KObjectList result = new KObjectList();
        result.add(status);
        return result;
    }
    
    /**
     * Update the static short label of the KFacetStatus. 
     * 
     * This is important for internationalization (GUI)
     */
    public static void updateShortName(){
        KFacetStatus.SHORT_NAME = Messages.getString("KFacetStatus.Status_3");
    }   
    
}
