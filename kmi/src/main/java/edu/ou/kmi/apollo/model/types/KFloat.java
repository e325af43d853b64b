package edu.ou.kmi.apollo.model.types;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;

/**
 * A float value.
 */
public class KFloat extends KPrimitiveType {
	/**
	 * @throws ValueParsingException when the text is not a number
	 */
	public KFloat(String value) throws ValueParsingException {
		try {
			name = String.valueOf(Float.parseFloat(value.trim()));
		} catch (RuntimeException e) {
			throw parsingError(value);
		}
	}

	public KClass getInstanceOf() {
		return KOntology.DEFAULT_TYPE_FLOAT;
	}
}
