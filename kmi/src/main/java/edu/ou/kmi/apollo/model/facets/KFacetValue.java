package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;

/**
 * A :VALUE facet: the value of the slot, of the slot's value type and value classes.
 */
public class KFacetValue extends KFacet
{
	public static final String NAME = ":VALUE";

	/**
	 * Returns null when the parent slot refuses the facet.
	 */
	public static KFacetValue newFacet(KOntology ontology, KSlot parentSlot) {
		KFacetValue f = new KFacetValue(ontology, parentSlot);
		if (parentSlot.addFacet(f))
			return f;
		else return null;
	}

	public KFacetValue(KOntology ontology, KSlot parentSlot)
	{
		super(NAME, ontology, new KObjectList(), null, parentSlot);
		m_facetType = FacetTypeMap.TFacetValue;
	}

	/**
	 * The values are of the slot's value type.
	 */
	protected KObjectList getValueTypes() {
		KObjectList types = new KObjectList();
		KClass type = m_parentSlot.getValueType();
		if (type != null)
			types.add(type);
		return types;
	}

	protected KObjectList getValueClasses() {
		return m_parentSlot.getValueClass();
	}
}
