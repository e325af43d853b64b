package edu.ou.kmi.apollo.model;

/**
 * KProcedure implements a procedure of an ontology: a named frame with its documentation.
 */
public class KProcedure extends KFrame {
	/**
	 * Create a procedure. You should use KOntology.createProcedure instead, which adds it to the ontology.
	 */
	public KProcedure(String name, KOntology ontology) {
		super(PROCEDURE, name, ontology);
		slots = new KObjectMap();
	}
}
