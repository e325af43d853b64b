package edu.ou.kmi.apollo.model;

/**
 * Event sent to the OntologyEventListeners of an ontology. Types: 0 frame created, 1 frame deleted,
 * 3 frame renamed, 4 super-ontology added or removed, 6 frame changed, 7 ontology unloaded.
 */
public class OntologyEvent {
	protected KOntology ontology;
	protected int type;

	public OntologyEvent(KOntology ontology, int type) {
		this.ontology = ontology;
		this.type = type;
	}

	public int getType() {
		return(type);
	}

	public KOntology getOntology() {
		return(ontology);
	}
}
