package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.util.Messages;

import java.awt.Frame;

import javax.swing.JComboBox;

/**
 * Modal dialog window for entering the name and the value type of a new slot, which it creates on
 * the given class (see NewFrameDialog).
 */
public class NewSlotDialog extends NewFrameDialog
{
	/** The created slot, or null if the dialog was cancelled or closed */
	KSlot createdSlot;

	KClass ownerClass;

	JComboBox cmbType;

	public NewSlotDialog(Frame parent, KOntology ontology, KClass ownerClass)
	{
		super(parent, ontology, KFrame.SLOT, "NewSlotDialog.New_slot_1"); //$NON-NLS-1$
		this.ownerClass = ownerClass;
		cmbType = new JComboBox(ontology.getAvailableSlotTypes().toArray());
		showDialog("NewSlotDialog.Slot_name___2", new Object[] { //$NON-NLS-1$
				Messages.getString("NewSlotDialog.Value_type___3"), cmbType }); //$NON-NLS-1$
	}

	String create(String name)
	{
		// Inherited slots count too: the class already holds a slot of that name.
		if (ownerClass.findSlot(name) != null)
			return exists(name);
		createdFrame = createdSlot = ownerClass.createSlot(name,
				((KClass) cmbType.getSelectedItem()).getName());
		// createSlot serves the readers too, so it leaves the ontology as it was.
		ontology.setDirty(true);
		return null;
	}
}
