package edu.ou.kmi.apollo.model.exceptions;

/**
 * Thrown when a value cannot be added to a facet.
 */
public class FacetValueException extends ModelException {
	public FacetValueException(String msg) {
		super(msg);
	}
}
