package edu.ou.kmi.apollo.editor.tablemodel;

import javax.swing.table.TableModel;

/**
 * Filters the values to be shown in a GeneralFilteringTableModel model.
 */
public interface GenericTableModelFilter
{
    /**
     * row indexes baseModel; returning true means that row is displayed.
     */
    boolean shallBeDisplayed(final GeneralFilteringTableModel tableModel, final TableModel baseModel, final int row);
}
