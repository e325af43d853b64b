package edu.ou.kmi.util;

import java.io.File;

/**
 * The program's home folder and the Java version check.
 */
public class Environment {

	/** The home folder, always ending with a separator. */
	public static String home = null;

	private Environment() {
	}

	/**
	 * @param homeProperty name of the system property that names the home folder; without it the
	 *          home is the folder ".apollo" in the user's home
	 * @param javaVersion the lowest Java specification version the program runs on
	 */
	public static void init(String homeProperty, double javaVersion) {
		String strHome = System.getProperty(homeProperty);
		if (strHome == null || strHome.length() == 0)
			strHome = System.getProperty("user.home") + File.separator + ".apollo"; //$NON-NLS-1$ //$NON-NLS-2$
		if (!strHome.endsWith(File.separator))
			strHome += File.separator;
		home = strHome;
		String version = System.getProperty("java.specification.version"); //$NON-NLS-1$
		if (Double.parseDouble(version) < javaVersion)
			System.err.println("Java " + javaVersion + " or newer is needed, this is " + version); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
