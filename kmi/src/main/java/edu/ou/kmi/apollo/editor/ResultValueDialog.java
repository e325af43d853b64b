package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.util.Messages;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Modal dialog that shows the value a facet of a slot resolves to through the inheritance of the
 * slot's ontology: its own value, else the one it inherits.
 */
public class ResultValueDialog extends JDialog
{
	public ResultValueDialog(Frame parent, KSlot slot, KFacet facet)
	{
		super(parent, Messages.getString("ResultValueDialog.Result_value_1"), true); //$NON-NLS-1$
		Object[] message = {
				Messages.getString("ResultValueDialog.Slot___2") + " " + slot.getName(), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("ResultValueDialog.Facet___3") + " " + facet.getName(), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("ResultValueDialog.Inheritance___4") + " " + slot.getInheritance(), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("ResultValueDialog.Value___5") + " " //$NON-NLS-1$ //$NON-NLS-2$
						+ DefinitionPanel.ValuesToString(DefinitionPanel.resultValue(facet)) };
		final JOptionPane optionPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE);
		setContentPane(optionPane);
		// OK or closing the window sets the value, which hides the dialog.
		optionPane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e)
			{
				dispose();
			}
		});
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}
}
