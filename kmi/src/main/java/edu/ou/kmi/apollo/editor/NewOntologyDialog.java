package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.util.Messages;

import java.awt.Frame;

import javax.swing.JComboBox;

/**
 * Modal dialog window for entering the name and the format of a new ontology (see NewFrameDialog).
 * The caller creates the ontology; both fields stay null if the dialog was cancelled or closed.
 */
public class NewOntologyDialog extends NewFrameDialog
{
	String ontologyName;

	String formatName;

	/** The formats of the active repository that can both read and write */
	JComboBox cmbFormats;

	public NewOntologyDialog(Frame parent)
	{
		super(parent, null, KFrame.ONTOLOGY, "NewOntologyDialog.New_ontology_1"); //$NON-NLS-1$
		cmbFormats = new JComboBox(Apollo.getActiveRepository().getBothFormats());
		showDialog("NewOntologyDialog.Ontology_name___2", new Object[] { //$NON-NLS-1$
				Messages.getString("NewOntologyDialog.Format___3"), cmbFormats }); //$NON-NLS-1$
	}

	String create(String name)
	{
		if (Apollo.getActiveRepository().findOntology(name))
			return exists(name);
		ontologyName = name;
		formatName = (String) cmbFormats.getSelectedItem();
		return null;
	}
}
