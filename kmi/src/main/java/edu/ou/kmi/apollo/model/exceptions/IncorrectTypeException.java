package edu.ou.kmi.apollo.model.exceptions;

/**
 * Thrown when a slot is given a value type that is not one of the slot types.
 */
public class IncorrectTypeException extends ModelException {
	public IncorrectTypeException(String msg) {
		super(msg);
	}
}
