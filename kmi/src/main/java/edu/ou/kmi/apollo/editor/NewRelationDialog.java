package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KRelation;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KOntology;

import java.awt.Frame;

/**
 * Modal dialog window for entering the name and the documentation of a new relation, which it creates
 * in the given ontology (see NewFrameDialog).
 */
public class NewRelationDialog extends NewFrameDialog
{
	/** The created relation, or null if the dialog was cancelled or closed */
	KRelation createdRelation;

	public NewRelationDialog(Frame parent, KOntology ontology)
	{
		super(parent, ontology, KFrame.RELATION, "NewRelationDialog.New_relation_1"); //$NON-NLS-1$
		showDialog("NewRelationDialog.Relation_name___2", null); //$NON-NLS-1$
		createdRelation = (KRelation) createdFrame;
	}
}
