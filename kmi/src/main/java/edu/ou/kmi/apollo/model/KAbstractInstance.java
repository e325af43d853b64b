package edu.ou.kmi.apollo.model;

/**
 * A value that is an instance of a class: an instance, a class (an instance of the class "class")
 * or a primitive value (an instance of "string", "integer", ...).
 */
public interface KAbstractInstance {
	/**
	 * Get the class this value is an instance of.
	 */
	KClass getInstanceOf();

	/**
	 * Compare with another value of the same class.
	 */
	boolean equals(KAbstractInstance instance);
}
