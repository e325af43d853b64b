package edu.ou.kmi.apollo.model.types;

import edu.ou.kmi.apollo.model.KAbstractInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;
import edu.ou.kmi.util.Messages;

/**
 * A value of a primitive type (string, integer, float, boolean). Its name is the text of the value,
 * and it is an instance of the default class of its type.
 */
public abstract class KPrimitiveType extends KObject implements KAbstractInstance {

	/**
	 * Two primitive values are equal when they are of the same type and have the same text.
	 */
	public boolean equals(KAbstractInstance instance) {
		return instance != null && instance.getClass() == getClass()
			&& name.equals(((KPrimitiveType)instance).getName());
	}

	protected static ValueParsingException parsingError(String value) {
		return new ValueParsingException(Messages.getString("KFacet.Value___5") + value + Messages.getString("KFacet.__is_incorrect._6"));
	}
}
