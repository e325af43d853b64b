package edu.ou.kmi.apollo.model;

import edu.ou.kmi.apollo.model.exceptions.FacetValueException;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;
import edu.ou.kmi.apollo.model.types.KBoolean;
import edu.ou.kmi.apollo.model.types.KFloat;
import edu.ou.kmi.apollo.model.types.KInteger;
import edu.ou.kmi.apollo.model.types.KString;
import edu.ou.kmi.util.Messages;

import java.util.Iterator;

/**
 * KFacet is the base class of the facets of a slot. A facet holds its own value (a list of frames
 * or primitive values); without one it shows the value its slot inherits through the ontology's
 * KInheritance.
 */
public class KFacet extends KFrame {
	// Own value of the facet, null or empty when the facet has none
	protected KObjectList m_value = null;

	// Classes of the values the facet accepts (default types such as "string" or "instance")
	protected KObjectList m_valueType = null;

	// Classes the frame values must belong to, null for no restriction
	protected KObjectList m_valueClass = null;

	// FacetTypeMap bit of the facet
	protected int m_facetType = 0;

	// Slot owning the facet
	protected KSlot m_parentSlot = null;

	public KFacet(String name, KOntology ontology, KObjectList valueType, KObjectList valueClass, KSlot parentSlot) {
		super(FACET, name, ontology);
		m_valueType = valueType;
		m_valueClass = valueClass;
		m_parentSlot = parentSlot;
	}

	/**
	 * Get the value of the facet: its own value, else what the slot inherits.
	 */
	public KObjectList getValue() {
		if (m_parentSlot == null)
			return(m_value);
		return(m_parentSlot.resolveFacetValue(this));
	}

	/**
	 * Get the own value of the facet only.
	 */
	public KObjectList getDefinedValue() {
		return(m_value);
	}

	/**
	 * Set the own value of the facet.
	 */
	public void setValue(KObjectList value) {
		m_value = value;
	}

	/**
	 * Set the own value of the facet from its text, values separated by ",". An empty text clears
	 * the value.
	 */
	public void setValue(String strValue) throws ValueParsingException, IncorrectValueException {
		m_value = parseValue(strValue);
		if (ontology != null)
			ontology.setDirty(true);
	}

	/**
	 * Add a value given by its text to the own value.
	 * 
	 * @return false if the facet holds that value already
	 */
	public boolean addValue(String value) throws FacetValueException {
		KObjectList values;
		try {
			values = parseValue(value);
		} catch (IncorrectValueException ex) {
			throw new FacetValueException(ex.getMessage());
		}
		boolean result = false;
		for (Iterator i = values.getIterator(); i.hasNext();) {
			KObject v = (KObject)i.next();
			if (v instanceof KFrame)
				result |= addValue((KFrame)v);
			else {
				if (m_value == null)
					m_value = new KObjectList();
				result |= m_value.add(v);
			}
		}
		return(result);
	}

	/**
	 * Add a frame to the own value.
	 * 
	 * @return false if the facet holds that frame already
	 */
	public boolean addValue(KFrame value) {
		if (m_value == null)
			m_value = new KObjectList();
		if (m_value.contains(value))
			return(false);
		return(m_value.add(value));
	}

	/**
	 * Remove a frame from the own value.
	 * 
	 * @return true if the frame was there
	 */
	public boolean deleteValue(KFrame value) {
		return(m_value != null && m_value.remove(value));
	}

	/**
	 * The values the facet may take: the instances or classes visible from the slot's ontology that
	 * belong to the value classes, or true and false.
	 */
	public KObjectList getPossibleValues() {
		KObjectList result = new KObjectList();
		KOntology o = getSlotOntology();
		KObjectList valueClasses = getValueClasses();
		boolean bAnyClass = (valueClasses == null || valueClasses.size() == 0);
		if (isCompatibleWithType("boolean")) {
			result.add(new KBoolean(true));
			result.add(new KBoolean(false));
		}
		if (isCompatibleWithType("instance") && o != null) {
			for (Iterator i = o.getAllVisibleInstances().getIterator(); i.hasNext();) {
				KInstance in = (KInstance)i.next();
				KClass c = in.getInstanceOf();
				if (c != null && (bAnyClass || belongsTo(c, valueClasses)))
					result.add(in);
			}
		}
		if (isCompatibleWithType("class") && o != null) {
			for (Iterator i = o.getAllVisibleClasses().getIterator(); i.hasNext();) {
				KClass c = (KClass)i.next();
				if (bAnyClass || belongsTo(c, valueClasses))
					result.add(c);
			}
		}
		return(result);
	}

