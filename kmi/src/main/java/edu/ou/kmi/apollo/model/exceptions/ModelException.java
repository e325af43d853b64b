package edu.ou.kmi.apollo.model.exceptions;

/**
 * Base class of the errors of the ontology model.
 */
public class ModelException extends Exception {
	public ModelException(String msg) {
		super(msg);
	}
}
