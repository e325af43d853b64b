package edu.ou.kmi.apollo.model;

/**
 * KRule implements a rule of an ontology: a named frame with its documentation.
 */
public class KRule extends KFrame {
	/**
	 * Create a rule. You should use KOntology.createRule instead, which adds it to the ontology.
	 */
	public KRule(String name, KOntology ontology) {
		super(RULE, name, ontology);
		slots = new KObjectMap();
	}
}
