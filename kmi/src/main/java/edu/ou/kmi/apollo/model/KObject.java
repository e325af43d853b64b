package edu.ou.kmi.apollo.model;

/**
 * KObject is the root of the model: every object of an ontology carries a name. Objects are shown
 * by their name and sorted by it, ignoring case as KObjectMap keys them.
 */
public class KObject implements Comparable {
	// Name of the object
	protected String name = null;

	public String getName() {
		return(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Objects are put straight into combo boxes and lists, so they show as their name.
	 */
	public String toString() {
		return(name);
	}

	public int compareTo(Object o) {
		return(String.valueOf(name).compareToIgnoreCase(String.valueOf(((KObject)o).getName())));
	}
}
