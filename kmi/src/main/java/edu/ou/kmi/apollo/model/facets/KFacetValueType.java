package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;

/**
 * A :VALUE-TYPE facet: the type of the values of the slot, one of the default ontology's classes.
 */
public class KFacetValueType extends KFacet
{
	public static final String NAME = ":VALUE-TYPE";

	/**
	 * Returns null when the parent slot refuses the facet.
	 */
	public static KFacetValueType newFacet(KOntology ontology, KSlot parentSlot) {
		KFacetValueType f = new KFacetValueType(ontology, parentSlot);
		if (parentSlot.addFacet(f))
			return f;
		else return null;
	}

	public KFacetValueType(KOntology ontology, KSlot parentSlot)
	{
		super(NAME, ontology, new KObjectList(), null, parentSlot);
		m_facetType = FacetTypeMap.TFacetValueType;
		this.m_valueType.add(KOntology.DEFAULT_TYPE_CLASS);
	}

	/**
	 * The types are looked up in the default ontology only.
	 */
	protected KClass parseClass(String value) {
		return KOntology.defaultOntology.findClass(value, false);
	}
}
