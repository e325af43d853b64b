package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFunction;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KOntology;

import java.awt.Frame;

/**
 * Modal dialog window for entering the name and the documentation of a new function, which it creates
 * in the given ontology (see NewFrameDialog).
 */
public class NewFunctionDialog extends NewFrameDialog
{
	/** The created function, or null if the dialog was cancelled or closed */
	KFunction createdFunction;

	public NewFunctionDialog(Frame parent, KOntology ontology)
	{
		super(parent, ontology, KFrame.FUNCTION, "NewFunctionDialog.New_function_1"); //$NON-NLS-1$
		showDialog("NewFunctionDialog.Function_name___2", null); //$NON-NLS-1$
		createdFunction = (KFunction) createdFrame;
	}
}
