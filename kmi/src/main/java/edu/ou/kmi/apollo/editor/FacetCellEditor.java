package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInheritance;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.facets.FacetTypeMap;
import edu.ou.kmi.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 *
 * Cell editor for the facets table
 *
 */

public class FacetCellEditor extends JComponent
			     implements TableCellEditor, ActionListener, ItemListener {

    //Here to score if this cell accepts a text value
    //(TEXTFIELD), a combo or a checkbox
    public static final int TEXTFIELD = 1;
    public static final int COMBO = 2;
    public static final int CHECKBOX = 3;

    //This cell (editor) mode.
    int mode = 0;

    //Textfield, combo or checkbox, depending on the mode
    JTextField txtValue = null;
    JComboBox cmbValue = null;
    JCheckBox chbValue = null;

    //Auxiliary panel to place other controls ('A' and 'R' controls
    //or a 'dummy' slider, for example)
    JPanel pnlAux2 = null;

    //Buttons to "call" an anonymous widow, the result widow or
    //a dialog in order to enter facet values
    JButton btnAnonymous = null;
    JButton btnResult = null;
    JButton btnEllipsis = null;

    //Listeners
    protected transient Vector listeners = new Vector();

    //Original values stored for undo the editing small session editing
    //only, if necessary
    protected transient String originalValue = "";
    protected transient int originalIndex = 0;

    //Facet being edited
    KSlot slot = null;
    KFacet facet = null;

    //Access to the environment
    DefinitionPanel defPanel = null;

    /**
     * The mode fixed here decides which one of txtValue, cmbValue or chbValue is created. The
     * other two stay null, and so do the buttons outside text mode.
     */
    FacetCellEditor (DefinitionPanel panel, int mode) {
	super();

	defPanel = panel;

	setLayout(new BorderLayout());

	this.mode = mode;
	if (mode == TEXTFIELD) {

	    txtValue = new JTextField("");
	    add(txtValue, BorderLayout.CENTER);

	    pnlAux2 = new JPanel(new BorderLayout());
	    btnAnonymous = new JButton(Messages.getString("FacetCellEditor.A_3")); //$NON-NLS-1$
	    btnAnonymous.setMargin(new Insets(0, 0, 0, 0));
	    // Width is the font size plus 4 pixels, so a 12-point font gives a 16-pixel button.
	    btnAnonymous.setPreferredSize(new Dimension(btnAnonymous.getFont().getSize() + 4, btnAnonymous.getHeight()));
	    pnlAux2.add(btnAnonymous, BorderLayout.WEST);

	    btnResult = new JButton(Messages.getString("FacetCellEditor.R_4")); //$NON-NLS-1$
	    btnResult.setMargin(new Insets(0, 0, 0, 0));
	    btnResult.setPreferredSize(new Dimension(btnResult.getFont().getSize() + 4, btnResult.getHeight()));
	    pnlAux2.add(btnResult, BorderLayout.EAST);

	    btnEllipsis = new JButton("..."); //$NON-NLS-1$
	    btnEllipsis.setMargin(new Insets(0, 0, 0, 0));
	    btnEllipsis.setPreferredSize(new Dimension(btnEllipsis.getFont().getSize() + 4, btnEllipsis.getHeight()));
	    pnlAux2.add(btnEllipsis, BorderLayout.CENTER);

	    btnAnonymous.addActionListener(this);
	    btnResult.addActionListener(this);
	    btnEllipsis.addActionListener(this);

	    add(pnlAux2, BorderLayout.EAST);

	} else if (mode == COMBO) {

	    cmbValue = new JComboBox();
	    cmbValue.setBackground(Color.white);
	    cmbValue.setFont(GUIView.fontPlainSmall);
	    add(cmbValue, BorderLayout.CENTER);

	} else if (mode == CHECKBOX) {

	    chbValue = new JCheckBox();
	    chbValue.setBackground(Color.white);
	    add(chbValue, BorderLayout.CENTER);

	}
    }

    public void actionPerformed(ActionEvent e) {
	Object c = e.getSource();

	if (c == btnAnonymous) {

	   // Disabled while the definition dialog runs, so a second click cannot open another one.
	   btnAnonymous.setEnabled(false);

		   //Edit an anonymous value
		   KObjectList value = null;
	       // An existing anonymous value is passed in for editing. A non-anonymous one only
	       // triggers a warning, and value stays null so the dialog starts empty.
	       if (facet.getName().equals(":VALUE")) { //$NON-NLS-1$
		       if (slot.getValue() != null) {

		           if (slot.isValueAnonymous(false))
				   value = slot.getValue();
		           else
				JOptionPane.showMessageDialog(defPanel.getFrame(),
							      Messages
							      .getString("FacetCellEditor.Former_non-anonymous_value_of_the_slot___7") //$NON-NLS-1$
							      + slot.getName()
							      + Messages
							      .getString("FacetCellEditor.__nwill_be_overwritten_by_the_new_value._8"), //$NON-NLS-1$
							      Messages
							      .getString("FacetCellEditor.Warning_Message_9"), //$NON-NLS-1$
							      JOptionPane.WARNING_MESSAGE);
		       }
	       } else if (facet.getName().equals(":DEFAULT-VALUE")) { //$NON-NLS-1$
		   if (slot.getFacetValue(":DEFAULT-VALUE") != null) { //$NON-NLS-1$

		       if (slot.isValueAnonymous(true))
			   value = slot.getFacetValue(":DEFAULT-VALUE"); //$NON-NLS-1$
		       else
			   JOptionPane.showMessageDialog(defPanel.getFrame(),
							 Messages
							 .getString("FacetCellEditor.Former_non-anonymous__default_value_of_the_slot___10") //$NON-NLS-1$
							 + slot.getName()
							 + Messages
							 .getString("FacetCellEditor.__nwill_be_overwritten_by_the_new_value._11"), //$NON-NLS-1$
							 Messages
							 .getString("FacetCellEditor.Warning_Message_12"), //$NON-NLS-1$
							 JOptionPane.WARNING_MESSAGE);
		   }
	       }

		   // bAccepted and newValues are read straight after construction, so the dialog must
		   // finish its interaction inside the constructor.
		   DefinitionDialog dlg = new DefinitionDialog(defPanel.getFrame(), DefinitionPanel.currentOntology, slot, value);
		   if (dlg.bAccepted) {
		       txtValue.setText(dlg.newValues.toString());
		       stopCellEditing();
		   } else {
		       cancelCellEditing();
		       // Even on cancel, the instances the dialog produced get their references updated
		       // and the facets table is redrawn.
		       for (Iterator i = dlg.newValues.getIterator(); i.hasNext();) {
			   KInstance in = (KInstance)i.next();
			   in.updateReferences();
		       }
		       defPanel.renFacets.repaint();
		       defPanel.renFacets.revalidate();
		   }


	   btnAnonymous.setEnabled(true);

	} else if (c == btnResult) {

	   btnResult.setEnabled(false);
	   // Cancelling first restores the cell's original text before the result dialog opens.
	   fireEditingCanceled();
	   new ResultValueDialog(defPanel.getFrame(), slot, facet);
	   btnResult.setEnabled(true);

	} else if (c == btnEllipsis) {

	    //No action for the ellipsis button

	}
    }

    public void itemStateChanged(ItemEvent e) {

	// Only SELECTED commits, which ignores the DESELECTED event that comes with each combo change,
	// so one change commits once.
	if (e.getStateChange() == ItemEvent.SELECTED)
	    fireEditingStopped();

    }

    public Component getTableCellEditorComponent(JTable table,
						 Object value,
						 boolean isSelected,
						 int row,
						 int col) {

	//We obtain the *slot* being edited from the underlying table model.
	//From the slot and the column index, the facet is obtained
	slot = (KSlot)((DefinitionPanel.FacetsTableModel)table.getModel()).slots.get(row);
	facet = slot.getFacet(table.getModel().getColumnName(col));

	//Init the cell editor depending on the mode
	if (mode == TEXTFIELD) {

	    // Only these three facets hold values, so only they can get the anonymous button.
	    boolean bEditingValue = (facet.getName().equals(":VALUE")
					      || facet.getName().equals(":DEFAULT-VALUE") //$NON-NLS-1$ //$NON-NLS-2$
					      || facet.getName().equals(":VALUE-CLASS")); //$NON-NLS-1$

	    btnResult.setVisible(false);
	    // Anonymous editing is offered only when the slot's value type belongs to an ontology
	    // other than the default one.
	    btnAnonymous.setVisible((bEditingValue & slot.getValueType().getOntology() != KOntology.defaultOntology));
	    btnEllipsis.setVisible(false);
	    txtValue.setEnabled(true);

	    // The argument selects the default value (true) or the value (false). The field is
	    // disabled when that value is anonymous and must go through the A button.
	    if (bEditingValue)
		txtValue.setEnabled(!slot.isValueAnonymous
				    (facet.getName().equals(":DEFAULT-VALUE"))); //$NON-NLS-1$

	    if (value != null) {
		txtValue.setText((String)value);
		table.setRowSelectionInterval(row, row);
		table.setColumnSelectionInterval(col, col);

		//Save the original value, for the current editing small session,
		//in case we need to undo it
		originalValue = txtValue.getText();
	    } else {
		txtValue.setText("");
		originalValue = "";
	    }

	} else if (mode == COMBO) {

	    // The listener is removed while the combo is refilled and preselected, so no stop events
	    // fire. The value type, value class and inheritance cases add it back.
	    cmbValue.removeItemListener(this);
	    cmbValue.removeAllItems();

	    //Config the combo depending on the facet & the content
	    switch (facet.getFacetType()) {

	    case FacetTypeMap.TFacetValueType:

		for (Iterator i = slot.getOntology().getAvailableSlotTypes().iterator(); i.hasNext();)
		    cmbValue.addItem(i.next());

		for (int i = 0; i < cmbValue.getItemCount(); i++) {
		    if (cmbValue.getItemAt(i).equals(slot.getValueType())) {
			cmbValue.setSelectedIndex(i);

			//Save the original value, for the current editing small session,
			//in case we need to undo it
			originalIndex = i;

			break;
		    }
		}

		cmbValue.addItemListener(this);
		break;

	    case FacetTypeMap.TFacetValueClass:

		for (Iterator i = slot.getOntology().getAllVisibleClasses().getIterator(); i.hasNext();)
		    cmbValue.addItem(i.next());

		// If no class matches the value class, the cell value is appended once at the end and
		// checked on the next pass. With 3 classes and no match, it becomes item 3 at i = 2 and is
		// compared at i = 3.
		boolean bEnd = false;

		for (int i = 0; i < cmbValue.getItemCount(); i++) {
		    KObjectList valueClass = slot.getValueClass();
		    if (cmbValue.getItemAt(i).toString().equals(valueClass.toString())) {
			cmbValue.setSelectedIndex(i);

			//Save the original value, for the current editing small session,
			//in case we need to undo it
			originalIndex = i;

			break;
		    } else
		    if (!bEnd && i == cmbValue.getItemCount() - 1) {
			cmbValue.addItem(value);
			bEnd = true;
		    }
		}

		cmbValue.addItemListener(this);
		break;

	    case FacetTypeMap.TFacetValue:

		for (Iterator i = facet.getPossibleValues().getIterator(); i.hasNext();)
		    cmbValue.addItem(DefinitionPanel.ValueToString((KObject)i.next()));

		//Include the value just originated if it not exists as the *only* item
		//of the combo yet?
		bEnd = false;
		// An empty possible-values list gets the cell value as its only item.
		if (cmbValue.getItemCount() == 0) {
		    cmbValue.addItem(value);
		    bEnd = true;
		}

		//Now, look for the value originated in the combo box list iterating
		//on and recognizing it
		for (int i = 0; i < cmbValue.getItemCount(); i++) {
		    KObjectList slotValue = slot.getValue();
		    String strSlotValue = DefinitionPanel.ValuesToString(slotValue);
		    if (cmbValue.getItemAt(i).toString().equals(strSlotValue)) {
			cmbValue.setSelectedIndex(i);

			//Save the original value, for the current editing small session,
			//in case we need to undo it
			originalIndex = i;

			break;
		    } else
		    if (!bEnd && i == cmbValue.getItemCount() - 1) {
			cmbValue.addItem(value);
			bEnd = true;
		    }
		}

		// Editable so a value outside the possible values can be typed.
		cmbValue.setEditable(true);
		break;

	    case FacetTypeMap.TFacetInheritance:

		for (int i = 0; i < KInheritance.modes.length; i++) {
		    cmbValue.addItem(KInheritance.modes[i]);
		}

		for (int i = 0; i < cmbValue.getItemCount(); i++) {
		    if (cmbValue.getItemAt(i).equals(slot.getInheritance())) {
			cmbValue.setSelectedIndex(i);

			//Save the original value, for the current editing small session,
			//in case we need to undo it
			originalIndex = i;

			break;
		    }
		}
		cmbValue.setEditable(false);

		cmbValue.addItemListener(this);
		break;
	    }
	}

	return this;
    }

    /**
     * Text mode returns the raw text. Otherwise a KFrame selection yields its name, and any other
     * item must be a String.
     */
    public Object getCellEditorValue() {
	//Set the value selected to the property preparing it depending on the type

	if (mode == TEXTFIELD) {

	    //Return always the *text* of text fields

	    return txtValue.getText();

	} else {

	    String strType = "";
	    Object o = cmbValue.getSelectedItem();

	    if (o instanceof KFrame) {

		strType = ((KFrame)o).getName();

	    } else {
		strType = (String)o;
	    }

	    return strType;
	}
    }

    public boolean isCellEditable(EventObject eo) {
	return true;
    }

    public boolean shouldSelectCell(EventObject eo) {
	return true;
    }

    /**
     * Always accepts. The text is not checked here.
     */
    public boolean stopCellEditing() {
	fireEditingStopped();
	return true;
    }

    public void cancelCellEditing() {
	fireEditingCanceled();
    }

    public void addCellEditorListener(CellEditorListener listener) {
	assert listener != null;
	listeners.addElement(listener);
    }

    public void removeCellEditorListener(CellEditorListener listener) {
	assert listener != null;
	listeners.removeElement(listener);
    }

    // EVENTS //////////////////////////////////////////

    protected void fireEditingCanceled() {

	//Undo the current value if hit 'Cancel' editing
	if (mode == TEXTFIELD)
	    txtValue.setText(originalValue);
	else {
	    cmbValue.removeItemListener(this);
	    // The listener is removed so restoring the original selection does not fire a stop that
	    // would commit it.
	    cmbValue.setSelectedIndex(originalIndex);
	    cmbValue.addItemListener(this);
	}

	//Notify the rest
	ChangeEvent ce = new ChangeEvent(this);
	// Listeners are notified in the order they were registered.
	Enumeration e = listeners.elements();
	while (e.hasMoreElements())
	    ((CellEditorListener)e.nextElement()).editingCanceled(ce);
    }

    protected void fireEditingStopped() {
	ChangeEvent ce = new ChangeEvent(this);
	Enumeration e = listeners.elements();
	while (e.hasMoreElements())
	    ((CellEditorListener)e.nextElement()).editingStopped(ce);
    }
}
