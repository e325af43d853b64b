package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.core.RepositoryException;
import edu.ou.kmi.apollo.model.KOntology;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * Modal dialog that adds a super-ontology to the given ontology. The constructor does not return
 * until the listener below hides the dialog.
 */
public class AddSuperOntologyDialog extends JDialog {

	private JOptionPane optionPane;
	JLabel lblOntologyName;
	JLabel lblSuperOntologies;
	JComboBox cmbNewSuperOntology;
	boolean result = false;

	public AddSuperOntologyDialog(final Frame par,
								  final RepositoryClient repos,
								  final KOntology onto) {

		super(par, Editor.current_bundle.getString("addSuperOntoCDlg"), true);

		//Declare a variable in order to enter into the two inner classes
		final Frame parent = par;
		final RepositoryClient repository = repos;
		final KOntology ontology = onto;

		final String btnOK = Editor.current_bundle.getString("ok");
		final String btnCancel = Editor.current_bundle.getString("cancel");

		// The choices are the default ontology's sub-ontologies minus this ontology, its
		// sub-ontologies and its current super-ontologies. This keeps cycles and repeated
		// super-ontologies out of the offered list.
		Collection col = ontology.getDefaultOntology().getSubOntologies().collection();
		col.removeAll(Collections.singleton(ontology)); // Listed once per path to it
		col.removeAll(ontology.getSubOntologies().collection()); // Remove sub-ontologies
		col.removeAll(ontology.getSuperOntologies().collection()); // Remove current super-ontologies

		lblOntologyName = new JLabel();
		lblSuperOntologies = new JLabel();
		cmbNewSuperOntology = new JComboBox(col.toArray());
		// Editable so a name not in the list can be typed. A typed String is checked out from the
		// repository by that name on OK.
		cmbNewSuperOntology.setEditable(true);

		Object[] array = { Editor.current_bundle.getString("ontoName"),
						   lblOntologyName,
						   Editor.current_bundle.getString("superOnto"),
						   lblSuperOntologies,
						   Editor.current_bundle.getString("newSuperOnto"),
						   cmbNewSuperOntology
						 };

		//Create an array specifying the number of dialog buttons
		//and their text.
		Object[] options = {btnOK,btnCancel};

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

		//Init user interface
		lblOntologyName.setText(ontology.getName());
		lblOntologyName.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		String superOntologies = "";
   		// Joins direct super-ontology names with ", ". For example, A and B give "A, B", and no
   		// super-ontologies give an empty label.
   		for (Iterator i = ontology.getDirectSuperOntologies().getIterator(); i.hasNext();) {
			superOntologies += ((KOntology)i.next()).getName();
			if (i.hasNext())
	    		superOntologies += ", ";
		}
		lblSuperOntologies.setText(superOntologies);
		lblSuperOntologies.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		//Ensure the combo box gets the first focus
		addWindowListener(new WindowAdapter() {
	    	public void windowClosing(WindowEvent we) {
		    	// Sends the close button through the option pane, so the property listener treats
		    	// it like any non-OK button.
		    	optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
	    	}

	    	public void windowOpened(WindowEvent e) {
				// invokeLater defers the focus request until the dialog has finished showing.
				SwingUtilities.invokeLater(new Runnable() {
				    public void run() {
						cmbNewSuperOntology.requestFocus();
				    }
				});
	    	}
		});

		//Register an event handler to react to option pane state changes.
		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
	    	public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();

				// The isVisible check ignores value changes fired while the dialog is hidden.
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

						//Update ontology
						KOntology newSuperOntology = null;
						Object selectedItem = cmbNewSuperOntology.getSelectedItem();

						// A list entry arrives as a KOntology, while typed text arrives as a
						// String naming an ontology to check out.
						if (selectedItem instanceof KOntology) {
					   		newSuperOntology = (KOntology) selectedItem;
					   	} else {
					    	String superOntologyName = (String) selectedItem;

					    	try {
								newSuperOntology = repository.checkout(superOntologyName); //get Ontology from repository
								if (newSuperOntology == null) // not an ontology of the project
									throw new RepositoryException("");
					    	} catch (Exception ex) {
								JOptionPane.showMessageDialog(parent,
							    				Editor.current_bundle.getString("loadOntoErr")
							    				+ " \"" + superOntologyName + "\".\n\n"
							    				+ ex.getMessage(),
							    				Editor.current_bundle.getString("errorDlg"),
								    			JOptionPane.ERROR_MESSAGE);
								// On a failed checkout the dialog stays open with its value
								// already reset, so the user can pick again or cancel.
								return;
					    	}
					   	}
						try {
					   		ontology.addSuperOntology(newSuperOntology);
						} catch (Exception ex) {
					   		JOptionPane.showMessageDialog(parent,
							    		Editor.current_bundle.getString("addSuperOntoErr")
							    		+ " \"" + newSuperOntology.getName() + "\" :\n"
							    		+ ex.getMessage(),
							    		Editor.current_bundle.getString("errorDlg"),
					            		JOptionPane.ERROR_MESSAGE);
							// On a failed add the dialog also stays open so another choice can be
							// made.
							return;
						}
				    }

				    result = value.equals(btnOK); // Cancel and the close button add nothing
				    setVisible(false);
				}
	    	}
		});

		//And show it
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}
}
