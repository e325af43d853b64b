package edu.ou.kmi.util;

/**
 * Checks the names that the user gives to ontologies and frames.
 */
public class StringChecker {

	private StringChecker() {
	}

	/**
	 * A valid name starts with a letter or '_' and goes on with letters, digits, '_' or '-'.
	 */
	public static boolean checkName(String name) {
		if (name == null || name.length() == 0)
			return false;
		char first = name.charAt(0);
		if (!Character.isLetter(first) && first != '_')
			return false;
		for (int i = 1; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '-')
				return false;
		}
		return true;
	}
}
