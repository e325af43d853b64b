package edu.ou.kmi.apollo.model.exceptions;

/**
 * Thrown when a facet value is not one of the values the facet accepts.
 */
public class IncorrectValueException extends ModelException {
	public IncorrectValueException(String msg) {
		super(msg);
	}
}
