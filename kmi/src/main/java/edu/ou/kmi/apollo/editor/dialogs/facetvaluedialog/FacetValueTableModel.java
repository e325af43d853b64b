package edu.ou.kmi.apollo.editor.dialogs.facetvaluedialog;

import edu.ou.kmi.apollo.editor.Editor;
import edu.ou.kmi.apollo.editor.tablemodel.GeneralTableModel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

/**
  * Model for the table in facet value Top dialog.
  * Model consists of two fields Type and Name.
  * Type - of the object (class or instance)
  * Name - The name... pretty obvious.
  */
public class FacetValueTableModel extends GeneralTableModel {

    /** Name to access the bundle for the field Type in table head. */
    private static String COLUMN_NAME_TYPE = "VALUE_TABLE_MODEL__TYPE";

    /** Name to access the bundle for the field Name in table head. */
    private static String COLUMN_NAME_NAME = "VALUE_TABLE_MODEL__NAME";

    /** Static class logger. */
    private static final Logger m_logger = Logger.getLogger(
      FacetValueTableModel.class.getName());

    /** Default table filter - empty. */
    public final static Set m_filter;
    // Built m_filter upon beging of the static constructor
    static {
        // The filter is empty, so no entries are filtered out. It is shared by every model
        // instance, so it is wrapped as unmodifiable to stop one model from changing another's
        // filter.
        Set emptySet = new HashSet();
        m_filter = Collections.unmodifiableSet(emptySet);
    }

    /** Default constructor */
    public FacetValueTableModel() {
        // Use default table filter.
        super(new FacetValueEntryFactory(), m_filter);
    }

    /**
     * This must match the cases handled in getValueAt, getColumnName and FacetValueTableRenderer.
     */
    public int getColumnCount() {
        return 2; // Only two columns... 
    }
    
    public Object getValueAt(final int rowIndex,
                             final int columnIndex) {
        // The cast relies on the rows coming from FacetValueEntryFactory.
        FacetValueTableEntry entry =
            (FacetValueTableEntry)data.get(rowIndex);
        switch (columnIndex) {
            case 0:
                // The whole entry is returned, not a string, so the renderer can take both the
                // icon and the type text from it.
                return entry; // Type icon and type are retrieved from entry
            case 1:
                return entry.getName(); // Name of the object is retrieved
            default:
                m_logger.severe(
                    "Unexpected columnIndex=" + columnIndex);
                return null;
        }
    }


   public String getColumnName(final int column) {
      switch (column) {
        case 0:
            return Editor.current_bundle.getString(COLUMN_NAME_TYPE);
        case 1:
            return Editor.current_bundle.getString(COLUMN_NAME_NAME);
        default:
            m_logger.severe(
              "Unexpected column=" + column);
            return null;
      }
    }





}
