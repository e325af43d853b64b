package edu.ou.kmi.apollo.model;

import edu.ou.kmi.apollo.model.exceptions.FacetValueException;
import edu.ou.kmi.apollo.model.exceptions.FrameImportException;
import edu.ou.kmi.apollo.model.exceptions.IncorrectTypeException;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.Iterator;
import java.util.logging.Logger;

/**
 * KFrame is the base class of ontology frames.
 */
public class KFrame extends KObject {
	// Object type
	public static final int FRAME = 0;
	public static final int ONTOLOGY = 1;
	public static final int CLASS = 2;
	public static final int INSTANCE = 3;
	public static final int SLOT = 4;
	public static final int FACET = 5;
	public static final int RELATION = 6;
	public static final int FUNCTION = 7;
	public static final int PROCEDURE = 8;
	public static final int AXIOM = 9;
	public static final int RULE = 10;
	public static final int PROTOTYPE = 11;
	public static final int METACLASS = 12;

	// Status returned by getStatus
	public static final int STATUS_CONFLICT = -1;

	public static final int STATUS_UNDEFINED = 0;

	public static final int STATUS_DEFINED = 1;

	public static final int STATUS_REDEFINED = 2;

	// Conflict after getConflictFlag
	public static final int CONFLICT_NONE = 0;

	public static final int CONFLICT_SOFT = 1;

	public static final int CONFLICT_HARD = 2;

	// Notation used
	public static final int NOTATION_NORMAL = 0;

	public static final int NOTATION_FULL = 1;

	public static final int NOTATION_FULL_SHORT = 2;

	// Separator between ontology and object in full name notation
	public static final String OBJECT_SEPARATOR = "/";

	// For instances we separate have several notations with Ontology/Class:Instance
	public static final String INSTANCE_SEPARATOR = ":";

	// For slots we have several notations with Ontology/Class:Instance:Slot
	public static final String SLOT_SEPARATOR = ":";

	// Notations for lists
	public static final String LIST_SEPARATOR = ",";

	// Counter used to give each object a unique number
	static int idcount = 0;

	protected static int getNewId() {
		return (idcount++);
	}

	// Object documentation
	protected String documentation = null;

	// Object type
	protected int type = FRAME;

	// Object internal code id
	protected int id = 0;

	// Ontology Object belongs to
	protected KOntology ontology = null;

	// All slots owned by this object
	protected KObjectMap slots = null;

	// Status my be undefined (created by a reference from another object) or defined
	protected int status;

	// This is used on read-only or defered update ontologies. When a Frame is changed, this attribute is set to
	// hard or soft. Soft when the other conflicting frame was not changed, Hard otherwise.    
	protected int conflictFlag;

	//Indicates if a Frame is read only or not. Changes to read-only Frames will be saved
	//in a local ontology, as overrides to the imported ontology.
	protected boolean m_frameIsReadOnly = false;

	// Is Frame defined 
	protected boolean m_frameIsDefined = false;

	// Does Frame redefine inherited frame
	protected boolean m_frameIsRedefined = false;

	// Does Frame inherit defined frame
	protected boolean m_frameIsInherited = false;

	private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.model.KFrame");

	/**
	 * Create an object. Useful only for deferred initialization on loading since it does not add the frame to the
	 * ontology object map. You should use KOntology create methods instead.
	 */
	protected KFrame(int type, String name, KOntology o) {
		// slots is left null here; subclasses create the map, and addSlot, findSlot and getSlots
		// all dereference it.
		super();
		this.type = type;
		this.name = name;
		this.ontology = o;
		logger.finest(Messages.getString("KFrame.creating_frame__6") + name
				+ Messages.getString("KFrame._of_type__7") + type);
		// This draws from the same static counter as getNewId. Ids are therefore unique across all
		// frame types within a run, start at 0, and are never reused.
		id = idcount++;
		// Every frame starts as defined. Only setStatus(STATUS_UNDEFINED) registers it with the
		// ontology's unknown references.
		status = STATUS_DEFINED;
	}

	/**
	 * Creates a slot for a class or an instance. This is used while parsing a class code.
	 * 
	 * @param slotName =
	 *            Name of the slot to create
	 */
	public KSlot createSlot( String slotName, String valueType) {
		logger.finest( name + Messages.getString("KFrame..createSlot__8") + slotName);
		// The value type class is looked up in the default ontology rather than in this frame's
		// ontology.
		KClass valueTypeClass = this.ontology.getDefaultOntology().findClass( valueType, false);
		KSlot s = new KSlot( slotName, this.ontology, this);
		try {
			s.setValueType( valueTypeClass); 
			s.setValueClass(null);
		} catch (IncorrectTypeException ex) {
			// A rejected value type makes the whole call return null, and the slot is never added.
			return null;
		}
		// addSlot fails when a slot with the same name, ignoring case, already exists. The
		// existing slot stays and null is returned.
		if ( addSlot(s)) {
			return (s);
		}
		else {
			return null;
		}
	}

