package edu.ou.kmi.apollo.editor.tablemodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A view on a base table model that shows only the base rows every filter accepts. It follows the
 * changes of the base model.
 * 
 * @see GenericTableModelFilter
 */
public class GeneralFilteringTableModel extends AbstractTableModel implements TableModelListener
{
	private final TableModel baseModel;

	private final List filters = new ArrayList();

	/** Base row index (Integer) of each shown row */
	private final List rows = new ArrayList();

	public GeneralFilteringTableModel(TableModel baseModel)
	{
		this.baseModel = baseModel;
		baseModel.addTableModelListener(this);
		refilter();
	}

	/**
	 * Adds a filter; a row is shown only if all filters accept it.
	 */
	public void addFilter(GenericTableModelFilter filter)
	{
		filters.add(filter);
		refilter();
		fireTableDataChanged();
	}

	private void refilter()
	{
		rows.clear();
		for (int i = 0; i < baseModel.getRowCount(); i++) {
			boolean bShown = true;
			for (Iterator f = filters.iterator(); bShown && f.hasNext();)
				bShown = ((GenericTableModelFilter) f.next()).shallBeDisplayed(this, baseModel, i);
			if (bShown)
				rows.add(new Integer(i));
		}
	}

	public void tableChanged(TableModelEvent e)
	{
		refilter();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public int getColumnCount()
	{
		return baseModel.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return baseModel.getColumnName(column);
	}

	public Class getColumnClass(int column)
	{
		return baseModel.getColumnClass(column);
	}

	/**
	 * @param row row of this (filtered) model
	 */
	public Object getValueAt(int row, int column)
	{
		return baseModel.getValueAt(((Integer) rows.get(row)).intValue(), column);
	}
}
