/*
 * Counterpart of the assigned-frames filter: a row stays visible unless looking up its column-1
 * name in the slot's ":VALUE" facet finds a frame. When the facet has no value, every row shows.
 */
package edu.ou.kmi.apollo.editor.dialogs.facetvaluedialog;

import edu.ou.kmi.apollo.editor.tablemodel.GeneralFilteringTableModel;
import edu.ou.kmi.apollo.editor.tablemodel.GenericTableModelFilter;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KSlot;

import javax.swing.table.TableModel;

/** 
 * @see    GenericTableModelFilter
 * @see    GeneralFilteringTableModel
 */
public class AvailableFramesFilter implements GenericTableModelFilter {

    private final KFrame    m_frame;
    private KObjectList     m_data;
    
    public AvailableFramesFilter (KFrame frame) {
	m_frame = frame;
    }

    public boolean shallBeDisplayed(GeneralFilteringTableModel source,
                                    TableModel in, int nRow) {
	String strFrameName = (String) in.getValueAt(nRow, 1);

        // m_frame must be a KSlot, or this cast throws ClassCastException; the facet is fetched
        // anew for each row.
        KSlot kslot = (KSlot) m_frame;
	KObjectList data = kslot.getFacetValue(":VALUE");
	if (data == null)
	    return true;

        KFrame assignedFrame;
        // A null result from find means the frame is not yet assigned, so the row stays visible.
        assignedFrame = (KFrame) data.find (strFrameName);
        if (assignedFrame == null)
            return true;

	return false;
    }
}
