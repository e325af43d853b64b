/*
 * Stand-in for the outside helper library's FileExtensionFilter, which no package registry serves.
 * A small working replacement written from its callers: a file chooser filter for one extension.
 */
package edu.ctu.gl.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileExtensionFilter extends FileFilter {

    private String mask;
    private String description;

    /**
     * @param mask the extension with its dot, e.g. ".Apollo"
     * @param description the text shown in the file chooser
     */
    public FileExtensionFilter(String mask, String description) {
        this.mask = mask;
        this.description = description;
    }

    /** Accepts directories and files whose names end with the mask. */
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().endsWith(mask);
    }

    public String getDescription() {
        return description;
    }

    public String getMask() {
        return mask;
    }
}
