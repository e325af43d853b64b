package edu.ou.kmi.apollo.editor.tablemodel;

import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.OntologyEvent;
import edu.ou.kmi.apollo.model.OntologyEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table model for the general KFrames.
 */
public abstract class GeneralTableModel extends AbstractTableModel
{
	private static Logger logger = Logger.getLogger(GeneralTableModel.class.getName());

	protected final List data = new ArrayList();

	private final GenericTableEntryFactory genericTableEntryFactory;

	/**
	 * Names in this set are hidden. A frame whose name is in it never becomes a row.
	 */
	private final Set filter;
	private final DataChangedListener observer = new DataChangedListener();

	/**
	 * Public constructor.
	 * @param factory entry factory.
	 * @param type the Proton type.
	 */
	public GeneralTableModel(final GenericTableEntryFactory factory, final String type){
		// With a single type, only frames with exactly that name are left out.
		this(factory, Collections.singleton(type));
	}

	/**
	 * Public constructor.
	 * @param factory entry factory.
	 * @param filter the filter.
	 */
	public GeneralTableModel(final GenericTableEntryFactory factory, final Set filter) {
		this.genericTableEntryFactory = factory;
		this.filter = filter;
	}

	/**
	 * Initializes the model with external data.
	 * @param valueList all instances of the class being handled by the model.
	 */
	public void init(final KObjectList valueList)
	{
		// Clearing here fires no event, so listeners get one data-changed notification after the
		// refill.
		clearData();
		fillFilteredData(valueList);
		fireTableDataChanged();
		logger.fine("Mission TableModel is initialized.");
	}

	/**
	 * Rebuilds the model with external data.
	 * @param valueList all instances of the class being handled by the model.
	 */
	public void update(final KObjectList valueList) {
		// uninit fires its own event, so listeners first see an empty table and then the refilled
		// one.
		uninit();
		fillFilteredData(valueList);
		fireTableDataChanged();
		logger.fine("Mission TableModel is initialized.");
	}

	private void clearData()
	{
		data.clear();
	}

	/**
	 * Completely removes all data from the model.
	 */
	public void uninit()
	{
		clearData();
		fireTableDataChanged();
	}

	protected void fillFilteredData(final KObjectList dataList) {
		// A null list leaves the model empty, because callers have already cleared it.
		if (dataList == null)
			return;

		for (final Iterator iterator = dataList.getIterator(); iterator.hasNext();){
			final KFrame frame = (KFrame) iterator.next();
			// Rows keep the iteration order of the list, minus the filtered names.
			if (!filter.contains(frame.getName()))
				addRow(frame);
		}
	}

	private void addRow(final KFrame frame)
	{
		addRow(genericTableEntryFactory.createTableEntry(frame));
	}

	private void addRow(GenericTableEntry entry)
	{
		data.add(entry);
	}

	/**
	 * Gets the KFrame for the given row.
	 * @param row the select row.
	 * @return the KFrame of the entry at the given row.
	 */
	public KFrame getKFrame(final int row) {
		// An index outside 0 to getRowCount()-1 makes ArrayList.get throw
		// IndexOutOfBoundsException.
		return ((GenericTableEntry) data.get(row)).getKFrame();
	}

	private void fillUnfilteredData(final KObjectList valueList)
	{
		for (final Iterator iterator = valueList.getIterator(); iterator.hasNext(); )
		{
			final KFrame frame = (KFrame) iterator.next();
			addRow(frame);
		}
	}

	public int getRowCount()
	{
		// Called off the event dispatch thread, this only logs a warning and still returns the
		// size.
		if (logger.isLoggable(Level.WARNING) && !SwingUtilities.isEventDispatchThread())
		{
			logger.warning("Calling from unsafe thread");
			new Throwable("Calling from unsafe thread");
		}

		return data.size();
	}

	private class DataChangedListener implements OntologyEventListener
	{
		public void ontologyEdited(OntologyEvent e)
		{
		}
	}
}
