/*
 * Holds text as a primitive string value whose name is the text itself, typed as the default
 * string class.
 */
package edu.ou.kmi.apollo.model.types;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KOntology;

/**
 * A string value.
 */
public class KString extends KPrimitiveType {
	public KString(String value) {
		// Stored as given, untrimmed and unparsed, so unlike the other primitive types it never
		// throws.
		name = value;
	}

	public KClass getInstanceOf() {
		return KOntology.DEFAULT_TYPE_STRING;
	}
}
