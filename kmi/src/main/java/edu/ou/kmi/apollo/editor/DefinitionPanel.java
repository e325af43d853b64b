package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.facets.FacetTypeMap;
import edu.ou.kmi.apollo.model.facets.KFacetAlias;
import edu.ou.kmi.apollo.model.facets.KFacetCardinality;
import edu.ou.kmi.apollo.model.facets.KFacetConflict;
import edu.ou.kmi.apollo.model.facets.KFacetDefaultValue;
import edu.ou.kmi.apollo.model.facets.KFacetDocumentation;
import edu.ou.kmi.apollo.model.facets.KFacetInheritance;
import edu.ou.kmi.apollo.model.facets.KFacetIsDefined;
import edu.ou.kmi.apollo.model.facets.KFacetIsInherited;
import edu.ou.kmi.apollo.model.facets.KFacetIsOwn;
import edu.ou.kmi.apollo.model.facets.KFacetIsReadOnly;
import edu.ou.kmi.apollo.model.facets.KFacetIsRedefined;
import edu.ou.kmi.apollo.model.facets.KFacetIsShared;
import edu.ou.kmi.apollo.model.facets.KFacetMaxCardinality;
import edu.ou.kmi.apollo.model.facets.KFacetMemberOf;
import edu.ou.kmi.apollo.model.facets.KFacetMinCardinality;
import edu.ou.kmi.apollo.model.facets.KFacetStatus;
import edu.ou.kmi.apollo.model.facets.KFacetValue;
import edu.ou.kmi.apollo.model.facets.KFacetValueClass;
import edu.ou.kmi.apollo.model.facets.KFacetValueType;
import edu.ou.kmi.util.Messages;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * The definition table of a class or an instance: one row per slot, with the slot name and one
 * column per facet shown. It shows the focused frame, or in a DefinitionDialog the frame given to
 * showFrame. Choosing a row selects that slot.
 */
public class DefinitionPanel extends GUIView
{
	/** Names of the facets shown as columns, in this order */
	static final String[] FACETS_SHOWN = { KFacetValueType.NAME, KFacetValueClass.NAME,
			KFacetValue.NAME, KFacetDefaultValue.NAME, KFacetMinCardinality.NAME,
			KFacetMaxCardinality.NAME, KFacetInheritance.NAME, KFacetDocumentation.NAME };

	/** Draws every cell of the table */
	FacetCellRenderer renFacets = new FacetCellRenderer();

	FacetsTableModel model = new FacetsTableModel();

	JTable tblFacets;

	/** One editor of each mode, chosen per cell by editorFor */
	FacetValueCellEditor edtText, edtCombo, edtDialog;

	/** The frame whose slots are shown */
	KFrame frameShown = null;

	/** Text of the cell when its editing started, and the event that started it */
	private Object editingStart = null;
	private EventObject editingEvent = null;

