package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KRule;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KOntology;

import java.awt.Frame;

/**
 * Modal dialog window for entering the name and the documentation of a new rule, which it creates
 * in the given ontology (see NewFrameDialog).
 */
public class NewRuleDialog extends NewFrameDialog
{
	/** The created rule, or null if the dialog was cancelled or closed */
	KRule createdRule;

	public NewRuleDialog(Frame parent, KOntology ontology)
	{
		super(parent, ontology, KFrame.RULE, "NewRuleDialog.New_rule_1"); //$NON-NLS-1$
		showDialog("NewRuleDialog.Rule_name___2", null); //$NON-NLS-1$
		createdRule = (KRule) createdFrame;
	}
}
