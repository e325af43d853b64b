package edu.ou.kmi.apollo.editor.fileFilters;

import edu.ou.kmi.apollo.core.RepositoryClient;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for repository files.
 */
public class RepositoryFileFilter extends FileFilter {
	/**
	 * Public constructor.
	 */
	public RepositoryFileFilter() {
		super();
	}

	/**
	 * Determines if this file is a repository file or a directory.
	 * @param f the file to be tested.
	 * @return true if this is an existing repository file or directory; false otherwise.
	 */
	public boolean accept(File f) {
		// Null or missing files are rejected. Directories pass whatever their name, so the chooser
		// can browse into them. The extension match is case-sensitive.
		return f != null && f.exists() && (f.isDirectory() || f.getName().endsWith(RepositoryClient.REPOSITORY_EXT));
	}

	/**
	 * Gets the description of the file type.
	 * @return the description of the file type.
	 */
	public String getDescription() {
		return RepositoryClient.REPOSITORY_EXT_DESC;
	}
}