	/**
	 * Add a slot to this object slot list.
	 * 
	 * @return true if the slot has been added, false otherwise (e.g. slot already exists)
	 */
	protected boolean addSlot( KSlot slot) {
		logger.finest(name + id + Messages.getString("KFrame._adding_slot__9") + slot.getName());
		return(slots.add( slot.getName(), slot));
	}

	/**
	 * Remove a slot from this object slot list.
	 * 
	 * @return true if the slot has been found and then removed
	 */
	protected boolean removeSlot( KSlot slot) {
		// Removal is by name, so whichever slot is stored under that name ignoring case is
		// removed, not necessarily this object.
		return(slots.remove( slot.getName()));
	}

	/**
	 * Find a slot belonging to this object and identified by a given name.
	 * 
	 * @param slotName =
	 *            name of the slot to find.
	 * @return Slot found or null if no match
	 */
	public KSlot findSlot(String slotName) {
		return((KSlot)slots.find(slotName));
	}

	/**
	 * Delete a slot belonging to this object. Will not throw any exception if slot does not exist.
	 */
	public void deleteSlot(String slotName) {
		KSlot slot = this.findSlot(slotName);
		if (slot != null) {
			this.removeSlot(slot);
		}
	}

	/**
	 * Get the ontology that owns this class (@see KOntology)
	 */
	public KOntology getOntology() {
		return(ontology);
	}

	/**
	 * Get object's slot list
	 */
	public KObjectMap getSlots() {
		return(slots);
	}

	/**
	 * Get class object type
	 */
	public int getType() {
		return(type);
	}

	/**
	 * Set class object type
	 */
	public void setType(int v) {
		// Any int is accepted; nothing checks it against the type constants.
		type = v;
	}

	/**
	 * Get frame status, see constant definitions. Beware that status is never very reliable where deferred update
	 * ontologies are concerned.
	 */
	public int getStatus() {
		return(status);
	}

	/**
	 * Get conflict flag. Used for read-only or deferred update ontologies.
	 */
	public int getConflictFlag() {
		return(conflictFlag);
	}

	/**
	 * Set status of this object. If status is UNDEFINED, object is added to unknown references list of the ontology.
	 */
	public void setStatus(int status) {
		// Returning early on an unchanged status avoids adding the frame to the unknown references
		// twice, and avoids a spurious dirty mark and event.
		if ( this.status == status) {
			return;
		}
		this.status = status;
		// Only UNDEFINED and DEFINED change the unknown references list; REDEFINED and CONFLICT
		// leave membership as it was.
		if ( status == STATUS_UNDEFINED) {
			ontology.getUnknownReferences().add( this);
		}
		else if ( status == STATUS_DEFINED) {
			ontology.getUnknownReferences().remove( this);
		}
		ontology.setDirty( true);
		ontology.notifyOntologyEventListeners( new OntologyEvent( ontology, 6));
	}

	/**
	 * Get object documentation or null if no documentation provided
	 */
	public String getDocumentation() {
		return(documentation);
	}

	/**
	 * Set object documentation. Note that we do not check if string has changed before setDirty
	 * is called.
	 */
	public void setDocumentation(String v) {
		documentation = v;
		// The ontology is marked dirty and notified even when the text is unchanged.
		getOntology().setDirty( true);
		getOntology().notifyOntologyEventListeners( new OntologyEvent( getOntology(), 6));
	}

	/**
	 * Is this frame read-only either because it belongs to a read-only ontology, i.e. an ontology which acts as a
	 * read-only input for the Project, or it is in the process of a deferred update. Changes to read-only Frames will
	 * be saved in a local ontology, as overrides to the imported ontology.
	 */
	public boolean isReadOnly() {
		return(m_frameIsReadOnly);
	}

	/**
	 * Return defined attribute.
	 *  
	 */
	public boolean isDefined() {
		return (this.m_frameIsDefined);
	}

	/**
	 * Set defined flag for this object.
	 *  
	 */
	public void setDefined( boolean bDefined) {
		this.m_frameIsDefined = bDefined;
	}
	
	/**
	 * Return redefined attribute.
	 *  
	 */
	public boolean isRedefined() {
		return (this.m_frameIsRedefined);
	}

	/**
	 * Return inferial attribute. Relation is considered inferial if it is inherited, but not
	 * redefined.
	 *  
	 */
	public boolean isInferial() {
		return (this.isInherited() && !this.isRedefined());
	}
	
