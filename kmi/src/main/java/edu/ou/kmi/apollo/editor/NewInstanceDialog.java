package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.util.Messages;

import java.awt.Frame;

import javax.swing.JComboBox;

/**
 * Modal dialog window for entering the name and the class of a new instance, which it creates in
 * the given ontology (see NewFrameDialog).
 */
public class NewInstanceDialog extends NewFrameDialog
{
	/** The classes visible in the ontology; a class name may also be typed */
	JComboBox cmbClass;

	public NewInstanceDialog(Frame parent, KOntology ontology)
	{
		super(parent, ontology, KFrame.INSTANCE, "NewInstanceDialog.New_instance_1"); //$NON-NLS-1$
		cmbClass = new JComboBox(ontology.getAllVisibleClasses().collection().toArray());
		cmbClass.setEditable(true);
		showDialog("NewInstanceDialog.Instance_name___2", new Object[] { //$NON-NLS-1$
				Messages.getString("NewInstanceDialog.Class___3"), cmbClass }); //$NON-NLS-1$
	}

	String create(String name)
	{
		// A class chosen from the list comes as a KClass, a typed one as its name. The editor is
		// read, as typed text may not be committed to the selection yet.
		Object item = cmbClass.getEditor().getItem();
		KClass cls = (item instanceof KClass) ? (KClass) item
				: (KClass) ontology.getAllVisibleClasses().find((String) item);
		if (cls == null)
			return Messages.getString("NewInstanceDialog.Class___4") + item //$NON-NLS-1$
					+ Messages.getString("NewInstanceDialog.__does_not_exist._5"); //$NON-NLS-1$
		if (cls.findInstance(name) != null)
			return exists(name);
		// createInstance gives null when the class refuses the instance
		createdFrame = ontology.createInstance(cls, name);
		return (createdFrame == null) ? exists(name) : null;
	}

	/**
	 * Returns newly-created instance.
	 * 
	 * @return created instance, null if the dialog was cancelled or closed
	 */
	public KInstance getCreatedInstance()
	{
		return (KInstance) createdFrame;
	}
}
