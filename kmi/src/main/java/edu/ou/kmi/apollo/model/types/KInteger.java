package edu.ou.kmi.apollo.model.types;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;

/**
 * An integer value.
 */
public class KInteger extends KPrimitiveType {
	public KInteger(int value) {
		name = String.valueOf(value);
	}

	/**
	 * @throws ValueParsingException when the text is not a whole number
	 */
	public KInteger(String value) throws ValueParsingException {
		try {
			name = String.valueOf(Integer.parseInt(value.trim()));
		} catch (RuntimeException e) {
			throw parsingError(value);
		}
	}

	public KClass getInstanceOf() {
		return KOntology.DEFAULT_TYPE_INTEGER;
	}
}
