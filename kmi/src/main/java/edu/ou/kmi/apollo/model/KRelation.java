package edu.ou.kmi.apollo.model;

/**
 * KRelation implements a relation of an ontology: a named frame with its documentation.
 */
public class KRelation extends KFrame {
	/**
	 * Create a relation. You should use KOntology.createRelation instead, which adds it to the ontology.
	 */
	public KRelation(String name, KOntology ontology) {
		super(RELATION, name, ontology);
		slots = new KObjectMap();
	}
}
