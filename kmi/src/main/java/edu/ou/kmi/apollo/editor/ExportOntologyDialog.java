package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.util.Messages;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Modal export options dialog. setup blocks until the user closes it, then the caller reads
 * bAccepted, formatName and bRecursively.
 */
class ExportOntologyDialog extends JDialog {

	private JOptionPane optionPane;

	JComboBox cmbFormats;
	JCheckBox cbRecursively;

	boolean bRecursively = false;
	boolean bAccepted = false;

	String formatName;

	public ExportOntologyDialog(Dialog parent) {
		super(parent, Messages.getString("ExportOntologyDialog.Export_ontology___1"), true); //$NON-NLS-1$

		setup(parent);
	}

	public ExportOntologyDialog(Frame parent) {
		super(parent, Messages.getString("ExportOntologyDialog.Export_ontology___2"), true); //$NON-NLS-1$

		setup(parent);
	}

	void setup(Component parent) {
		//Declare a variable in order to enter into the two inner classes
		final String btnOK = Messages.getString("ExportOntologyDialog.Ok_3"); //$NON-NLS-1$
		final String btnCancel = Messages.getString("ExportOntologyDialog.Cancel_4"); //$NON-NLS-1$

		Component owner = parent;

		// Format names come from the repository that is active when the dialog is built, so an
		// active repository is required.
		cmbFormats = new JComboBox(Apollo.getActiveRepository().getOutputFormats());
		cbRecursively = new JCheckBox(Messages.getString("ExportOntologyDialog.Export_with_parent_ontologies_5"), false); //$NON-NLS-1$

		Object[] array = { Messages.getString("ExportOntologyDialog.Output_format___6"), //$NON-NLS-1$
						   cmbFormats,
						   cbRecursively
						 };

		//Create an array specifying the number of dialog buttons
		//and their text.
		Object[] options = {btnOK, btnCancel};

		//Create the JOptionPane.
		optionPane = new JOptionPane(array,
									 JOptionPane.PLAIN_MESSAGE,
									 JOptionPane.OK_CANCEL_OPTION,
									 null,
									 options,
									 options[0]);

		//Make this dialog display it.
		setContentPane(optionPane);

		//Handle window closing correctly.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		cbRecursively.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Updated on every toggle, so it follows the check box even when the dialog is
				// cancelled.
				bRecursively = cbRecursively.isSelected();
			}
		});

		//Ensure the combo box gets the first focus
		addWindowListener(new WindowAdapter() {
	    	public void windowClosing(WindowEvent we) {
				// The close button goes through the option pane and is handled like Cancel.
				optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
	    	}

	    	public void windowOpened(WindowEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						cmbFormats.requestFocus();
					}
				});
	    	}
		});

		//Register an event handler to react to option pane state changes.
		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
	    	public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();

				if (isVisible()
				    		&& (e.getSource() == optionPane)
				    		&& (prop.equals(JOptionPane.VALUE_PROPERTY) ||
				        		prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
				    Object value = optionPane.getValue();

				    if (value == JOptionPane.UNINITIALIZED_VALUE) {
						//ignore reset
						return;
				    }

				    //Reset the JOptionPane's value.
				    //If you don't do this, then if the user
				    //presses the same button next time, no
				    //property change event will be fired.
				    optionPane.setValue(
				    				JOptionPane.UNINITIALIZED_VALUE);

				    if (value.equals(btnOK)) {
						bAccepted = true;
				    	// formatName is set only on OK and otherwise keeps its previous value.
				    	formatName = (String)cmbFormats.getSelectedItem();
				    }
				    setVisible(false);
				}
	    	}
		});

		//And show it
		pack();
		setLocationRelativeTo(owner);
		// Blocks here because the dialog is modal.
		setVisible(true);
	}
}
