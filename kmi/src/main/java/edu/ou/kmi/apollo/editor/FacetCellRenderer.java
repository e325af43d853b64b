/*
 * Paints one cell of the facets table: the row picks the slot from the table model's slots list,
 * and the column name picks that slot's facet. A single instance serves every cell, so each call
 * resets button visibility, text color and font before it returns itself; otherwise one cell's
 * look would carry over to the next. The value text is gray when the slot's value is anonymous,
 * and bold only for a facet whose isInferial() is false.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class FacetCellRenderer extends JComponent implements TableCellRenderer
{
  protected Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
  JLabel lblValue = null;
  JPanel pnlAux2 = null;
  JButton btnAnonymous = null;
  JButton btnResult = null;
  JButton btnEllipsis = null;

  FacetCellRenderer()
  {
    setLayout(new BorderLayout());
    // Add value label to the dialog (center)
    lblValue = new JLabel();
    lblValue.setForeground(Color.black);
    lblValue.setFont(GUIView.fontPlain);
    add(lblValue, BorderLayout.CENTER);
    pnlAux2 = new JPanel(new BorderLayout());
    btnAnonymous = new JButton(Messages.getString("FacetCellRenderer.A_1"));
    btnAnonymous.setMargin(new Insets(0,0,0,0));
    // The preferred width is the button font's size plus four pixels, which keeps each button
    // narrow beside the value label.
    btnAnonymous.setPreferredSize(new Dimension(btnAnonymous.getFont().getSize()+4, btnAnonymous.getHeight()));
    pnlAux2.add(btnAnonymous, BorderLayout.WEST);
    btnResult = new JButton(Messages.getString("FacetCellRenderer.R_2"));
    btnResult.setMargin(new Insets(0,0,0,0));
    btnResult.setPreferredSize(new Dimension(btnResult.getFont().getSize()+4, btnResult.getHeight()));
    pnlAux2.add(btnResult, BorderLayout.EAST);
    btnEllipsis = new JButton("...");
    btnEllipsis.setMargin(new Insets(0,0,0,0));
    btnEllipsis.setPreferredSize(new Dimension(btnEllipsis.getFont().getSize()+4, btnEllipsis.getHeight()));
    pnlAux2.add(btnEllipsis, BorderLayout.CENTER);
    add(pnlAux2, BorderLayout.EAST);
  }

  public Component getTableCellRendererComponent(JTable table, Object
    value, boolean isSelected, boolean hasFocus, int row, int col)
  {
    KSlot slot = (KSlot) ((DefinitionPanel.FacetsTableModel)table.getModel()).slots.get(row);
    KFacet facet = slot.getFacet(table.getModel().getColumnName(col));
    boolean bEditingValue = false; 
    if (facet != null)
       bEditingValue = (facet.getName().equals(":VALUE") || facet.getName().equals(":DEFAULT-VALUE") || facet.getName().equals(":VALUE-CLASS"));
    // The result and ellipsis buttons are always hidden here, so only the anonymous button can
    // ever appear in a rendered cell.
    btnResult.setVisible(false);
    // The button shows only for :VALUE, :DEFAULT-VALUE or :VALUE-CLASS, and only when the value
    // type lies outside the default ontology or is DEFAULT_TYPE_INSTANCE. The non-short-circuit
    // operators call getValueType() even when the facet is none of these.
    btnAnonymous.setVisible(bEditingValue & (slot.getValueType().getOntology() != KOntology.defaultOntology | slot.getValueType() == KOntology.DEFAULT_TYPE_INSTANCE));
    btnEllipsis.setVisible(false);
    lblValue.setForeground(Color.black);
    // bEditingValue can only be true when facet is non-null, so getName() is safe here. A true
    // argument asks about the default value, false about the plain value.
    if (bEditingValue && slot.isValueAnonymous(facet.getName().equals(":DEFAULT-VALUE")))
    {
      lblValue.setForeground(Color.gray);
    }
    lblValue.setText((String)value);
    // A cell whose slot has no facet for this column falls to the plain font.
    if (facet != null && !facet.isInferial())
    {
       lblValue.setFont(GUIView.fontBold);
    }
    else
    {
       lblValue.setFont(GUIView.fontPlain);
    }
    return this;
  }
}
