/*
 * Creates the :VALUE-CLASS facet and attaches it to its slot; KSlot.setValueClass stores at most
 * one class in it.
 */
package edu.ou.kmi.apollo.model.facets;

import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;

/**
 * A :VALUE-CLASS facet: the classes the values of the slot must belong to.
 */
public class KFacetValueClass extends KFacet
{
	public static final String NAME = ":VALUE-CLASS";

	public static KFacetValueClass newFacet(KOntology ontology, KSlot parentSlot) {
		KFacetValueClass f = new KFacetValueClass(ontology, parentSlot);
		// When the slot already holds a facet of this name, addFacet fails, the slot keeps its
		// first facet and null is returned.
		if (parentSlot.addFacet(f))
			return f;
		else return null;
	}

	public KFacetValueClass(KOntology ontology, KSlot parentSlot)
	{
		super(NAME, ontology, new KObjectList(), null, parentSlot);
		m_facetType = FacetTypeMap.TFacetValueClass;
		// Values of this facet are typed as the default class type, so it holds classes rather
		// than values of the slot's own type.
		this.m_valueType.add(KOntology.DEFAULT_TYPE_CLASS);
	}
}
