package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KAxiom;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KOntology;

import java.awt.Frame;

/**
 * Modal dialog window for entering the name and the documentation of a new axiom, which it creates
 * in the given ontology (see NewFrameDialog).
 */
public class NewAxiomDialog extends NewFrameDialog
{
	/** The created axiom, or null if the dialog was cancelled or closed */
	KAxiom createdAxiom;

	public NewAxiomDialog(Frame parent, KOntology ontology)
	{
		super(parent, ontology, KFrame.AXIOM, "NewAxiomDialog.New_axiom_1"); //$NON-NLS-1$
		showDialog("NewAxiomDialog.Axiom_name___2", null); //$NON-NLS-1$
		createdAxiom = (KAxiom) createdFrame;
	}
}
