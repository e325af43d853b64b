package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.util.Messages;
import edu.ou.kmi.util.StringChecker;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Modal dialog window for entering the name of a new frame, in the style of NewClassDialog. As it
 * is, it asks for the name and the documentation of a relation, function, procedure, axiom or
 * rule and creates it; NewInstanceDialog, NewSlotDialog and NewOntologyDialog give their own
 * fields and override create.
 * 
 * <p>
 * A subclass constructor calls showDialog last. It blocks until the dialog is hidden, so the
 * created frame is known once the constructor returns: null if the dialog was cancelled or closed.
 */
class NewFrameDialog extends JDialog
{
	private JOptionPane optionPane;

	/** The ontology in which the frame will be created */
	KOntology ontology;

	/** The KFrame type constant of the frame to create */
	int frameType;

	JTextField txtName = new JTextField(""); //$NON-NLS-1$
	JTextArea txtDocumentation = new JTextArea(3, 20);

	/** The created frame as a result of the dialog */
	KFrame createdFrame = null;

	NewFrameDialog(Frame parent, KOntology ontology, int frameType, String titleKey)
	{
		super(parent, Messages.getString(titleKey), true); // modal
		this.ontology = ontology;
		this.frameType = frameType;
	}

	/**
	 * Shows the name field labelled by nameKey and the given fields below it (the documentation
	 * when null), and blocks until OK has created the frame or the dialog is cancelled or closed.
	 */
	void showDialog(String nameKey, Object[] fields)
	{
		final String btnOK = Messages.getString("NewFrameDialog.Ok_1"); //$NON-NLS-1$
		String btnCancel = Messages.getString("NewFrameDialog.Cancel_2"); //$NON-NLS-1$

		if (fields == null) {
			txtDocumentation.setLineWrap(true);
			fields = new Object[] { Messages.getString("NewFrameDialog.Documentation___3"), //$NON-NLS-1$
					new JScrollPane(txtDocumentation) };
		}
		Object[] array = new Object[fields.length + 2];
		array[0] = Messages.getString(nameKey);
		array[1] = txtName;
		System.arraycopy(fields, 0, array, 2, fields.length);
		Object[] options = { btnOK, btnCancel };
		optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
		setContentPane(optionPane);
		// Closing the window goes through the option pane as CLOSED_OPTION, handled like Cancel.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we)
			{
				optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			}

			public void windowOpened(WindowEvent e)
			{
				SwingUtilities.invokeLater(new Runnable() {
					public void run()
					{
						txtName.requestFocus();
					}
				});
			}
		});
		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e)
			{
				String prop = e.getPropertyName();

				if (isVisible() && (e.getSource() == optionPane)
						&& (prop.equals(JOptionPane.VALUE_PROPERTY) || prop
								.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
					Object value = optionPane.getValue();

					if (value == JOptionPane.UNINITIALIZED_VALUE) { // ignore reset
						return;
					}
					// Reset the value, so that pressing the same button again fires a change.
					optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
					if (value.equals(btnOK)) {
						// A refusal keeps the dialog open, so the user can correct the input.
						String name = txtName.getText();
						String error;
						if (name.length() == 0)
							error = Messages.getString("NewFrameDialog.The_name_is_empty._5"); //$NON-NLS-1$
						else if (!StringChecker.checkName(name))
							error = Messages.getString("NewFrameDialog.Name___6") + name //$NON-NLS-1$
									+ Messages.getString("NewFrameDialog.__is_not_a_valid_name._7"); //$NON-NLS-1$
						else
							error = create(name);
						if (error != null) {
							JOptionPane.showMessageDialog(NewFrameDialog.this, error,
									Messages.getString("NewFrameDialog.Error_Message_4"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					setVisible(false);
				}
			}
		});
		pack();
		setLocationRelativeTo(getParent());
		setVisible(true);
	}

	/**
	 * Creates the frame of the checked name and keeps it in createdFrame.
	 * 
	 * @return why the frame is refused, or null when it has been created
	 */
	String create(String name)
	{
		// A frame of a super-ontology may be redefined here; one of this ontology may not.
		KFrame frame = ontology.findFrame(name, frameType);
		if (frame != null && frame.getOntology() == ontology)
			return exists(name);
		switch (frameType) {
			case KFrame.RELATION:
				createdFrame = ontology.createRelation(name);
				break;
			case KFrame.FUNCTION:
				createdFrame = ontology.createFunction(name);
				break;
			case KFrame.PROCEDURE:
				createdFrame = ontology.createProcedure(name);
				break;
			case KFrame.AXIOM:
				createdFrame = ontology.createAxiom(name);
				break;
			case KFrame.RULE:
				createdFrame = ontology.createRule(name);
				break;
		}
		if (txtDocumentation.getText().length() > 0)
			createdFrame.setDocumentation(txtDocumentation.getText());
		return null;
	}

	/** The refusal of a name already taken */
	String exists(String name)
	{
		return Messages.getString("NewFrameDialog.Name___6") + name //$NON-NLS-1$
				+ Messages.getString("NewFrameDialog.__already_exists._8"); //$NON-NLS-1$
	}
}
