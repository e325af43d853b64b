package edu.ou.kmi.apollo.model;

/**
 * Listener of the changes of an ontology (see KOntology.addOntologyEventListener).
 */
public interface OntologyEventListener {
	void ontologyEdited(OntologyEvent event);
}
