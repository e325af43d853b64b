/*
 * Keeps a table row only when the String in its column 1 matches the name of a frame in the slot's
 * ":VALUE" facet. The facet is re-read on every call, so the rows follow changes made to the slot
 * after this filter was built. If the facet has no value, every row is hidden.
 */
package edu.ou.kmi.apollo.editor.dialogs.facetvaluedialog;

import edu.ou.kmi.apollo.editor.tablemodel.GeneralFilteringTableModel;
import edu.ou.kmi.apollo.editor.tablemodel.GenericTableModelFilter;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KSlot;

import java.util.Iterator;

import javax.swing.table.TableModel;

/**
 * @see    GenericTableModelFilter
 * @see    GeneralFilteringTableModel
 */
public class AssignedFramesFilter implements GenericTableModelFilter {

    private final KFrame    m_frame;
    private KObjectList     m_data;

    public AssignedFramesFilter(KFrame frame) {
	m_frame = frame;
    }

    /**
     * m_frame must be a KSlot, or the cast throws ClassCastException. The search is a linear scan
     * that stops at the first name that matches; an empty list falls through to false.
     */
    public boolean shallBeDisplayed(GeneralFilteringTableModel source,
                                    TableModel in, int nRow) {
	///--- There is no installed instance
	m_data = ((KSlot)m_frame).getFacetValue(":VALUE");
	if (m_data == null)
	    return false;

        String strFrameName = (String) in.getValueAt(nRow, 1);
	
	///--- Go through the installed instances and compare names
        KFrame assignedFrame;
        for (Iterator iter = m_data.getIterator(); iter.hasNext(); ) {
            assignedFrame = (KFrame) iter.next ();
            if (assignedFrame.getName().equals(strFrameName)) {
                return true;
            }
        }

	return false;
    }

}
