package edu.ou.kmi.apollo.model;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.model.exceptions.FrameImportException;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;
import edu.ou.kmi.apollo.model.inheritances.KSupersedeInheritance;
import edu.ou.kmi.apollo.model.types.KBoolean;
import edu.ou.kmi.apollo.model.types.KFloat;
import edu.ou.kmi.apollo.model.types.KInteger;
import edu.ou.kmi.apollo.model.types.KPrimitiveType;
import edu.ou.kmi.apollo.model.types.KString;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class KOntology extends KFrame {
	public final static String DEFAULT = "default";

	protected KObjectMap directSuperOntologies = null;  //map<id,KOntology>
	protected KObjectMap directSubOntologies = null;    //map<id,KOntology>
	protected KObjectMap classes = null;
	protected KObjectList instances = null;
	protected KObjectMap relations = null;
	protected KObjectMap functions = null;
	protected KObjectMap procedures = null;
	protected KObjectMap axioms = null;
	protected KObjectMap rules = null;
	protected KInheritance inheritance = null;
	
	protected KObjectList unknownReferences = null;

	protected boolean dirty;
	protected boolean editable;
	
	protected transient Vector ontologyEventListeners = new Vector();   // the list of registered OntologyEvent listeners

	private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.model.KOntology");

	/**
	 * These are built before defaultOntology is assigned, so newDefaultClass hands them a null
	 * ontology. createDefaultOntology sets each class's ontology field afterwards, so declare any
	 * new default type here and also register it there.
	 */
	public static KClass DEFAULT_TYPE_CLASS     = newDefaultClass("class");
	public static KClass DEFAULT_TYPE_INSTANCE  = newDefaultClass("instance");
	public static KClass DEFAULT_TYPE_ANY       = newDefaultClass("any");
	public static KClass DEFAULT_TYPE_STRING    = newDefaultClass("string");
	public static KClass DEFAULT_TYPE_BOOLEAN   = newDefaultClass("boolean");
	public static KClass DEFAULT_TYPE_INTEGER   = newDefaultClass("integer");
	public static KClass DEFAULT_TYPE_FLOAT     = newDefaultClass("float");
	public static KClass DEFAULT_TYPE_LIST      = newDefaultClass("list");
	public static KClass DEFAULT_TYPE_UNDEFINED = newDefaultClass("undefined");

	static public KOntology defaultOntology = createDefaultOntology();
	static public KObjectList DEFAULT_ONTOLOGY_CLASSES = defaultOntology.getClasses().createList();

	private RepositoryClient repository;

	public KOntology(String name) {
		this(name,null);
	}

	public KOntology(String name,RepositoryClient repository) {
		super(ONTOLOGY,name,null);
		if (repository == null)
        {
            // With no repository given, the active one is used. If that fails, the error is logged
            // and shown in a dialog, and the ontology is still built, with a null repository.
            try {
                this.repository = Apollo.getActiveRepository();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                logger.severe(ex.getMessage());
                JOptionPane.showMessageDialog(null,ex.getMessage(),Messages.getString("Apollo.Repository_Error_4"),JOptionPane.ERROR_MESSAGE);
            }
		}
		else
			this.repository = repository;
		directSuperOntologies = new KObjectMap();
		directSubOntologies = new KObjectMap();
		unknownReferences = new KObjectList();
		inheritance = new KSupersedeInheritance();
		
		classes = new KObjectMap();
		instances = new KObjectList();
		relations = new KObjectMap();
		functions = new KObjectMap();
		procedures = new KObjectMap();
		axioms = new KObjectMap();
		rules = new KObjectMap();

		// Every other ontology is linked both ways to the shared default ontology at construction.
		// That link is what lets getOntologies and getDirtyOntologies find it, and what lets
		// lookups reach the built-in types.
		if (!isDefault())
			try {
				addDirectSuperOntology(defaultOntology);
				defaultOntology.addDirectSubOntology(this);
			} catch(Exception e) {
				logger.severe(Messages.getString("KOntology.error_3"));
			}

		dirty = true;
		editable = true;
	}
    
    public void unload()
    {
        // Only notifies listeners. No state is changed here.
        notifyOntologyEventListeners(new OntologyEvent(this, 7));
    }
    
    public void fireOntologyChanged(int ontologyEventType)
    {
        setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,ontologyEventType));
    }

	/** remove all associations of the ontology. if there is a repos then disconnect relations to this repos*/
	public void disconnect() {
		disconnect(null);
	}

	/**
	 * With a repository given, the far side of a link is cleared only for neighbours and instances
	 * in that repository. This ontology's own maps are still emptied completely.
	 */
	public void disconnect(RepositoryClient repClient) {
		Iterator i = directSuperOntologies.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			if (repClient != null && o.repository != repClient) continue;
			if (o.getDirectSubOntologies().find(this.name) == this) o.getDirectSubOntologies().remove(this.name); // not a namesake's entry
		}
		directSuperOntologies.clear();

		i = directSubOntologies.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			if (repClient != null && o.repository != repClient) continue;
			o.getDirectSuperOntologies().remove(this.name);
		}
		directSubOntologies.clear();

		i = instances.getIterator();
		while (i.hasNext()) {
			KInstance in = (KInstance)i.next();
			if (repClient != null && in.ontology.repository != repClient) continue;
			in.getInstanceOf().removeInstance(in);
		}
		instances.clear();
	}

	/**
	 * The neighbours' maps are keyed by name, so their entries are re-keyed before the name itself
	 * changes.
	 */
	public void rename(String newName) {
		Iterator i = directSuperOntologies.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			if (o.directSubOntologies.find(this.name) == this) o.directSubOntologies.remove(this.name); // not a namesake's entry
			o.directSubOntologies.add(newName,this);
		}
		i = directSubOntologies.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			o.directSuperOntologies.remove(this.name);
			o.directSuperOntologies.add(newName,this);
		}
		name = newName;
		setDirty(true);
	}

	/**
	 * An existing class of that name is returned as it is, though the ontology is still marked
	 * dirty and listeners are still notified. A newly created class takes over any undefined
	 * placeholder class (STATUS_UNDEFINED) of the same name in a sub-ontology. Every slot using the
	 * placeholder is repointed to it, and the placeholder is deleted.
	 */
	public KClass createClass(String className) {
		KClass c = (KClass)classes.find(className);
		if (c == null) {
			c = new KClass(className, this);
			this.addClass(c);
			c.addDefaultSlots();

	    	//Bind undefined classes to the new class.
	    	Iterator i = this.getSubOntologies().getIterator();
			while (i.hasNext()) {
				KOntology o = (KOntology)i.next();
				KClass cl = o.findClass(className,false);
				if (cl != null && cl.getStatus() == STATUS_UNDEFINED) {
					Iterator j = cl.findSlotsUsing().getIterator();
					while (j.hasNext()) {
						KSlot sl = (KSlot)j.next();
						sl.setValueClass(c);
					}
					cl.getOntology().deleteClass(cl.getName());
				}
			}
		}

		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,0));
		return c;
	}

	private static KClass newDefaultClass(String className) {
		KClass c = new KClass(className, defaultOntology);
		c.addDefaultSlots();
		return c;
	}

	public void deleteClass(String className) {
		KClass c = (KClass)classes.find(className);
		if (c != null)
			c.disconnect();
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,1));
	}

	/**
	 * The class is removed and then re-added because the classes map is keyed by name. Once
	 * renamed, it also absorbs undefined placeholders of the new name in sub-ontologies, as
	 * createClass does.
	 */
	public void renameClass(String className,String newName) {
		KClass c = (KClass)classes.find(className);
		if (c != null) {
			removeClass(c);
			c.rename(newName);
			addClass(c);
			
            // Bind undefined classes in sub-ontologies to the renamed class.
        	Iterator i = this.getSubOntologies().getIterator();
    		while (i.hasNext()) {
    			KOntology o = (KOntology)i.next();
    			KClass cl = o.findClass(newName,false);
    			if (cl != null && cl.getStatus() == STATUS_UNDEFINED) {
    				Iterator j = cl.findSlotsUsing().getIterator();
    				while (j.hasNext()) {
    					KSlot sl = (KSlot)j.next();
    					sl.setValueClass(c);
    				}
    				cl.getOntology().deleteClass(cl.getName());
    			}
    		}
		}
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,3));
	}

	public KRelation createRelation(String relationName) {
		KRelation relation = (KRelation)relations.find(relationName);
		if (relation == null) {
			relation = new KRelation(relationName, this);
			addRelation(relation);
		}
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,0));
		return relation;
	}

	public void deleteRelation(String relationName) {
		KRelation relation = (KRelation)relations.find(relationName);
		if (relation != null)
			removeRelation(relation);
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,1));
	}

	/**
	 * Same remove-then-add re-keying as renameClass. The same pattern is used for functions,
	 * procedures, axioms and rules.
	 */
	public void renameRelation(String relationName,String newName) {
		KRelation relation = (KRelation)relations.find(relationName);
		if (relation != null) {
			removeRelation(relation);
			relation.setName(newName);
			addRelation(relation);
		}
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,3));
	}

	public KFunction createFunction(String functionName) {
		KFunction function = (KFunction)functions.find(functionName);
		if (function == null) {
			function = new KFunction(functionName, this);
			addFunction(function);
		}
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,0));
		return function;
	}

	public void deleteFunction(String functionName) {
		KFunction function = (KFunction)functions.find(functionName);
		if (function != null)
			removeFunction(function);
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,1));
	}

	public void renameFunction(String functionName,String newName) {
		KFunction function = (KFunction)functions.find(functionName);
		if (function != null) {
			removeFunction(function);
			function.setName(newName);
			addFunction(function);
		}
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,3));
	}

	public KProcedure createProcedure(String procedureName) {
		KProcedure procedure = (KProcedure)procedures.find(procedureName);
		if (procedure == null) {
			procedure = new KProcedure(procedureName, this);
			addProcedure(procedure);
		}
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,0));
		return procedure;
	}

	public void deleteProcedure(String procedureName) {
		KProcedure procedure = (KProcedure)procedures.find(procedureName);
		if (procedure != null)
			removeProcedure(procedure);
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,1));
	}

	public void renameProcedure(String procedureName,String newName) {
		KProcedure procedure = (KProcedure)procedures.find(procedureName);
		if (procedure != null) {
			removeProcedure(procedure);
			procedure.setName(newName);
			addProcedure(procedure);
		}
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,3));
	}

	public KAxiom createAxiom(String axiomName) {
		KAxiom axiom = (KAxiom)axioms.find(axiomName);
		if (axiom == null) {
			axiom = new KAxiom(axiomName, this);
			addAxiom(axiom);
		}
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,0));
		return axiom;
	}

	public void deleteAxiom(String axiomName) {
		KAxiom axiom = (KAxiom)axioms.find(axiomName);
		if (axiom != null)
			removeAxiom(axiom);
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,1));
	}

	public void renameAxiom(String axiomName,String newName) {
		KAxiom axiom = (KAxiom)axioms.find(axiomName);
		if (axiom != null) {
			removeAxiom(axiom);
			axiom.setName(newName);
			addAxiom(axiom);
		}
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,3));
	}

	public KRule createRule(String ruleName) {
		KRule rule = (KRule)rules.find(ruleName);
		if (rule == null) {
			rule = new KRule(ruleName, this);
			addRule(rule);
		}
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,0));
		return rule;
	}

	public void deleteRule(String ruleName) {
		KRule rule = (KRule)rules.find(ruleName);
		if (rule != null)
			removeRule(rule);
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,1));
	}

	public void renameRule(String ruleName,String newName) {
		KRule rule = (KRule)rules.find(ruleName);
		if (rule != null) {
			removeRule(rule);
			rule.setName(newName);
			addRule(rule);
		}
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,3));
	}

	/**
	 * A name without ":" is looked up as the class's string form, then ":", then the name. If an
	 * undefined instance (STATUS_UNDEFINED) exists, it is promoted in place when the new class is its
	 * class, one of its subclasses, or its class is "instance". Otherwise a fresh instance is
	 * built beside it. The method returns null when no instance is found but the class already
	 * holds that name, or when the class refuses the new one. It returns the existing object
	 * unchanged when a defined instance is found.
	 */
	public KInstance createInstance(KClass instanceType, String instanceName) {
		boolean bDefinitionOfUndefinedInstance = false;
		// if we are defining an undefined instance then we should get the
		// existing undefined instance and define it.
		KInstance instance = findInstance(instanceName.indexOf(":")==-1?instanceType + ":" + instanceName:instanceName);
		if (instance != null && instance.getStatus() == STATUS_UNDEFINED) {
			KClass oldInstanceOf = instance.getInstanceOf();
			if (!instanceType.equals(oldInstanceOf) &&
			    !instanceType.getSuperClasses().contains(oldInstanceOf) &&
				!oldInstanceOf.getName().equals("instance")) {
				instance = new KInstance(instanceName, this, instanceType);
   			} else {
				oldInstanceOf.removeInstance(instance);
				instance.setStatus(STATUS_DEFINED);
				instance.instanceOf = instanceType;
				// The promoted instance is already in this ontology's instances list, so the flag
				// stops addInstance from adding it a second time.
				bDefinitionOfUndefinedInstance = true;
			}

			// if a defined instance was found then a genuine
			// attempt to recreate the instance has been made
		} else if (instance == null  //If can't find anything in the ontology so create new one
				   && instanceType.findInstance(instanceName) != null) //Last check to see if undefined instance already exists
			return null;  //ABORT
  		else if (instance != null) {
			return instance;  // this is to stop defining nonunique names in the same class
		} else {
			instance = new KInstance(instanceName, this, instanceType);
		}

		// names starting with '_' denote anonymous instances
		if (instanceName.charAt(0) == '_') {
			instance.setAnonymous(true);
		}
		
		// Abort if the class refuses the instance
		if (!instanceType.addInstance(instance)) {
			return null;
		}
		
		if (!bDefinitionOfUndefinedInstance)
			addInstance(instance);

		instance.copySlots();
		instance.setFullyCreated(true);
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,0));
		return instance;
	}

	/**
	 * Like createInstance, but it looks only inside instanceType and not through the ontology. A
	 * defined instance of the same name does not stop creation, so whether a duplicate is kept
	 * depends on instanceType.addInstance.
	 */
	public KInstance createInstanceFromFile(KClass instanceType, String instanceName) {
		boolean bDefinitionOfUndefinedInstance = false;
		// if we are defining an undefined instance then we should get the
		// existing undefined instance and define it.
		KInstance instance = instanceType.findInstance(instanceName);
		if (instance != null && instance.getStatus() == STATUS_UNDEFINED) {
			KClass oldInstanceOf = instance.getInstanceOf();
			if (!instanceType.equals(oldInstanceOf) &&
			    !instanceType.getSuperClasses().contains(oldInstanceOf) &&
				!oldInstanceOf.getName().equals("instance")) {
				instance = new KInstance(instanceName, this, instanceType);
   			} else {
				oldInstanceOf.removeInstance(instance);
				instance.setStatus(STATUS_DEFINED);
				instance.instanceOf = instanceType;
				bDefinitionOfUndefinedInstance = true;
			}
		} else {
			instance = new KInstance(instanceName, this, instanceType);
		}

		// names starting with '_' denote anonymous instances
		if (instanceName.charAt(0) == '_') {
			instance.setAnonymous(true);
		}
		
		// Abort if the class refuses the instance
		if (!instanceType.addInstance(instance)) {
			return null;
		}
		
		if (!bDefinitionOfUndefinedInstance)
			addInstance(instance);

		instance.copySlots();
		instance.setFullyCreated(true);
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,0));
		return instance;
	}

	/**
	 * Nothing happens, not even a dirty flag or an event, when the class has no instance of that
	 * name. Otherwise the instance is also stripped from every slot's ":VALUE" list, and the list
	 * is written back through setFacetValue.
	 */
	public void deleteInstance(KClass instanceType, String instanceName) {
		KInstance instance = (KInstance)instanceType.getInstances().find(instanceName);
		if (instance != null) {
			instanceType.removeInstance(instance);
			this.removeInstance(instance);

			//Remove references to the deleted instance
			KObjectList possibleSlots = instance.findSlotsUsing();
			Iterator i = possibleSlots.getIterator();
			while (i.hasNext()) {
				KSlot slot = (KSlot)i.next();
				KObjectList value = slot.getFacetValue(":VALUE");
				if (value != null && value.contains(instance)) {
					value.remove(instance);
					slot.setFacetValue(":VALUE",value);
				}
			}

			this.setDirty(true);
            notifyOntologyEventListeners(new OntologyEvent(this,1));
		}
	}

	/**
	 * The instance is re-added so that the class's name-keyed lookup sees the new name. The
	 * ontology's instances list is not keyed, so it needs no update.
	 */
	public void renameInstance(KClass instanceType, String instanceName,String newName) {
		KInstance instance = (KInstance)instanceType.getInstances().find(instanceName);
		if (instance != null) {
			instanceType.removeInstance(instance);
			instance.setName(newName);
			instanceType.addInstance(instance);
		}
		this.setDirty(true);
        notifyOntologyEventListeners(new OntologyEvent(this,3));
	}

	/************************ Super-Sub Ontologies *******************/
	public void addSuperOntology(KOntology ontology) throws Exception {
		addDirectSuperOntology(ontology);
		ontology.addDirectSubOntology(this);
		notifyOntologyEventListeners(new OntologyEvent(this,4));
	}

	public void removeSuperOntology(KOntology ontology) {
		removeDirectSuperOntology(ontology);
		ontology.removeDirectSubOntology(this);
		notifyOntologyEventListeners(new OntologyEvent(this,4));
	}

	/**
	 * Rejects an ontology that is already an ancestor, directly or not, and one that is a
	 * descendant or itself, which would make a cycle. Surviving links are then trimmed so that no direct
	 * super is also an ancestor of the new one. For example, a new ontology A has the direct super
	 * "default". When B, which descends from default, is added, the A-to-default link is dropped
	 * and A reaches default only through B.
	 */
	void addDirectSuperOntology(KOntology superOntology) throws Exception {
		if (getSuperOntologies().contains(superOntology))
			throw new Exception(Messages.getString("KOntology.Ontology___4") +
							superOntology.getName() + 
							Messages.getString("KOntology.__is_already_a_super-ontology_of___5") +
							name + "\"");
		if (superOntology == this || getSubOntologies().contains(superOntology))
			throw new Exception(Messages.getString("KOntology.Ontology___7") + 
							superOntology.getName() + 
							Messages.getString("KOntology.__is_a_sub-ontology_of___8") +
							name + "\".\n" + 
							Messages.getString("KOntology.Cannot_create_cyclic_relationship._10"));

		//Remove the new super-ontology from the list of super-ontologies if there is a link to one of its super-ontologies.
		KObjectList list = superOntology.getSuperOntologies();
		Iterator i = directSuperOntologies.getList().getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			if (list.contains(o)) {
				directSuperOntologies.remove(o.getName());
				o.directSubOntologies.remove(name);
			}
		}

		directSuperOntologies.add(superOntology.getName(),superOntology);
		setDirty(true);
	}

	/**
	 * If the last super link goes away, the default ontology is reattached, so a non-default
	 * ontology never stays without a super. Any exception from that reattach is ignored.
	 */
	void removeDirectSuperOntology(KOntology superOntology) {
		directSuperOntologies.remove(superOntology.getName());

		//If we have removed all super-ontologies then set the default ontology as the super-ontology.
		if (directSuperOntologies.size() == 0 && this != defaultOntology) {
			try {
				addDirectSuperOntology(defaultOntology);
				defaultOntology.addDirectSubOntology(this);
			} catch(Exception e) {}
		}

		setDirty(true);
	}

	/**
	 * Mirror of the trim in addDirectSuperOntology. A direct sub that is already below the new sub
	 * is unlinked here, and from its own super map, so that it is reached only through the new
	 * sub.
	 */
	void addDirectSubOntology(KOntology subOntology) {
		//Remove the new sub-ontologies from the list of sub-ontologies if there is a link to one of its sub-ontologies.
		KObjectList list = subOntology.getSubOntologies();
		Iterator i = directSubOntologies.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			if (list.contains(o)) {
				directSubOntologies.remove(o.getName());
				o.directSuperOntologies.remove(name);
			}
		}

		directSubOntologies.add(subOntology.getName(),subOntology);
	}

	public void removeDirectSubOntology(KOntology subOntology) {
		directSubOntologies.remove(subOntology.getName());
	}

	/************************ Classes *******************/
	protected boolean addClass(KClass wclass) {
		return classes.add(wclass.getName(),wclass);
	}

	protected boolean removeClass(KClass wclass) {
		return classes.remove(wclass.getName());
	}

	/************************ Instances *******************/
	public boolean addInstance(KInstance instance) {
		return instances.add(instance);
	}

	public boolean removeInstance(KInstance instance) {
		return instances.remove(instance);
	}

	/************************ Relations *******************/
	protected boolean addRelation(KRelation relation) {
		return relations.add(relation.getName(),relation);
	}

	protected boolean removeRelation(KRelation relation) {
		return relations.remove(relation.getName());
	}

	/************************ Functions *******************/
	protected boolean addFunction(KFunction function) {
		return functions.add(function.getName(),function);
	}

	protected boolean removeFunction(KFunction function) {
		return functions.remove(function.getName());
	}

	/************************ Procedures *******************/
	protected boolean addProcedure(KProcedure procedure) {
		return procedures.add(procedure.getName(),procedure);
	}

	protected boolean removeProcedure(KProcedure procedure) {
		return procedures.remove(procedure.getName());
	}

	/************************ Axioms *******************/
	protected boolean addAxiom(KAxiom axiom) {
		return axioms.add(axiom.getName(),axiom);
	}

	protected boolean removeAxiom(KAxiom axiom) {
		return axioms.remove(axiom.getName());
	}
	
	/************************ Rules *******************/
	protected boolean addRule(KRule rule) {
		return rules.add(rule.getName(),rule);
	}

	protected boolean removeRule(KRule rule) {
		return rules.remove(rule.getName());
	}

	/************************ Finders *******************/
	public KOntology findSubOntology(String ontologyName) {
		KOntology onto = (KOntology)directSubOntologies.find(ontologyName);
		if (onto != null)
			return onto;
		Iterator i = directSubOntologies.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			onto = o.findSubOntology(ontologyName);
			if (onto != null)
				break;
		}
		return onto;
	}

	public KClass findClass(String className) {
		return findClass(className, true);
	}

	/**
	 * A local miss is looked up in each direct super in turn, and each of those searches
	 * recursively itself. The first hit wins.
	 */
	public KClass findClass(String className, boolean recursively) {
		KClass c = (KClass)classes.find(className);
		if (c == null && recursively) {
			Iterator i = directSuperOntologies.getIterator();
			while (i.hasNext()) {
				KOntology o = (KOntology)i.next();
				c = o.findClass(className);
				if (c != null)
					break;
			}
			return c;
		} else {
			return c;
		}
	}

	public KRelation findRelation(String relationName) {
		KRelation r = (KRelation)relations.find(relationName);
		if (r != null)
			return r;
		Iterator i = directSuperOntologies.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			r = o.findRelation(relationName);
			if (r != null)
				break;
		}
		return r;
	}

	public KFunction findFunction(String functionName) {
		KFunction r = (KFunction)functions.find(functionName);
		if (r != null)
			return r;
		Iterator i = directSuperOntologies.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			r = o.findFunction(functionName);
			if (r != null)
				break;
		}
		return r;
	}

	public KProcedure findProcedure(String procedureName) {
		KProcedure r = (KProcedure)procedures.find(procedureName);
		if (r != null)
			return r;
		Iterator i = directSuperOntologies.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			r = o.findProcedure(procedureName);
			if (r != null)
				break;
		}
		return r;
	}

	public KAxiom findAxiom(String axiomName) {
		KAxiom r = (KAxiom)axioms.find(axiomName);
		if (r != null)
			return r;
		Iterator i = directSuperOntologies.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			r = o.findAxiom(axiomName);
			if (r != null)
				break;
		}
		return r;
	}
	
	public KRule findRule(String ruleName) {
		KRule r = (KRule)rules.find(ruleName);
		if (r != null)
			return r;
		Iterator i = directSuperOntologies.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			r = o.findRule(ruleName);
			if (r != null)
				break;
		}
		return r;
	}

	/**
	 * "cls:inst" resolves cls through the ancestors and asks that class for the instance. A bare
	 * "inst" scans only this ontology's instances, and the last match wins. Any other number of
	 * ":" parts gives null. Super-ontologies are searched again only for the qualified form, and
	 * only when its class resolved.
	 */
	public KInstance findInstance(String instanceIdentifier) {
		KInstance result = null;
		KClass cls = null;
		String[] splittedName = instanceIdentifier.split(":");
		if (splittedName.length == 2) {
	        String className = splittedName[0];
	        String instanceName = splittedName[1];
	        // instance are tought to be unique in an ontology so not much has to be done for inherited ontologies
	        cls = this.findClass(className);
	        if (cls != null)
		        result = cls.findInstance(instanceName,true,this);
		} else if (splittedName.length == 1) {
	        String instanceName = splittedName[0];
			Iterator i = instances.getIterator();
			while (i.hasNext()) {
				KInstance instance = (KInstance)i.next();
				if (instance.getName().equals(instanceName))
					result = instance;
			}
		}
        
        if(result==null && cls!=null) {
            Iterator i = directSuperOntologies.getIterator();
    		while (i.hasNext()) {
    			KOntology o = (KOntology)i.next();
    			result = o.findInstance(instanceIdentifier);
    			if (result != null) {break;}
            }
        }
		return result;
	}

	/**
	 * The order of the attempts matters. "3" becomes a KInteger and not a KFloat, and anything
	 * that no parser accepts falls back to a KString, which always succeeds.
	 */
	protected KPrimitiveType getPrimitiveType(String value) {
		try {
			return new KInteger(value);
		} catch (ValueParsingException ex) {
			try {
				return new KBoolean(value);
			} catch (ValueParsingException ex1) {
				try {
					return new KFloat(value);
				} catch (ValueParsingException ex2) {
					return new KString(value);
				}
			}
		}
	}
	
	/**
	 * Frame types that are not listed here yield null.
	 */
	public KFrame findFrame(String frameName,int frameType) {
		switch (frameType) {
			case CLASS:     return findClass(frameName);
			case INSTANCE:  return findInstance(frameName);
			case SLOT:      return findSlot(frameName);
			case RELATION:  return findRelation(frameName);
			case FUNCTION:  return findFunction(frameName);
			case PROCEDURE: return findProcedure(frameName);
			case AXIOM:     return findAxiom(frameName);
			case RULE:      return findRule(frameName);
		}
		return null;
	}

	/************************ Getters *******************/
	public KObjectList getSuperOntologies() {
		KObjectList list = new KObjectList();
		Iterator i = directSuperOntologies.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			list.add(o);
			list.addAll(o.getSuperOntologies());
		}
		return list;
	}

	public KObjectList getSubOntologies() {
		KObjectList list = new KObjectList();
		Iterator i = directSubOntologies.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			list.add(o);
			list.addAll(o.getSubOntologies());
		}
		return list;
	}

	public Collection getAvailableSlotTypes() {
		return defaultOntology.getClasses().collection();
	}

	public Collection getAvailableInstanceTypes() {
		return getAllAvailableClasses(false);
	}

	/**
	 * This ontology's own classes are added after those of its ancestors. With bAlsoDefault false,
	 * the built-in types are left out.
	 */
	Collection getAllAvailableClasses(boolean bAlsoDefault) {
		KObjectMap map = new KObjectMap();
		KObjectList superonto = getSuperOntologies();
		if (!bAlsoDefault)
			superonto.remove(defaultOntology);
		Iterator i = superonto.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			map.addAll(o.getClasses());
		}
		map.addAll(getClasses());
		return map.collection();
	}

	public KInheritance getInheritance() {
		return inheritance;
	}
	
	public KObjectMap getClasses() {
		return classes;
	}
	
	/**
	 * The names are split on "," with no trimming. A name that is not found becomes an undefined
	 * placeholder class (STATUS_UNDEFINED) in this ontology and is left out of the returned list.
	 */
	public KObjectList getClasses(String strClasses) 
	{
		String strLstClasses[] = strClasses.split(",");
		KObjectList lstClasses = new KObjectList();
		for (int i = 0; i < strLstClasses.length; i++) {
			String className = strLstClasses[i];
			KClass kClass = findClass(className);
			if (kClass == null) {
				kClass = new KClass(className, this);
				kClass.setStatus(STATUS_UNDEFINED);
				addClass(kClass);
			} else {
				lstClasses.add(kClass);
			}	
		}
		return lstClasses;
	}
	
	public KObjectList getInstances() {
		return instances;
	}
	
	/**
	 * This method return a list of all the available instances (both the instances
	 * that are defined in the ontology & the ones that are defined in the super ontologies)
	 * But it excludes the instances that are defined in the default ontology
	 * @return all the available instances in the context of the ontology
	 */
	public KObjectList getAllVisibleInstances() {
		// Ancestors other than the default ontology contribute their instances, which keeps the
		// built-in frames out.
		KObjectList result = new KObjectList();
		result.addAll(instances);
		Iterator itrOntology = getSuperOntologies().getIterator();
		while(itrOntology.hasNext()) {
			KOntology ont = (KOntology) itrOntology.next();
			if(ont!=defaultOntology)
				result.addAll(ont.getInstances());
		}
		return result;
	}
	
	/**
	 * This method returns all the visible KClass(s) (both the ones that are 
	 * defined in the current ontology and the ones that are defined in the 
	 * super ontologies) , But it excludes the KClass of the default ontology
	 * @return A {@link KObjectMap} that contains all the accessible KClass(s) 
	 * in the context of this ontology
	 */
	public KObjectMap getAllVisibleClasses() {
		KObjectMap result = new KObjectMap();
		result.addAll(classes);
		Iterator itrOntology = getSuperOntologies().getIterator();
		while(itrOntology.hasNext()) {
			KOntology ont = (KOntology) itrOntology.next();
			if(ont!=defaultOntology)
				result.addAll(ont.getClasses());
		}
		return result;
	}
	
	/**
	 * Same as getClasses(String) for instances. A missing name becomes an undefined instance with
	 * no class and is left out of the returned list.
	 */
	public KObjectList getInstances(String strInstances) 
	{
		String strLstInstances[] = strInstances.split(",");
		KObjectList lstInstances = new KObjectList();
		for (int i = 0; i < strLstInstances.length; i++) {
			String instanceName = strLstInstances[i];
			KInstance kInstance = this.findInstance(instanceName);
			if (kInstance == null) {
				kInstance = new KInstance(instanceName, this, null);
				kInstance.setStatus(STATUS_UNDEFINED);
				addInstance(kInstance);
			} else {
				lstInstances.add(kInstance);
			}	
		}
		return lstInstances;
	}
	
	public KObjectMap getRelations() {
		return relations;
	}
	
	public KObjectMap getFunctions() {
		return functions;
	}
	
	public KObjectMap getProcedures() {
		return procedures;
	}
	
	public KObjectMap getAxioms() {
		return axioms;
	}
	
	public KObjectMap getRules() {
		return rules;
	}
	
	public KObjectMap getDirectSuperOntologies() {
		return directSuperOntologies;
	}
	
	public KObjectMap getDirectSubOntologies() {
		return directSubOntologies;
	}

	public KObjectList getUnknownReferences() 
	{
		return unknownReferences;
	}

	/**
	 * True only when there are no unresolved references.
	 */
	public boolean checkCompletness() 
	{
		return (unknownReferences.size()==0);
	}

	// indicates if the ontology is dirty. That is, has been modified
	// and has to be saved
	public boolean isDirty() {
		return dirty;
	}
	
	/**
	 * Setting dirty to true spreads to every descendant ontology, since they build on this one.
	 * Clearing it touches only this ontology.
	 */
	public void setDirty(boolean dirty) 
	{
		this.dirty = dirty;
		if (dirty) {
			Iterator i = getSubOntologies().getIterator();
			while (i.hasNext()) ((KOntology)i.next()).setDirty(true);
		}
	}

	public boolean isEditable() {
		return editable;
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	// OntologyEvent listener methods
	public void addOntologyEventListener(OntologyEventListener listener) {
		// A listener that is already registered is not added a second time.
		assert listener != null;
		if (!(ontologyEventListeners.contains(listener))) {
			ontologyEventListeners.addElement(listener);
		}
	}
	
	public void removeOntologyEventListener(OntologyEventListener listener) {
		assert listener != null;
		ontologyEventListeners.removeElement(listener);
	}
	
	/**
	 * Notifies all registered listeners of the generation of a OntologyEvent.
	 * @param event the event to dispatch
	 */
	protected void notifyOntologyEventListeners(OntologyEvent event) {
		Enumeration e = ontologyEventListeners.elements();
		while (e.hasMoreElements()) {
            OntologyEventListener listener = (OntologyEventListener) e.nextElement();
            
			switch (event.getType()) {
                default:
                    listener.ontologyEdited(event);
			}
        }
	}

	public String trace() {
		StringBuffer sb = new StringBuffer();
		sb.append("------ " + name + " ------ \n");
		sb.append(Messages.getString("KOntology.__super___n_13"));
		Iterator i = directSuperOntologies.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			sb.append(o.getName() + "  -  " + o + "\n");
		}
		sb.append(Messages.getString("KOntology.__sub___n_16"));
		i = directSubOntologies.getIterator();
		while (i.hasNext()) {
			KOntology o = (KOntology)i.next();
			sb.append(o.getName() + "  -  " + o + "\n");
		}
		sb.append("------------------------------- \n");
		return sb.toString();
	}

	/**
	 * In NOTATION_FULL_SHORT, a name longer than 7 characters is cut to its first 6. For example,
	 * "ontology1" becomes "ontolo". A name of exactly 7 characters is kept whole.
	 */
	public String getNameInNotation(int notation) {
		String nameInNotation = name;
		if (notation == NOTATION_FULL_SHORT && (name.length() > 7)) {
			 nameInNotation = name.substring(0, 6);
		}
		return nameInNotation;
	}

	public KOntology getOntology() {
		return this;
	}
    
	public KObjectList getUndefinedClasses() {
		KObjectList result = new KObjectList();
		Iterator i = classes.getIterator();
		while (i.hasNext()) {
			KClass c = (KClass)i.next();
			if (c.getStatus() < STATUS_DEFINED) result.add(c);
		}
		return result;
	}

	public KObjectList getUndefinedInstances() {
		KObjectList result = new KObjectList();
		Iterator i = instances.getIterator();
		while (i.hasNext()) {
			KInstance instance = (KInstance)i.next();
			if (instance.getStatus() < STATUS_DEFINED) result.add(instance);
		}
		return result;
	}

	/**
	 * Covers every ontology that descends from the default ontology. The default ontology itself
	 * is never included.
	 */
	static public KObjectList getDirtyOntologies() {
		KObjectList dirtyOntologies = new KObjectList();

		Iterator i = defaultOntology.getSubOntologies().getIterator();
		while (i.hasNext()) {
			KOntology onto = (KOntology)i.next();
			if (onto.isDirty()) dirtyOntologies.add(onto);
		}

		return dirtyOntologies;
	}

	static public KObjectList getOntologies() {
		KObjectList ontologies = new KObjectList();

		Iterator i = defaultOntology.getSubOntologies().getIterator();
		while (i.hasNext()) {
			KOntology onto = (KOntology)i.next();
			ontologies.add(onto);
		}
		return ontologies;
	}
	
	/**
	 * The default ontology's constructor skips linking to a default ontology, because isDefault()
	 * is true for the name DEFAULT and defaultOntology is still null at this point. It ends up
	 * clean and read-only.
	 */
	public static KOntology createDefaultOntology() 
	{	
		KOntology defOntology = new KOntology(KOntology.DEFAULT);
		defOntology.addClass(KOntology.DEFAULT_TYPE_CLASS);
		// This assignment is required because the class was created while defaultOntology was
		// still null.
		KOntology.DEFAULT_TYPE_CLASS.ontology = defOntology;
		defOntology.addClass(KOntology.DEFAULT_TYPE_INSTANCE);
		KOntology.DEFAULT_TYPE_INSTANCE.ontology = defOntology;
		defOntology.addClass(KOntology.DEFAULT_TYPE_ANY);
		KOntology.DEFAULT_TYPE_ANY.ontology = defOntology;
		defOntology.addClass(KOntology.DEFAULT_TYPE_STRING);
		KOntology.DEFAULT_TYPE_STRING.ontology = defOntology;
		defOntology.addClass(KOntology.DEFAULT_TYPE_BOOLEAN);
		KOntology.DEFAULT_TYPE_BOOLEAN.ontology = defOntology;
		defOntology.addClass(KOntology.DEFAULT_TYPE_INTEGER);
		KOntology.DEFAULT_TYPE_INTEGER.ontology = defOntology;
		defOntology.addClass(KOntology.DEFAULT_TYPE_FLOAT);
		KOntology.DEFAULT_TYPE_FLOAT.ontology = defOntology;
		defOntology.addClass(KOntology.DEFAULT_TYPE_LIST);
		KOntology.DEFAULT_TYPE_LIST.ontology = defOntology;
		defOntology.addClass(KOntology.DEFAULT_TYPE_UNDEFINED);
		KOntology.DEFAULT_TYPE_UNDEFINED.ontology = defOntology;
		defOntology.setDirty(false);
		defOntology.setEditable(false);
		
		return defOntology;
	}
	
	public boolean isDefault()
	{
		return name.equals(KOntology.DEFAULT);
	}
	
	/**
	 * A repository's default ontology takes precedence over searching the ancestors by name.
	 */
	public KOntology getDefaultOntology()
	{
		if(isDefault())
			return this;
		if(repository!=null)
			return repository.getDefaultOntology();
		KObjectList superOntologies = this.getSuperOntologies();
		return (KOntology) superOntologies.find(KOntology.DEFAULT);
	}
	
	public void setRepository(RepositoryClient repository)
	{
		this.repository = repository;
	}

	public void importFrame(KFrame importedFrame) throws FrameImportException
	{
		if(importedFrame instanceof KClass )
			importClass((KClass) importedFrame);
		else if(importedFrame instanceof KInstance )
			importInstance((KInstance) importedFrame);
		else 
			throw new FrameImportException(FrameImportException.REASON_NOT_YET_IMPLEMENTED,"Import of this type of frame " +
					"is not yet implemented.");
	}

	private void importClass(KClass importedClass) throws FrameImportException
	{
		//Step 1: Search for a corresponding frame
		KFrame searchedFrame = searchForFrame(importedClass);

		// A non-class frame that already uses this name blocks the import.
		if(searchedFrame!=null && !(searchedFrame instanceof KClass) &&
				searchedFrame.getName().equals(importedClass.getName()))
			throw new FrameImportException(FrameImportException.REASON_FRAME_NAME_ALREADY_USED,"Frame name " + importedClass.getName() + " is already used by frame " + searchedFrame.getFullName()); 
			
		/*
		 * Two conditions must be fulfilled before importing :
		 * 1. The problem of the null references must be resolved, for this the parent classes of the class
		 * 		must be defined 
		 * 2. The name(short) of the class must not duplicate
		 */
		KObjectList lstSuperClasses = importedClass.getSuperClasses();
		Iterator itrSuperclasses = lstSuperClasses.getIterator();
		while(itrSuperclasses.hasNext()) 
		{
			KClass importedSuperClass = (KClass) itrSuperclasses.next();
			KFrame superClass = searchForFrame(importedSuperClass);
			if(superClass==null){
				throw new FrameImportException(FrameImportException.REASON_SUPERCLASS_DOES_NOT_EXIST,"Class " + importedSuperClass.getName() + 
						 "(superclass of " + importedClass.getName() + ") doesn't exist in ontology " + getName());
			}
		}			   
	
		// The new class is remembered so that a failed slot import can delete it again, leaving
		// the ontology as it was. A class that already existed is left in place.
		boolean bCreatedNewClass = false;
		if(searchedFrame==null) {
			//If no frame to be found then we will create one
			searchedFrame = createClass(importedClass.getName());
			
			/*
			 * It is important to know that this operation has created a new class, because if the imporation 
			 * of the class process fails for any reason then we will have to delete the created class
			 */
			bCreatedNewClass = true;
		}	
		
		//Step 2: Connect the frame to the ontology
		Iterator itrSuperClasses = importedClass.getDirectSuperClasses().getIterator();
		// Only superclasses that resolve to a class visible here get linked. The others are
		// skipped without an error.
		while(itrSuperClasses.hasNext()) 
		{
			KClass importedSuperClass = (KClass) itrSuperClasses.next();
			KFrame foundFrame = searchForFrame(importedSuperClass);
			if(foundFrame instanceof KClass)
				((KClass) searchedFrame).addSuperClass((KClass) foundFrame);
		}
	
		try 
		{
			//Step 3: Fill in the frames information
			searchedFrame.importSlots(importedClass);
		}
		catch (FrameImportException ex)	{
			//Failed to fill in the information therefore delete the created class
			if(bCreatedNewClass) 
				deleteClass(searchedFrame.getName());
			throw ex;	//throw the exception again
		}
	}
	
	private void importInstance(KInstance importedInstance) throws FrameImportException
	{
		//Step 1: Search for a corresponding frame
		KFrame searchedFrame = searchForFrame(importedInstance);
		// A non-matching name here means searchForFrame fell back to the parent class, so no
		// instance to merge into exists yet.
		if(searchedFrame!=null && !searchedFrame.getName().equals(importedInstance.getName()))
			searchedFrame = null;	//if there a frame found in the same ontology to be replaces/merged then the frame should have same name

		if(searchedFrame!=null && !(searchedFrame instanceof KInstance) &&
				searchedFrame.getName().equals(importedInstance.getName()))
			throw new FrameImportException(FrameImportException.REASON_FRAME_NAME_ALREADY_USED,"Frame name " + importedInstance.getName() + " is already used by frame " + searchedFrame.getFullName()); 
			
		/*
		 * For a instance the conditions that must be full filed before importing the instance are as follows:
		 * 1. if no instance is found then parent class must be found
		 * 2. if a instance is found then its parent must be found
		 * 3. the name(short) of the instance must not duplicate 
		 */
		
		KClass parentClass = importedInstance.getInstanceOf();
		KFrame foundFrame = searchForFrame(parentClass);
		// The instance's class must resolve to a class visible from this ontology before anything
		// is created.
		if(foundFrame==null || !(foundFrame instanceof KClass)){
			throw new FrameImportException(FrameImportException.REASON_PARENTCLASS_DOES_NOT_EXIST,"Class " + parentClass.getName() + 
					" (parent class of the " + importedInstance.getName() + ") doesn't exist in the ontology " + getName());
		}
		
		
		/*
		 * Step 2: if no frame was found in the ontology then create a new instance of the parent class,
		 * otherwise merge the information into the found frame
		 */
		boolean bCreatedNewInstance = false;
		// As with classes, a newly created instance is deleted again if its slot import fails.
		if(searchedFrame==null) {
			//If no frame to be found then we will create one
			searchedFrame = createInstance((KClass) foundFrame, importedInstance.getName());
			// null: the class already holds an instance of that name that this ontology does not see
			if(searchedFrame==null)
				throw new FrameImportException(FrameImportException.REASON_FRAME_NAME_ALREADY_USED,"Frame name " + importedInstance.getName() + " is already used by an instance of class " + foundFrame.getName());
			bCreatedNewInstance = true;
		}
		
		
		try 
		{
			//Step 3: Fill in the frames information
			searchedFrame.importSlots(importedInstance);
		}
		catch (FrameImportException ex)	{
			//Failed to fill in the information therefore delete the created instance
			if(bCreatedNewInstance) 
				deleteInstance((KClass) foundFrame, searchedFrame.getName());
			throw ex;	//throw the exception again
		}
	
	}
	
	/**
	 * A frame owned by this ontology is returned as it is. An instance that cannot be found falls
	 * back to its class, so callers must check both the type and the name of the result.
	 */
	public KFrame searchForFrame(KFrame searchedFrame)
	{
		//if the frame is in this ontology then return that frame
		if(this == searchedFrame.getOntology())
			return searchedFrame;
		
		if(searchedFrame instanceof KClass ) {
			return findClass(searchedFrame.getName());
		} else if(searchedFrame instanceof KInstance ) {
			KClass foundClass = findClass( ((KInstance) searchedFrame).getInstanceOf().getName());
			if(foundClass!=null) {
				KInstance foundInstance = foundClass.findInstance(searchedFrame.getName() );
				if(foundInstance==null)
					return foundClass;
				else
					return foundInstance;
			}
		}
		return null;
	}

	public RepositoryClient getRepository() {
		return this.repository;
	}
}