	/**
	 * @param parentView the focus view, or null in a DefinitionDialog
	 */
	public DefinitionPanel(GUIView parentView)
	{
		super(parentView, "DefinitionPanel", Messages.getString("DefinitionPanel.Definition_1")); //$NON-NLS-1$ //$NON-NLS-2$
		edtText = new FacetValueCellEditor(this, FacetValueCellEditor.TEXTFIELD);
		edtCombo = new FacetValueCellEditor(this, FacetValueCellEditor.COMBO);
		edtDialog = new FacetValueCellEditor(this, FacetValueCellEditor.DIALOG);
		tblFacets = new JTable(model) {
			public boolean editCellAt(int row, int column, EventObject e)
			{
				editingEvent = e;
				boolean bEditing = super.editCellAt(row, column, e);
				// The dialog editor has done its work while it was being prepared: its text field
				// only shows the value, so editing ends as soon as this event is handled.
				if (bEditing && getCellEditor() == edtDialog)
					SwingUtilities.invokeLater(new Runnable() {
						public void run()
						{
							if (tblFacets.getCellEditor() == edtDialog)
								edtDialog.stopCellEditing();
						}
					});
				return bEditing;
			}

			public TableCellEditor getCellEditor(int row, int column)
			{
				editingStart = model.getValueAt(row, column);
				KSlot slot = (KSlot) model.slots.get(row);
				TableCellEditor editor = editorFor(slot, slot.getFacet(model.getColumnName(column)));
				// A click on the A button drawn in a value cell goes to the text editor's A button.
				if (editor == edtDialog && editingEvent instanceof MouseEvent
						&& onAnonymousButton(row, column, ((MouseEvent) editingEvent).getPoint()))
					editor = edtText;
				return editor;
			}
		};
		tblFacets.setDefaultRenderer(Object.class, renFacets);
		// The slot names are drawn plain, so that the selected slot shows.
		tblFacets.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer());
		tblFacets.setRowHeight(20);
		tblFacets.setFont(fontPlain);
		tblFacets.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The renderer and the editors find the facet by the model's column name at the view's
		// column index, so the columns keep their order.
		tblFacets.getTableHeader().setReorderingAllowed(false);
		tblFacets.getColumnModel().getColumn(0).setPreferredWidth(110);
		for (int i = 1; i < model.getColumnCount(); i++)
			tblFacets.getColumnModel().getColumn(i).setPreferredWidth(100);
		tblFacets.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblFacets.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e)
			{
				if (e.getValueIsAdjusting())
					return;
				int row = tblFacets.getSelectedRow();
				KSlot slot = (row >= 0 && row < model.slots.size()) ? (KSlot) model.slots.get(row) : null;
				if (slot != selectedSlot) {
					selectedSlot = slot;
					notifyApolloEventListeners(new ApolloEvent(DefinitionPanel.this, slot, 1));
				}
			}
		});
		setLayout(new BorderLayout());
		add(new JScrollPane(tblFacets), BorderLayout.CENTER);
		setTexts();
	}

	/**
	 * Texts of the new language: the facet classes read their short names again, and the columns
	 * are headed by them (the facets that have none, by their names).
	 */
	void setTexts()
	{
		KFacetAlias.updateShortName();
		KFacetCardinality.updateShortName();
		KFacetConflict.updateShortName();
		KFacetDefaultValue.updateShortName();
		KFacetDocumentation.updateShortName();
		KFacetInheritance.updateShortName();
		KFacetIsDefined.updateShortName();
		KFacetIsInherited.updateShortName();
		KFacetIsOwn.updateShortName();
		KFacetIsReadOnly.updateShortName();
		KFacetIsRedefined.updateShortName();
		KFacetIsShared.updateShortName();
		KFacetMaxCardinality.updateShortName();
		KFacetMemberOf.updateShortName();
		KFacetMinCardinality.updateShortName();
		KFacetStatus.updateShortName();
		String[] headers = { model.getColumnName(0), KFacetValueType.NAME, KFacetValueClass.NAME,
				KFacetValue.NAME, KFacetDefaultValue.SHORT_NAME, KFacetMinCardinality.SHORT_NAME,
				KFacetMaxCardinality.SHORT_NAME, KFacetInheritance.SHORT_NAME, KFacetDocumentation.SHORT_NAME };
		for (int i = 0; i < headers.length; i++)
			tblFacets.getColumnModel().getColumn(i).setHeaderValue(headers[i]);
		tblFacets.getTableHeader().repaint();
	}

	/**
	 * The editor of a cell: a combo for the value type, the value class and the inheritance, the
	 * dialog (or input prompt) for the value of a default type, a text field for the rest.
	 */
	FacetValueCellEditor editorFor(KSlot slot, KFacet facet)
	{
		switch (facet.getFacetType()) {
		case FacetTypeMap.TFacetValueType:
		case FacetTypeMap.TFacetValueClass:
		case FacetTypeMap.TFacetInheritance:
			return edtCombo;
		case FacetTypeMap.TFacetValue:
			KClass type = slot.getValueType();
			if (type != null && type.getOntology() == KOntology.defaultOntology)
				return edtDialog;
		}
		return edtText;
	}

	/** Is the point on the A button that the renderer draws in that cell */
	boolean onAnonymousButton(int row, int column, Point p)
	{
		tblFacets.prepareRenderer(renFacets, row, column);
		Rectangle r = tblFacets.getCellRect(row, column, false);
		return renFacets.btnAnonymous.isVisible()
				&& p.x >= r.x + r.width - renFacets.btnAnonymous.getPreferredSize().width;
	}

	/**
	 * Shows the slots of the frame; only classes and instances have a definition.
	 */
	void showFrame(KFrame frame)
	{
		frameShown = frame;
		reload();
	}

	/** Reads the slots of the shown frame again, keeping the selected slot. */
	void reload()
	{
		if (tblFacets.isEditing())
			tblFacets.removeEditor();
		KSlot keep = selectedSlot;
		model.slots = new KObjectList();
		if (frameShown != null && frameShown.getSlots() != null
				&& (frameShown.getType() == KFrame.CLASS || frameShown.getType() == KFrame.INSTANCE))
			model.slots = frameShown.getSlots().createList();
		model.fireTableDataChanged();
		for (int i = 0; i < model.slots.size(); i++)
			if (model.slots.get(i) == keep)
				tblFacets.setRowSelectionInterval(i, i);
	}

	protected void updateFocusedFrame()
	{
		showFrame(focusedFrame);
	}

	/**
	 * The focused ontology was edited: its frames may have changed. While a cell is edited (its
	 * editor may have opened a dialog that edits the ontology), the values are only redrawn.
	 */
	protected void updateFocusedOntology()
	{
		if (tblFacets.isEditing())
			tblFacets.repaint();
		else
			reload();
	}

	/**
	 * @return the value of the facet, else the one it inherits through the ontology's inheritance
	 *         (some facets give only their own value)
	 */
	static KObjectList resultValue(KFacet facet)
	{
		KObjectList value = facet.getValue();
		if (value == null || value.size() == 0)
			value = facet.getParentSlot().getOntology().getInheritance().getResultFacetValue(facet);
		return value;
	}

	/**
	 * @return the text of a value: a frame's name, or the primitive value
	 */
	public static String ValueToString(KObject value)
	{
		if (value == null)
			return ""; //$NON-NLS-1$
		return value instanceof KFrame ? value.getName() : value.toString();
	}

	/**
	 * @return the texts of the values separated by ", ", as the facets read them back
	 */
	public static String ValuesToString(KObjectList values)
	{
		StringBuffer str = new StringBuffer();
		if (values != null)
			for (Iterator i = values.getIterator(); i.hasNext();) {
				str.append(ValueToString((KObject) i.next()));
				if (i.hasNext())
					str.append(", "); //$NON-NLS-1$
			}
		return str.toString();
	}

	public EditorAction[] getToolBarActions()
	{
		return new EditorAction[0];
	}

	public EditorAction[] getMenuActions()
	{
		return new EditorAction[0];
	}

	/**
	 * The slots of the shown frame (rows) and their facets (columns, named by the facet's name).
	 */
	public class FacetsTableModel extends AbstractTableModel
	{
		/** The slots, one a row */
		KObjectList slots = new KObjectList();

		public int getRowCount()
		{
			return slots.size();
		}

		public int getColumnCount()
		{
			return FACETS_SHOWN.length + 1;
		}

		public String getColumnName(int column)
		{
			return column == 0 ? Messages.getString("DefinitionPanel.Slot_2") : FACETS_SHOWN[column - 1]; //$NON-NLS-1$
		}

		public Object getValueAt(int row, int column)
		{
			KSlot slot = (KSlot) slots.get(row);
			if (column == 0)
				return slot.getName();
			KFacet facet = slot.getFacet(getColumnName(column));
			return facet == null ? "" : ValuesToString(resultValue(facet)); //$NON-NLS-1$
		}

		public boolean isCellEditable(int row, int column)
		{
			if (column == 0 || frameShown == null || !frameShown.getOntology().isEditable())
				return false;
			KFacet facet = ((KSlot) slots.get(row)).getFacet(getColumnName(column));
			return facet != null && !facet.isReadOnly();
		}

		/**
		 * Writes the text of an edited cell to the facet. The dialog editor has written the model
		 * itself, so only the change is told.
		 */
		public void setValueAt(Object value, int row, int column)
		{
			KSlot slot = (KSlot) slots.get(row);
			KFacet facet = slot.getFacet(getColumnName(column));
			if (facet == null || value == null)
				return;
			if (tblFacets.getCellEditor() == edtDialog) {
				if (!value.equals(editingStart))
					changed();
				else
					fireTableRowsUpdated(row, row);
				return;
			}
			if (value.equals(getValueAt(row, column)))
				return;
			try {
				facet.setValue(value.toString());
			} catch (Exception e) {
				JOptionPane.showMessageDialog(getFrame(), e.getMessage(),
						Messages.getString("DefinitionPanel.Error_3"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return;
			}
			changed();
		}

		/** Marks the ontology changed and shows the new values. */
		private void changed()
		{
			frameShown.getOntology().fireOntologyChanged(6);
			fireTableRowsUpdated(0, getRowCount() - 1);
		}
	}
}
