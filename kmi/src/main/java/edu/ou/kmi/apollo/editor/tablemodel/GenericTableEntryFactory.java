package edu.ou.kmi.apollo.editor.tablemodel;

import edu.ou.kmi.apollo.model.KFrame;

/**
 * Factory class for creating GenericTableEntry from KFrames.
 */
public interface GenericTableEntryFactory {
	/**
	 * GeneralTableModel calls this once for each frame it adds as a row.
	 */
	GenericTableEntry createTableEntry(KFrame frame);
}
