package edu.ou.kmi.apollo.editor.dialogs.facetvaluedialog;

import edu.ou.kmi.apollo.editor.tablemodel.GenericTableEntry;
import edu.ou.kmi.apollo.editor.tablemodel.GenericTableEntryFactory;
import edu.ou.kmi.apollo.model.KFrame;

import java.util.logging.Logger;

/**
 * This class create new objects of FacetValueTableEntry
 * type.
 */
public class FacetValueEntryFactory
    implements GenericTableEntryFactory {

    //=======================================
    /**
     * Static class logger.
     */
    private static final Logger m_logger = Logger.getLogger(
        FacetValueEntryFactory.class.getName());

    //=======================================
    /** Empty constructor to show the defaul javadoc. */
    public FacetValueEntryFactory() {
    }

    //=======================================
    /**
     * Creates new tree table entry object.
     * Calls private method createFacetValueTableEntry(KFrame).
     *
     * @param frame primary frame of the entry.
     *
     * @return new tree table entry object.
     *
     * @exception NullPointerException
     *      if specified primary frame is null.
     */
    public GenericTableEntry createTableEntry(
        final KFrame frame) {

        // A null frame is logged before the throw, so the failure shows in the log even if a
        // caller swallows the exception; the entry constructor would otherwise fail on
        // frame.getType() with no message.
        if (frame == null) {
            String msg = "frame can't be null.";
            m_logger.severe(msg);
            throw new NullPointerException(msg);
        }
       // FacetValueTableModel casts every row to FacetValueTableEntry, so this factory must keep
       // returning that type.
       return createFacetValueTableEntry(frame);
    }

    /**
     * Creates new tree table entry object from specified primary frame.
     *
     * @param frame primary frame of the entry.
     *
     * @return new tree table entry object.
     */
    private FacetValueTableEntry createFacetValueTableEntry(
        final KFrame frame) {

        return new FacetValueTableEntry(frame);
    }
}
