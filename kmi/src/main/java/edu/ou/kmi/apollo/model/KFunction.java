package edu.ou.kmi.apollo.model;

/**
 * KFunction implements a function of an ontology: a named frame with its documentation.
 */
public class KFunction extends KFrame {
	/**
	 * Create a function. You should use KOntology.createFunction instead, which adds it to the ontology.
	 */
	public KFunction(String name, KOntology ontology) {
		super(FUNCTION, name, ontology);
		slots = new KObjectMap();
	}
}
