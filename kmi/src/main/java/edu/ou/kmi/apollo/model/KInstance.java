package edu.ou.kmi.apollo.model;

import edu.ou.kmi.apollo.model.exceptions.IncorrectTypeException;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.Iterator;
import java.util.logging.Logger;

/**
 * KInstance implements Instance and its attributes.
 */
public class KInstance extends KFrame implements KAbstractInstance {
	// KInstance specific attributes
	protected KClass instanceOf = null;

	/**
	 * anonymous instances are to intended to store instances created from flat text input files.
	 */
	protected boolean bAnonymous = false;

	/**
	 * Defines wheter the instance is fully created or not. Fully created means instance is created, and update of
	 * instance is completed See updateInstanceSlots().
	 */
	protected boolean isFullyCreated = false;

	/**
	 * Mark for anonymous instances
	 */
	public static final char ANONYMOUS_PREFIX = '_';

	private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.model.KInstance");

	/**
	 * Create an object. Useful only for deferred initialization on loading since it does not add the frame to the
	 * ontology object map. You should use KOntology create methods instead.
	 */
	protected KInstance(String name, KOntology o, KClass instanceOf) {
		super(INSTANCE, name, o);
		// KFrame leaves slots null, so the map must exist before copySlot or addSlot runs.
		slots = new KObjectMap();
		this.instanceOf = instanceOf;
	}


	/**
	 * Clones a template slot of a class and inserts it in this instance.
	 * Template slot is copied as is WITHOUT inheriting any slot facet from another slot. This method is used when an
	 * instance of a class is created and before defining values for the newly created instance, template slots are
	 * copied from the class.
	 */
	public KSlot copySlot(KSlot slot) {

		logger.finest(name + id + ".copySlot " + slot.getName());

		// Clone the slot and migrate it to this ontology from the class it comes from.
		KSlot s = null;
		try
		{
			s = slot.cloneAsTemplate(ontology);
		} catch (IncorrectTypeException e)
		{
			logger.severe(e.getMessage()+"\n"+e.getStackTrace().toString());
			return(null);	// the slot is left out of this instance
		}
		// Marked inherited because the slot comes from the class template rather than from the
		// instance.
		s.setInherited(true);
		addSlot(s);
		return(s);
	}

	/**
	 * Add a slot to this object slot list.
	 * In addition we also set MEMBER-OF facet VALUE to this instance.
	 * 
	 * @return true if the slot has been added, false otherwise (e.g. slot already exists)
	 */
	protected boolean addSlot( KSlot slot) {
		// MEMBER-OF is reset to hold only this instance before the map insert. Even a slot
		// rejected as a duplicate name is modified.
		KFacet memberFacet = slot.getFacet( ":MEMBER-OF");
		memberFacet.m_value.clear();             // Delete any previous one first.
		memberFacet.m_value.add( this);         // Add this instance.
		logger.finest(name + id + Messages.getString("KFrame._adding_slot__9") + slot.getName());
		return(slots.add( slot.getName(), slot));
	}
	
	/**
	 * Rename a slot of a class instance.
	 * 
	 * @param slotName = full name of the slot to rename
	 * @param newName = new name to use
	 */
	public void renameSlot( String slotName, String newName) {
		KSlot slot = findSlot( slotName);
		// The slot must leave the map under its old name before renaming, since the map key is the
		// lower-cased name at insert time. Re-adding also resets MEMBER-OF to this instance.
		removeSlot( slot);
		slot.setName( newName);
		addSlot( slot);
	}

	/**
	 * Get object class that this object belongs to.
	 */
	public KClass getInstanceOf() {
		return(instanceOf);
	}

	/**
	 * Finds the slots that are using this instance as value. We parse this ontology and all ontologies
	 * that have relations with it.
	 */
	public KObjectList findSlotsUsing() {

		KObjectList list = new KObjectList();
		KObjectList ontologies = new KObjectList();
		// Only this ontology and its direct sub- and super-ontologies are scanned.
		ontologies.add(ontology);
		ontologies.addAll(ontology.getSubOntologies());
		ontologies.addAll(ontology.getSuperOntologies());
		
		// First pass for classes, enumarate classes and for each class .. those slots and pick up
		// these whose value type is instance
		Iterator i = ontologies.getIterator(); 
		while(i.hasNext()){
			KOntology o = (KOntology) i.next();
			for( Iterator j = o.getClasses().getIterator(); j.hasNext(); ) {
				KClass c = (KClass) j.next();
				for( Iterator k = c.getSlots().getIterator(); k.hasNext(); ) {
					KSlot s = (KSlot) k.next();
					if (s.getValueType().getName().equals("instance")) {
						KFacet valueFacet = s.getFacet(":VALUE");
						// Inferial VALUE facets (inherited, not redefined) are skipped, so only
						// slots holding the value themselves are reported.
						if (!valueFacet.isInferial()){
							// Found a slot that may use this instance
							KObjectList values = s.getValue();
							if(values != null) {
								if(values.contains(this)) {
									list.add(s);
								}
							}
						}
					}
				}
			}
			// Do the same thing for instances now
			for( Iterator j = o.getInstances().getIterator(); j. hasNext(); ) {
				KInstance inst = (KInstance) j.next();
				for(Iterator k = inst.getSlots().getIterator(); k.hasNext(); ) {
					KSlot s = (KSlot) k.next();
					if(s.getValueType().getName().equals("instance")){
						KFacet valueFacet = s.getFacet(":VALUE");
						if (!valueFacet.isInferial()){
							// Found a slot that may use this instance
							KObjectList values = s.getValue();
							if(values != null) {
								if(values.contains(this)) {
									list.add(s);
								} 
							}
						}
					}
				}
			}
		}
		return (list);
	}