	private static boolean belongsTo(KClass c, KObjectList classes) {
		for (Iterator i = classes.getIterator(); i.hasNext();) {
			KClass type = (KClass)i.next();
			if (c == type || c.isSubclass(type))
				return(true);
		}
		return(false);
	}

	public KSlot getParentSlot() {
		return(m_parentSlot);
	}

	/**
	 * Get the FacetTypeMap bit of this facet.
	 */
	public int getFacetType() {
		return(m_facetType);
	}

	/**
	 * A facet is inferial while it has no own value and shows one that its slot inherits.
	 */
	public boolean isInferial() {
		if ((m_value != null && m_value.size() > 0) || m_parentSlot == null)
			return(false);
		KObjectList inherited = m_parentSlot.resolveFacetValue(this);
		return(inherited != null && inherited.size() > 0);
	}

	/**
	 * Classes of the values this facet accepts.
	 */
	protected KObjectList getValueTypes() {
		return(m_valueType);
	}

	/**
	 * Classes the frame values of this facet must belong to.
	 */
	protected KObjectList getValueClasses() {
		return(m_valueClass);
	}

	/**
	 * Does the facet accept values of the default type of that name.
	 */
	protected boolean isCompatibleWithType(String typeName) {
		KObjectList types = getValueTypes();
		return(types != null && types.find(typeName) != null);
	}

	private KOntology getSlotOntology() {
		return(m_parentSlot != null ? m_parentSlot.getOntology() : ontology);
	}

	/**
	 * Find a class by name from the slot's ontology.
	 */
	protected KClass parseClass(String value) {
		KOntology o = getSlotOntology();
		return(o == null ? null : o.findClass(value));
	}

	/**
	 * Find an instance by name ("instance" or "class:instance") from the slot's ontology.
	 */
	protected KInstance parseInstance(String value) {
		KOntology o = getSlotOntology();
		return(o == null ? null : o.findInstance(value));
	}

	/**
	 * Read the values of the text, separated by "," (a string is taken whole), as values of the
	 * facet's types.
	 * 
	 * @return the values, or null for a null text
	 * @throws IncorrectValueException when a value is not of the facet's types
	 */
	protected KObjectList parseValue(String strValues) throws IncorrectValueException {
		if (strValues == null) return null;
		KObjectList lstValues = new KObjectList();
		if (isCompatibleWithType("string")) {
			if (strValues.trim().length() > 0)
				lstValues.add(new KString(strValues));
			return(lstValues);
		}
		String[] strValuesArray = strValues.split(",");
		for (int i = 0; i < strValuesArray.length; i++) {
			String strValue = strValuesArray[i].trim();
			if (strValue.length() > 0)
				lstValues.add(parseOneValue(strValue));
		}
		return(lstValues);
	}

	private KObject parseOneValue(String strValue) throws IncorrectValueException {
		KObject value = null;
		if (isCompatibleWithType("instance"))
			value = parseInstance(strValue);
		if (value == null && isCompatibleWithType("class"))
			value = parseClass(strValue);
		try {
			if (value == null && isCompatibleWithType("integer"))
				value = new KInteger(strValue);
			if (value == null && isCompatibleWithType("float"))
				value = new KFloat(strValue);
			if (value == null && isCompatibleWithType("boolean"))
				value = new KBoolean(strValue);
		} catch (ValueParsingException ex) {
			value = null;
		}
		if (value == null && (isCompatibleWithType("any") || isCompatibleWithType("list")) && getSlotOntology() != null)
			value = getSlotOntology().getPrimitiveType(strValue);
		if (value == null)
			throw new IncorrectValueException(Messages.getString("KFacet.Value___5") + strValue + Messages.getString("KFacet.__is_incorrect._6"));
		return(value);
	}
}
