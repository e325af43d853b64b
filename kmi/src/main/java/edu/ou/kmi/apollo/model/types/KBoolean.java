package edu.ou.kmi.apollo.model.types;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;

/**
 * A boolean value, "true" or "false".
 */
public class KBoolean extends KPrimitiveType {
	public KBoolean(boolean value) {
		name = String.valueOf(value);
	}

	/**
	 * @throws ValueParsingException when the text is neither "true" nor "false" (in any case)
	 */
	public KBoolean(String value) throws ValueParsingException {
		String v = value == null ? "" : value.trim().toLowerCase();
		if (!v.equals("true") && !v.equals("false"))
			throw parsingError(value);
		name = v;
	}

	public KClass getInstanceOf() {
		return KOntology.DEFAULT_TYPE_BOOLEAN;
	}
}
