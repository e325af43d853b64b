package edu.ou.kmi.apollo.editor.dialogs.facetvaluedialog;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
  * Renderer for redefining the visual appearance of property tables. 
  */
public class FacetValueTableRenderer
    extends DefaultTableCellRenderer {

    /** Redefines the behavior for the two columns
      * The first is object kind, the second is name
      */
    public Component getTableCellRendererComponent(
        final JTable table,
        final Object value,
        final boolean isSelected,
        final boolean hasFocus,
        final int row,
        final int column) {

        // The super call applies the selection and focus colours. Only the icon, text and tooltip
        // are changed afterwards.
        JLabel result = (JLabel) super.getTableCellRendererComponent(
            table,
            value,
            isSelected,
            hasFocus,
            row,
            column);

        if (column == 0) { // the first column
            if (value instanceof FacetValueTableEntry) {
                FacetValueTableEntry tableEntry =
                    (FacetValueTableEntry) value;
                result.setIcon(tableEntry.getIcon());
                fillLabel(
                    tableEntry.getType(),
                    result,
                    null);
            }
        } 
        else if (column == 1) { // the second column (name of obj.)
            // DefaultTableCellRenderer reuses one label for every cell, so the icon set for column
            // 0 must be cleared here.
            result.setIcon(null);
            // The cast expects the String from getValueAt; any other value type throws
            // ClassCastException.
            fillLabel(
                (String) value,
                result,
                null);
        }
        // any other columns in the future...
	else { 
            fillDefaultLabel(result,value);
        }

        return result;
    }

    /**
     * Fills the default label
     */
    private void fillDefaultLabel(
        final JLabel result,
        final Object value) {
        result.setIcon(null); // No icon
        result.setText(value != null ? value.toString() : null);
        result.setToolTipText(null);
    }

    /**
      * Fills the label with object type
      * Used for both slot types (class and instance).
      *
      * @param objectType The type of the object
      * @param result The label, which has to be filled
      * @param toolTipText The toolTipText
      */
    private void fillLabel(
        final String objectType,
        final JLabel result,
        final String toolTipText) {

        // Show type
        result.setText(objectType);

        // Passing null clears any tooltip left on the shared label by an earlier cell.
        result.setToolTipText(toolTipText);
    }






}
