package edu.ou.kmi.apollo.model;

/**
 * An inheritance mode: how a facet of a slot gets its value from the parent classes.
 */
public interface KInheritance {
	/**
	 * Names of the inheritance modes, as the :INHERITANCE facet holds them.
	 */
	String[] modes = { "supersede" };

	/**
	 * @return the facet's own value, else the value it inherits; never null
	 */
	KObjectList getResultFacetValue(KFacet facet);

	/**
	 * @return the value the facet inherits from the parent classes, ignoring its own value
	 */
	KObjectList getInheritedFacetValue(KFacet facet);

	/**
	 * @return the facet's own value, else the given inherited value
	 */
	KObjectList getResultFacetValue(KFacet facet, KObjectList inheritedValue);
}
