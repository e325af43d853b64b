package edu.ou.kmi.apollo.model.exceptions;

/**
 * Thrown when a text cannot be read as a value of a primitive type.
 */
public class ValueParsingException extends ModelException {
	public ValueParsingException(String msg) {
		super(msg);
	}
}