	/**
	 * Review all slots using this object. If the object is undefined or anonymous and is no longer referenced
	 * by any slot, it is deleted.
	 */
	public void updateReferences() {
		// Only undefined or anonymous instances can be deleted here; a defined, named instance is
		// kept even when nothing references it.
		if ( status == STATUS_UNDEFINED || bAnonymous) {
			Iterator i = findSlotsUsing().getIterator();
			// Every slot returned by findSlotsUsing already contains this instance, so any
			// non-empty result keeps it.
			boolean referenced = false;
			while ( i.hasNext()) {
				KSlot sl = (KSlot)i.next();
				if( sl.getValue().contains( this)) {
					// We have at least once slot referencing this object so we'll keep it
					referenced = true;
				}
			}
			if ( ! referenced) {
				// Created by a reference from a template slot but no longer used
				ontology.deleteInstance( instanceOf, name);
			}
		}
	}

	/**
	 * Return whether the instance is anonymous
	 */
	public boolean isAnonymous() {
		return(bAnonymous);
	}

	/**
	 * Mark or unmark an instance as anonymous.
	 */
	public void setAnonymous(boolean value) {
		bAnonymous = value;
	}

	// Identity comparison with another abstract instance
	public boolean equals( KAbstractInstance instance) {
		return this == instance;
	}

	/**
	 * Get name according to a given notation (normal, full name). Any notation other than normal is prefixed with
	 * the class name.
	 */
	public String getNameInNotation(int notation) {
		StringBuffer nameInNotation = new StringBuffer(name);
		// Example: instance "ann" of a class rendered as "Person" in the given notation yields
		// "Person:ann"; NOTATION_NORMAL yields just "ann".
		if (notation != NOTATION_NORMAL) {
			// Insert instance class name
			nameInNotation.insert(0, 
					instanceOf.getNameInNotation(notation) + KInstance.INSTANCE_SEPARATOR);
		}
		return(nameInNotation.substring( 0));
	}

	/**
	 * Fill instance with template slots from its class. Does nothing unless the instance is fully created.
	 */
	public void updateInstanceSlots() {

		// Unlike copySlots, this does nothing until setFullyCreated(true) has been called.
		if ( !isFullyCreated())
		{ 
			return;
		}

		KClass instanceClass = this.getInstanceOf();
		Iterator i = instanceClass.getSlots().getIterator();
		while ( i.hasNext()) {
			KSlot sl = (KSlot)i.next();
			if ( sl.isTemplate()) {
				// A template whose name already exists here is not replaced. addSlot returns false
				// and the existing slot keeps its values.
				copySlot( sl);
			}
		}
	}

	/**
	 * Fill instance with template slots from its class.
	 */
	public void copySlots() {
		// Copy all template slots
		KClass instanceClass = this.getInstanceOf();
		Iterator i = instanceClass.getSlots().getIterator();
		while ( i.hasNext()) {
			KSlot sl = (KSlot)i.next();
			if ( sl.isTemplate()) {
				copySlot( sl);
			}
		}
	}

	/**
	 * Get full name notation of object, i.e. class full name + instance name.
	 *
	 */
	public String getFullName() {
		StringBuffer strBuf = new StringBuffer( getInstanceOf().getFullName());
		strBuf.append( INSTANCE_SEPARATOR);
		strBuf.append( this.name);
		return(strBuf.substring( 0));
	}

	/**
	 * Return if instance is fully created
	 *
	 */
	public boolean isFullyCreated() {
		return this.isFullyCreated;
	}

	/**
	 * Set if instance is fully created or not
	 *
	 */
	public void setFullyCreated(boolean fullyCreated) {
		this.isFullyCreated = fullyCreated;
	}

}