	/**
	 * Return inherited attribute.
	 *  
	 */
	public boolean isInherited() {
		return (this.m_frameIsInherited);
	}

	/**
	 * Setter for read-only flag of frame. Sets the read only flag of frame without checks.
	 */
	protected void setReadOnly(boolean b) {
		m_frameIsReadOnly = b;
	}

	/**
	 * Get name according to a given notation (normal, full name). A plain frame always returns its name.
	 */
	public String getNameInNotation(int notation) {
		return(this.name);
	}

	/*
	 * Get full name notation of object. A plain frame has nothing to qualify its name with.
	 */
	public String getFullName() {
		return (this.name); // Nothing to append
	}
	
	/**
	 * Import slots from an imported Frame. Specifically, slots and and their facets.
	 * @param     importedFrame        Frame to import Slots and their facets from
	 * @exception FrameImportException thrown when a facet value does not exist or has a different sense in this ontology
	 */
	public void importSlots(KFrame importedFrame) throws FrameImportException
	{
		//check if all values defined in facets of imported slots, exists in current ontology
		Iterator itrSlots = importedFrame.getSlots().getIterator();
		// The first pass only validates: every frame value in every facet of the imported slots
		// must resolve in this ontology. Throwing here, before the second pass, leaves this
		// frame's slots untouched.
		while (itrSlots.hasNext())
		{

			// check all facets 
			KSlot slot = (KSlot)itrSlots.next();
			Iterator  itrFacets= slot.getFacets().getIterator();
			while (itrFacets.hasNext())
			{
				//check only facet which has values
				KFacet facet = (KFacet)itrFacets.next();
				KObjectList values = facet.getDefinedValue();
				if (values != null)
				{
					//check all values
					Iterator itrValues = values.getIterator();
					while (itrValues.hasNext())
					{
						//check only frames
						KObject value = (KObject)itrValues.next();
						if (value instanceof KFrame)
						{
							//check only frames that does not exist
							KFrame foundValue = ontology.searchForFrame((KFrame)value);
							if (foundValue == null)
							{
								throw new FrameImportException(FrameImportException.REASON_VALUE_OF_FACET_DOES_NOT_EXIST, "Value "+value.getName()+" defined in slot "+slot.getName()+" (facet "+facet.getFullName()+") does not exist in this ontology.)");
							}
							else if (!foundValue.getClass().equals(value.getClass()) && foundValue.getName().equals(value.getName()))
							{
								// A frame with the same name exists but has a different Java
								// class, e.g. a class where the imported value is an instance.
								throw new FrameImportException(FrameImportException.REASON_FRAME_NAME_ALREADY_USED, "Value "+value.getName()+" defined in slot "+slot.getName()+" (facet "+facet.getFullName()+") has diferent sense in this ontology.");
							}
						}
					}
				}
			}
		}

		//go through all slots of the imported frame
		itrSlots = importedFrame.getSlots().getIterator();
		while (itrSlots.hasNext())
		{
			//check if the slot already exists in this frame
			KSlot importedSlot = (KSlot)itrSlots.next();
			// An existing slot, matched by name ignoring case, is reused and keeps its own value
			// type. Only a missing slot is created, using the imported slot's value type name.
			KSlot newSlot = findSlot(importedSlot.getName());
			// if the new slot is not yet defined, create one
			if (newSlot == null)
				newSlot = createSlot(importedSlot.getName(), importedSlot.getValueType().getName());
			if (newSlot == null)
				throw new FrameImportException(FrameImportException.REASON_UNSPECIFIED, "Slot " + importedSlot.getName() + " cannot be created in this ontology.");

			//check and import all facet and their values
			Iterator  itrFacets= importedSlot.getFacets().getIterator();
			while (itrFacets.hasNext())
			{
				//check only facet which has
				KFacet importedFacet = (KFacet)itrFacets.next();
				//look for this facet in the new frame
				KFacet newFacet = newSlot.getFacet(importedFacet.getName());
				KObjectList values = importedFacet.getDefinedValue();

				// MEMBER-OF values are not copied, because they name the frame owning the slot.
				// KInstance.addSlot resets them to the owning instance.
				if (values != null)
					if(!newFacet.getName().equals(":MEMBER-OF"))
					{
						//check all values
						Iterator itrValues = values.getIterator();
						while (itrValues.hasNext())
						{
							// Only frame values are copied; other KObject values are skipped.
							KObject ImportedValue = (KObject)itrValues.next();
							//import only real frames
							if (ImportedValue instanceof KFrame)
								try
								{
									// Values are added by name only. A FacetValueException drops
									// that one value silently and the loop goes on.
									newFacet.addValue(ImportedValue.getName());
								} catch (FacetValueException ex)
								{}
						}
					}
			}
		}
	}


}
