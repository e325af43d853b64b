package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KProcedure;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KOntology;

import java.awt.Frame;

/**
 * Modal dialog window for entering the name and the documentation of a new procedure, which it creates
 * in the given ontology (see NewFrameDialog).
 */
public class NewProcedureDialog extends NewFrameDialog
{
	/** The created procedure, or null if the dialog was cancelled or closed */
	KProcedure createdProcedure;

	public NewProcedureDialog(Frame parent, KOntology ontology)
	{
		super(parent, ontology, KFrame.PROCEDURE, "NewProcedureDialog.New_procedure_1"); //$NON-NLS-1$
		showDialog("NewProcedureDialog.Procedure_name___2", null); //$NON-NLS-1$
		createdProcedure = (KProcedure) createdFrame;
	}
}
