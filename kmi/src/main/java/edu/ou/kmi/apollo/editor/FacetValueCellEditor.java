/*
 * Edits one cell of the facets table in one of four fixed modes, chosen at construction: a text
 * field with helper buttons, a combo box, a check box, or a read-only text field backed by
 * dialogs. Only the widgets for the chosen mode are created, so every method branches on mode.
 * getTableCellEditorComponent loads the slot and facet for the cell and records originalValue or
 * originalIndex. Cancelling restores that saved state, and both stopping and cancelling notify the
 * registered listeners through editingStopped. The table then reads the result from
 * getCellEditorValue. In dialog mode the value is asked for and written to the slot's :VALUE facet
 * while the editor is being fetched.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.editor.dialogs.facetvaluedialog.FacetValueAddEditDialog;
import edu.ou.kmi.apollo.editor.dialogs.facetvaluedialog.FacetValueGUIConstants;
import edu.ou.kmi.apollo.model.KClass;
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

public class FacetValueCellEditor extends JComponent implements TableCellEditor, ActionListener, ItemListener, FacetValueGUIConstants
{
  // enumeration
  public static final int TEXTFIELD = 1;
  public static final int COMBO = 2;
  public static final int CHECKBOX = 3;
  public static final int DIALOG = 4;
  /**
   * Holds one of the four constants above; any other value builds an editor with no widgets.
   */
  int mode = 0;
  private JTextField txtValue = null;
  private JComboBox cmbValue = null;
  private JCheckBox chbValue = null;
  private FacetValueAddEditDialog m_FacetValueDialog = null;
  private final DefinitionPanel defPanel;
  private KSlot slot = null;
  private KFacet facet = null;
  JPanel pnlAux2 = null;
  JButton btnAnonymous = null;
  JButton btnResult = null;
  JButton btnEllipsis = null;
  /**
   * Listeners added through addCellEditorListener; each is told through editingStopped when
   * editing ends, whether it was stopped or cancelled.
   */
  protected transient Vector listeners = new Vector();
  /**
   * Text shown when editing began. Cancelling puts it back, and the dialog prompts show it as the
   * old value, so it must be set before getUserValue runs.
   */
  protected transient String originalValue = "";
  /**
   * Combo index selected when editing began, restored by fireEditingCanceled.
   */
  protected transient int originalIndex = 0;

  public FacetValueCellEditor(DefinitionPanel defPanel, int mode)
  {
    this.mode = mode;
    this.defPanel = defPanel;
    setLayout(new BorderLayout());
    switch (mode)
    {
      case TEXTFIELD:
        txtValue = new JTextField("");
        add(txtValue, BorderLayout.CENTER);
        pnlAux2 = new JPanel(new BorderLayout());
        btnAnonymous = new JButton(Messages.getString("FacetCellEditor.A_3"));
        btnAnonymous.setMargin(new Insets(0,0,0,0));
        btnAnonymous.setPreferredSize(new Dimension(btnAnonymous.getFont().getSize()+4, btnAnonymous.getHeight()));
        pnlAux2.add(btnAnonymous, BorderLayout.WEST);
        btnResult = new JButton(Messages.getString("FacetCellEditor.R_4"));
        btnResult.setMargin(new Insets(0,0,0,0));
        btnResult.setPreferredSize(new Dimension(btnResult.getFont().getSize()+4, btnResult.getHeight()));
        pnlAux2.add(btnResult, BorderLayout.EAST);
        btnEllipsis = new JButton("...");
        btnEllipsis.setMargin(new Insets(0,0,0,0));
        btnEllipsis.setPreferredSize(new Dimension(btnEllipsis.getFont().getSize()+4, btnEllipsis.getHeight()));
        pnlAux2.add(btnEllipsis, BorderLayout.CENTER);
        btnAnonymous.addActionListener(this);
        btnResult.addActionListener(this);
        btnEllipsis.addActionListener(this);
        add(pnlAux2, BorderLayout.EAST);
        break;
      case COMBO:
        cmbValue = new JComboBox();
        cmbValue.setBackground(Color.white);
        cmbValue.setFont(GUIView.fontPlainSmall);
        add(cmbValue, BorderLayout.CENTER);
        break;
      case CHECKBOX:
        chbValue = new JCheckBox();
        chbValue.setBackground(Color.white);
        add(chbValue, BorderLayout.CENTER);
        break;
      case DIALOG:
        txtValue = new JTextField("");
        add(txtValue, BorderLayout.CENTER);
        // The dialog is built once per editor and reused for every cell; it is given txtValue,
        // which it can use to display its result.
        m_FacetValueDialog = new FacetValueAddEditDialog(Editor.getInstance().getFrame(), txtValue);
        m_FacetValueDialog.setSize(800, 450);
        break;
    }
  }

  /**
   * Reads the slot from the model's slots list by row and the facet by column name, then prepares
   * the widget of the current mode. In dialog mode the user is asked for the new value right here,
   * before the editor is returned.
   */
  public Component getTableCellEditorComponent(JTable table, Object
    value, boolean isSelected, int row, int column)
  {
    slot = (KSlot) ((DefinitionPanel.FacetsTableModel)table.getModel()).slots.get(row);
    facet = slot.getFacet(table.getModel().getColumnName(column));
    if (mode == TEXTFIELD)
    {
       boolean bEditingValue = (facet.getName().equals(":VALUE") || facet.getName().equals(":DEFAULT-VALUE") || facet.getName().equals(":VALUE-CLASS")); 
       btnResult.setVisible(false);
       // Uses the same visibility rule as the renderer, so the cell looks the same when editing
       // starts.
       btnAnonymous.setVisible(bEditingValue & (slot.getValueType().getOntology() != KOntology.defaultOntology | slot.getValueType() == KOntology.DEFAULT_TYPE_INSTANCE));
       btnEllipsis.setVisible(false);
       txtValue.setEnabled(true);
       if (bEditingValue)
       {
         // An anonymous value can't be typed over; it is changed through the anonymous button
         // instead.
         txtValue.setEnabled(!slot.isValueAnonymous(facet.getName().equals(":DEFAULT-VALUE")));
       }
       // A null value starts with an empty text, not with what the previous edit left.
       if (value != null)
       {
         txtValue.setText((String)value);
         // Selecting the edited cell keeps the table's selection in step with the editor.
         table.setRowSelectionInterval(row, row);
         table.setColumnSelectionInterval(column, column);
         originalValue = txtValue.getText();
       }
       else
       {
         txtValue.setText("");
         originalValue = "";
       }
    }
    else
    if (mode == COMBO)
    {
      // The listener is removed while the items are rebuilt: adding and selecting items fires item
      // events, and itemStateChanged would stop editing at once.
      cmbValue.removeItemListener(this);
      cmbValue.removeAllItems();
      switch (facet.getFacetType())
      {
        case FacetTypeMap.TFacetValueType:
          Iterator i = slot.getOntology().getAvailableSlotTypes().iterator();
          while (i.hasNext())
          {
             cmbValue.addItem(i.next());
          }
          for(int j = 0; j < cmbValue.getItemCount(); j++)
          {
            // Matches items by equals against the slot's value type; if none matches, no index is
            // set and originalIndex keeps its previous value.
            if (cmbValue.getItemAt(j).equals(slot.getValueType()))
            {
              cmbValue.setSelectedIndex(j);
              originalIndex = j;
              break;
            }
          }
          cmbValue.addItemListener(this);
          break;
          
        case FacetTypeMap.TFacetValueClass:
          i = slot.getOntology().getAllVisibleClasses().getIterator();
          while (i.hasNext())
          {
             cmbValue.addItem(i.next());
          }
          boolean bEnd = false;
          for(int j = 0; j < cmbValue.getItemCount(); j++)
          {
            KObjectList valueClass = slot.getValueClass();
            // Compares by string form. If nothing matches by the last item, the cell value is
            // appended; the loop then goes on to test it against the new count. For example, with
            // three classes and no match, the value is appended at j = 2 and checked at j = 3. An
            // empty class list adds nothing.
            if (cmbValue.getItemAt(j).toString().equals(valueClass.toString()))
            {
                cmbValue.setSelectedIndex(j);
                originalIndex = j;
                break;
            } else if ((bEnd == false) && (j == cmbValue.getItemCount() - 1))
            {
                cmbValue.addItem(value);
                bEnd = true;
            }
          }
          cmbValue.addItemListener(this);
          break;

        case FacetTypeMap.TFacetValue:
          i = facet.getPossibleValues().getIterator();
          while (i.hasNext())
          {
             cmbValue.addItem(DefinitionPanel.ValueToString((KObject)i.next()));
          }
          bEnd = false;
          // When there are no possible values, the cell value is added first and bEnd is set, so
          // the loop below can't append it a second time.
          if (cmbValue.getItemCount() == 0)
          {
            cmbValue.addItem(value);
            bEnd = true;
          }
          for(int j = 0; j < cmbValue.getItemCount(); j++)
          {
            KObjectList slotValue = slot.getValue();
            String strSlotValue = DefinitionPanel.ValuesToString(slotValue);
            if (cmbValue.getItemAt(j).toString().equals(strSlotValue))
            {
              cmbValue.setSelectedIndex(j);
              originalIndex = j;
              break;
            } else if ((bEnd == false) && (j == cmbValue.getItemCount() - 1))
            {
                cmbValue.addItem(value);
                bEnd = true;
            }
          }
          // The item listener is not re-attached in this case, so choosing or typing a value
          // doesn't stop editing by itself; the value is taken when the table stops editing.
          cmbValue.setEditable(true);
          break;

        case FacetTypeMap.TFacetInheritance:
           for(int j = 0; j < KInheritance.modes.length; j++)
           {
              cmbValue.addItem(KInheritance.modes[j]);
           }
           for(int j = 0; j < cmbValue.getItemCount(); j++)
           {
              if (cmbValue.getItemAt(j).equals(slot.getInheritance()))
              {
                cmbValue.setSelectedIndex(j);
                originalIndex = j;
                break;
              }
           }
           // Only the fixed KInheritance.modes entries can be chosen here.
           cmbValue.setEditable(false);
           cmbValue.addItemListener(this);
           break;
      }
    } else
    if (mode == DIALOG)
    {
       if (value != null)
       {
         txtValue.setText(value.toString());
         table.setRowSelectionInterval(row, row);
         table.setColumnSelectionInterval(column, column);
         originalValue = txtValue.getText();
       }
       else
       {
         txtValue.setText("");
         originalValue = "";
       }
       txtValue.setEnabled(true);
       // The field stays enabled for display but refuses typing, so the value can only change
       // through the dialogs below.
       txtValue.setEditable(false);

       KClass valueType = slot.getValueType();
       // Whatever column is being edited, the dialogs write to the slot's :VALUE facet.
       KFacet facetValue = slot.getFacet(":VALUE");
       String strValueType = valueType.getName();
       // The name of the slot's value type picks the dialog. Class and instance values go to the
       // facet value dialog; other types use an input box. Type names not listed here open
       // nothing.
       if (strValueType.equals("class") || strValueType.equals("instance"))
       {
            m_FacetValueDialog.activate(slot);
            m_FacetValueDialog.show();
       } else if (strValueType.equals("string") || strValueType.equals("list") || strValueType.equals("any"))
       {
            String strValue = getUserValue();
            // A null result means the input box was cancelled, and the facet and text stay
            // unchanged.
            if (strValue != null)
            {
              try {
                facetValue.setValue(strValue);
                txtValue.setText(strValue);
              } catch (Exception e) {}
            }
       } else if (strValueType.equals("integer"))
       {
            String strValue = getUserValue();
            if (strValue != null)
            {  
              try {
                // The empty string skips the parse and is accepted. Text such as "12x" makes
                // parseInt throw, the catch below skips both setValue and setText, and the old
                // value stays.
                if (!strValue.equals(""))
                  Integer.parseInt(strValue);
                facetValue.setValue(strValue);
                txtValue.setText(strValue);
              } catch (Exception e) {}
            }
       } else if (strValueType.equals("float"))
       {
            String strValue = getUserValue();
            if (strValue != null)
            {  
              try {
                // The same rule as for integers: empty is accepted, and anything parseFloat
                // rejects leaves the value unchanged.
                if (!strValue.equals(""))
                  Float.parseFloat(strValue);
                facetValue.setValue(strValue);
                txtValue.setText(strValue);
              } catch (Exception e) {}
            }
       } else if (strValueType.equals("boolean"))
       {
            // The leading empty string is the preselected choice, so a boolean value can also be
            // cleared.
            String[] optionlist = { "", "true", "false" };
            String strValue = getUserValue(optionlist);
            if (strValue != null)
            {  
              try {
                facetValue.setValue(strValue);
                txtValue.setText(strValue);
              } catch (Exception e) {}
            }
       }
    }
    return this;
  }
  
  /**
   * Builds a prompt naming the frame that owns the slot, the slot itself and the old value, and
   * returns the typed text, or null on cancel.
   */
  private String getUserValue()
  {
    String valueLabel = new StringBuffer(Editor.current_bundle.getString("FV_PARENT_PRAME_NAME")).append(" ").append(slot.getMemberOf().getName()).append("\n\n").append(Editor.current_bundle.getString("FV_SLOT_NAME")).append(" ").append(slot.getName()).append("\n\n").append(Editor.current_bundle.getString("FV_STRING_OLD_VALUE_LABEL")).append(" ").append(originalValue).append("\n\n").append(Editor.current_bundle.getString("FV_STRING_NEW_VALUE_LABEL")).toString();
    String valueDlgTitle = Editor.current_bundle.getString("FV_STRING_VALUE_DIALOG_TITLE");
    return JOptionPane.showInputDialog(txtValue, new StringBuffer().append(valueLabel).append(" ").toString(), valueDlgTitle, JOptionPane.PLAIN_MESSAGE);
  }

  /**
   * The same prompt with single line breaks, offering only the given options with the first
   * preselected; returns the chosen option, or null on cancel.
   */
  private String getUserValue(Object[] options)
  {
    String valueLabel = new StringBuffer(Editor.current_bundle.getString("FV_PARENT_PRAME_NAME")).append(" ").append(slot.getMemberOf().getName()).append("\n").append(Editor.current_bundle.getString("FV_SLOT_NAME")).append(" ").append(slot.getName()).append("\n").append(Editor.current_bundle.getString("FV_STRING_OLD_VALUE_LABEL")).append(" ").append(originalValue).append("\n\n").append(Editor.current_bundle.getString("FV_STRING_NEW_VALUE_LABEL")).toString();
    String valueDlgTitle = Editor.current_bundle.getString("FV_STRING_VALUE_DIALOG_TITLE");
    return (String) JOptionPane.showInputDialog(txtValue, new StringBuffer().append(valueLabel).append(" ").toString(), valueDlgTitle, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
  }

  public void cancelCellEditing()
  {
    fireEditingCanceled();
  }

  /**
   * Editing is never refused: listeners are told it stopped and true is returned.
   */
  public boolean stopCellEditing()
  {
    fireEditingStopped();
    return true;
  }

  /**
   * The text modes return the field's text. Combo items that are frames yield their name, and any
   * other item is cast to String.
   */
  public Object getCellEditorValue()
  {
    if (mode == TEXTFIELD || mode == DIALOG)
      return txtValue.getText();
    else
    {
      String strType = "";
      Object o = cmbValue.getSelectedItem();
      if (o instanceof KFrame)
        strType = ((KFrame)o).getName();
      else
        strType = (String)o;
      return strType;
    }
  }
  
  public boolean isCellEditable(EventObject anEvent)
  {
    return true;
  }

  public boolean shouldSelectCell(EventObject anEvent)
  {
    // Returning false leaves the table's selection as getTableCellEditorComponent set it.
    return false;
  }

  public void addCellEditorListener(CellEditorListener listener)
  {
    // The check only runs when assertions are enabled; otherwise a null listener is stored.
    assert listener != null;
    listeners.addElement(listener);
  }

  public void removeCellEditorListener(CellEditorListener listener)
  {
    assert listener != null;
    listeners.removeElement(listener);
  }

  /**
   * Cancels the editing of a cell, returning the cell to its
   * former value, and then notifies the registered editor listeners
   * through <code>fireEditingStopped</code>.
   */
  protected void fireEditingCanceled()
  {
    if (mode == TEXTFIELD)
      txtValue.setText(originalValue);
    else
      if (mode == DIALOG)
      {
        txtValue.setText(originalValue);
      }
      else
      {
        // The listener is taken off so that restoring the index doesn't fire itemStateChanged and
        // stop editing a second time.
        cmbValue.removeItemListener(this);
        cmbValue.setSelectedIndex(originalIndex);
        cmbValue.addItemListener(this);
      }
    fireEditingStopped();
  }

  /**
   * Tells the registered listeners (via <code>addCellEditorListener</code>)
   * that editing has stopped, by broadcasting a <code>ChangeEvent</code>
   * to their <code>editingStopped</code> method.
   */
  protected void fireEditingStopped()
  {
    ChangeEvent ce = new ChangeEvent(this);
    Enumeration e = listeners.elements();
    while(e.hasMoreElements())
      ((CellEditorListener)e.nextElement()).editingStopped(ce);
  }
  
  /**
   * Handles the text-mode buttons. The anonymous button opens a definition dialog for the slot's
   * value, the result button drops the edit and opens the result dialog, and the ellipsis button
   * does nothing.
   */
  public void actionPerformed(ActionEvent e) {
    Object c = e.getSource();
    if (c == btnAnonymous) {
      // The button stays disabled until the definition dialog has been handled, so a second press
      // can't start another dialog.
      btnAnonymous.setEnabled(false);
      KObjectList value = null;

      //--- Check former non-anonymous values.
      if (facet.getName().equals(":VALUE")) {
        // Existing values are passed to the dialog only if they are anonymous. Otherwise value
        // stays null, and the user is warned that the named value will be overwritten.
        if (slot.getValue() != null && slot.getValue().size() > 0) {
          if (slot.isValueAnonymous(false))
            value = slot.getValue();
          else
            JOptionPane.showMessageDialog( defPanel.getFrame(),
                                            new StringBuffer().append(Messages.getString("FacetCellEditor.Former_non-anonymous_value_of_the_slot___7")).append(slot.getName()).append(Messages.getString("FacetCellEditor.__nwill_be_overwritten_by_the_new_value._8")).toString(),
                                           Messages.getString("FacetCellEditor.Warning_Message_9"),
                                           JOptionPane.WARNING_MESSAGE);
        }
      }
      else
        if (facet.getName().equals(":DEFAULT-VALUE")) {
          if (slot.getFacetValue(":DEFAULT-VALUE") != null) {
            if (slot.isValueAnonymous(true))
              value = slot.getFacetValue(":DEFAULT-VALUE");
            else
              JOptionPane.showMessageDialog(defPanel.getFrame(),
                                            new StringBuffer().append(Messages.getString("FacetCellEditor.Former_non-anonymous__default_value_of_the_slot___10")).append(slot.getName()).append(Messages.getString("FacetCellEditor.__nwill_be_overwritten_by_the_new_value._11")).toString(),
                                            Messages.getString("FacetCellEditor.Warning_Message_12"),
                                            JOptionPane.WARNING_MESSAGE);
          }
        }
      
      //--- Show DefinitionDialog
      DefinitionDialog dlg = new DefinitionDialog(defPanel.getFrame(), DefinitionPanel.currentOntology, slot, value);
      // The outcome is read from the dialog's fields right after it is constructed. Accepting puts
      // the new values' text in the field, and stopping then hands that text to the table through
      // getCellEditorValue.
      if (dlg.bAccepted) {
        txtValue.setText(dlg.newValues.toString());
        stopCellEditing();
      } else {
        cancelCellEditing();
        // On refusal the edit is cancelled, yet references are still updated for every instance in
        // the dialog's newValues, and the facets renderer is repainted.
        Iterator i = dlg.newValues.getIterator();
        while (i.hasNext()) {
          KInstance in = (KInstance) i.next();
          in.updateReferences();
        }
        defPanel.renFacets.repaint();
        defPanel.renFacets.revalidate();
      }
      btnAnonymous.setEnabled(true);
    }
    else
      if (c == btnResult) {
        btnResult.setEnabled(false);
        // The edit is dropped first, so the cell shows its original text while the result dialog
        // is open.
        fireEditingCanceled();
        new ResultValueDialog(defPanel.getFrame(), slot, facet);
        btnResult.setEnabled(true);
      }
      else
        if (c == btnEllipsis) {
        }
  }

  /**
   * A selection change fires a DESELECTED and a SELECTED event; reacting only to SELECTED stops
   * editing once, and the table then reads the chosen item.
   */
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      fireEditingStopped();
    }
  }
}
