package edu.ou.kmi.util;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the images from the class path.
 */
public class IconLoader {

	private IconLoader() {
	}

	/**
	 * @param path the image's path on the class path, e.g. "images/new.gif"
	 * @return the image, or null when there is none
	 */
	public static ImageIcon getIcon(String path) {
		URL url = IconLoader.class.getClassLoader().getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
