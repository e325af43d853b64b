package edu.ou.kmi.apollo.model;

/**
 * KAxiom implements a axiom of an ontology: a named frame with its documentation.
 */
public class KAxiom extends KFrame {
	/**
	 * Create a axiom. You should use KOntology.createAxiom instead, which adds it to the ontology.
	 */
	public KAxiom(String name, KOntology ontology) {
		super(AXIOM, name, ontology);
		slots = new KObjectMap();
	}
}
