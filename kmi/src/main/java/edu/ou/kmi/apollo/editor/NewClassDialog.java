package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Modal dialog window for entering parameters of a new class when it is
 * created.
 * 
 * <p>
 * 
 * This class takes on the logic of showing the modal dialog as well as doing
 * actual class creation.
 */
public class NewClassDialog extends JDialog
{
	private JOptionPane optionPane;

	JTextField txtName = null;
	JCheckBox cbInherits = null;
	JTextField txtInherits = null;

	/** The created class as a result of the editor invocation */
	private KClass createdClass = null;

	/**
	 * Creates new modal dialog for gathering new class data.
	 * 
	 * @param par
	 *          The parent window (frame) to which the dialog will be relative to
	 * @param onto
	 *          The ontology in which the class will be created
	 */
	public NewClassDialog(Frame par, KOntology onto)
	{
		this(par, onto, null);
	}

	/**
	 * Creates new modal dialog for gathering new class data.
	 * 
	 * @param parent
	 *          The parent window (frame) to which the dialog will be relative to
	 * @param ontology
	 *          The ontology in which the class will be created
	 * @param superCl
	 *          An initial super-class at its creation
	 */
	public NewClassDialog(Frame parent, KOntology ontology, KClass superCl)
	{
		// Modal: the setVisible(true) at the end of this constructor blocks until the dialog is
		// hidden, so getCreatedClass is meaningful once the constructor returns.
		super(parent, edu.ou.kmi.util.Messages.getString("NewClassDialog.New_class___1"), //$NON-NLS-1$
				true); // modal

		// fields
		String btnOK = edu.ou.kmi.util.Messages.getString("NewClassDialog.Ok_2"); //$NON-NLS-1$
		String btnCancel = edu.ou.kmi.util.Messages.getString("NewClassDialog.Cancel_3"); //$NON-NLS-1$

		txtName = new JTextField(""); //$NON-NLS-1$
		cbInherits = new JCheckBox(edu.ou.kmi.util.Messages.getString("NewClassDialog.Inherits_from____5")); //$NON-NLS-1$
		txtInherits = new JTextField(""); //$NON-NLS-1$

		Object[] array = { edu.ou.kmi.util.Messages.getString("NewClassDialog.Class_name___7"), //$NON-NLS-1$
				txtName, cbInherits, txtInherits };
		Object[] options = { btnOK, btnCancel };
		optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
		setContentPane(optionPane);
		// Closing the window is routed through the option pane as CLOSED_OPTION. That value is not
		// the OK label, so the dialog hides without creating a class.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		cbInherits.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				javax.swing.JCheckBox checkBox = (javax.swing.JCheckBox) e.getSource();
				txtInherits.setEnabled(checkBox.isSelected());
				// get whether this check is clicked
				if (!checkBox.isSelected())
					txtInherits.setText("");
			}
		});

		// With a preset super-class, the check box is locked on. The field stays disabled, so the
		// preset name cannot be edited.
		if (superCl != null) { // inherits from the focused class
			txtInherits.setText(superCl.getName());
			cbInherits.setSelected(true);
			cbInherits.setEnabled(false);	// don't allow change concrete super classes
		}
		txtInherits.setEnabled(false); // disable the inherits-from field
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we)
			{
				optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			}

			public void windowOpened(WindowEvent e)
			{
				// Deferred so that focus is requested after the window has finished opening.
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

				// Events are ignored while the dialog is hidden.
				if (isVisible() && (e.getSource() == optionPane)
						&& (prop.equals(JOptionPane.VALUE_PROPERTY) || prop
								.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
					Object value = optionPane.getValue();

					// Resetting the value below fires another change with this value, and that
					// change ends here.
					if (value == JOptionPane.UNINITIALIZED_VALUE) { // ignore reset
						return;
					}
					optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE); // Reset the
					// JOptionPane's
					// value.
					// If you don't do this, then if the user presses the same button
					// next time, no property change event will be fired.
					if (value.equals(btnOK)) {
						// Every validation failure below returns without hiding the dialog, so the
						// user can correct the input and press OK again.
						String className = txtName.getText();
						String inheritsNames = ""; //$NON-NLS-1$
						KClass superClass = null;
						String superClassName = null;

						KObjectList superClasses = new KObjectList();

						if (className.length() == 0) {
							JOptionPane.showMessageDialog(parent, edu.ou.kmi.util.Messages
									.getString("NewClassDialog.Class_need_to_have_a_name._10"), //$NON-NLS-1$
									edu.ou.kmi.util.Messages.getString("NewClassDialog.Error_Message_11"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
							return;
						}

						if (cbInherits.isSelected()) { // we want inheritance
							String message;

							inheritsNames = txtInherits.getText();
							if (inheritsNames.length() == 0) { // no class names
								message = edu.ou.kmi.util.Messages.getString("NewClassDialog.Names_of_the_super-classes_are_empty._n_12") + //$NON-NLS-1$
										edu.ou.kmi.util.Messages.getString("NewClassDialog.If_you_do_not_want_new_class_to_have_super-classes,_13") + edu.ou.kmi.util.Messages.getString("NewClassDialog._please_uncheck_the_check-box_14"); //$NON-NLS-1$ //$NON-NLS-2$
								JOptionPane.showMessageDialog(parent, message, edu.ou.kmi.util.Messages
										.getString("NewClassDialog.Warning_Message_15"), //$NON-NLS-1$
										JOptionPane.WARNING_MESSAGE);
								return;
							}

							// check names of super-classes
							StringTokenizer tokenizer = new StringTokenizer(inheritsNames, "'"); //$NON-NLS-1$
							// Super-class names are separated by apostrophes: "a'b" gives "a" and
							// "b". Empty tokens are dropped, so input made only of apostrophes
							// yields no super-classes.
							while (tokenizer.hasMoreTokens()) {
								superClassName = tokenizer.nextToken();
								superClass = ontology.findClass(superClassName);
								if (superClass != null) // class found
									superClasses.add(superClass);
								else { // no such class
									message = edu.ou.kmi.util.Messages.getString("NewClassDialog.Class___17") + superClassName + //$NON-NLS-1$
											edu.ou.kmi.util.Messages.getString("NewClassDialog.__does_not_exist._18"); //$NON-NLS-1$
									JOptionPane.showMessageDialog(parent, message, edu.ou.kmi.util.Messages
											.getString("NewClassDialog.Error_Message_19"), //$NON-NLS-1$
											JOptionPane.ERROR_MESSAGE);
									return;
								}
							}
						}

						// everything is already checked; create a new class
						KClass existingClass = ontology.findClass(className);
						// findClass can return a class defined in a super-ontology. A name already
						// used in this ontology is rejected, while one inherited from a
						// super-ontology may be redefined.
						if (existingClass != null) {
							if (existingClass.getOntology() == ontology) {
								JOptionPane.showMessageDialog(parent, edu.ou.kmi.util.Messages
										.getString("NewClassDialog.Class___20") + className + edu.ou.kmi.util.Messages.getString("NewClassDialog.__already_exists._21"), //$NON-NLS-1$ //$NON-NLS-2$
										edu.ou.kmi.util.Messages.getString("NewClassDialog.Error_Message_22"), //$NON-NLS-1$
										JOptionPane.ERROR_MESSAGE);
								return;
							} else { // we can redefine the class
								int result = JOptionPane
										.showConfirmDialog(
												parent,
												edu.ou.kmi.util.Messages.getString("NewClassDialog.Class___23") + className + edu.ou.kmi.util.Messages.getString("NewClassDialog.__already_exists_in_a_super-ontology._n_24") //$NON-NLS-1$//$NON-NLS-2$
														+ edu.ou.kmi.util.Messages
																.getString("NewClassDialog.Do_you_want_to_redefine_it___25"), //$NON-NLS-1$
												edu.ou.kmi.util.Messages.getString("NewClassDialog.Warning_Message_26"), //$NON-NLS-1$
												JOptionPane.YES_NO_OPTION);
								// Only an explicit Yes redefines. Closing the confirmation
								// returns CLOSED_OPTION, and creation stops as on No.
								if (result != JOptionPane.YES_OPTION) return; /* no redefine */
							}
						}

						// all checkings have already passed, create a new class in the
						// repository now
						// at first check the new class name
						if (!edu.ou.kmi.util.StringChecker.checkName(className)) { // invalid
							// name
							JOptionPane.showMessageDialog(parent, edu.ou.kmi.util.Messages
									.getString("NewClassDialog.Name___27") + className + edu.ou.kmi.util.Messages.getString("NewClassDialog.__is_not_a_valid_name._28"), //$NON-NLS-1$ //$NON-NLS-2$
									edu.ou.kmi.util.Messages.getString("NewClassDialog.Error_Message_29"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
							return;
						}

						// The name is checked for validity only after the existence checks. The
						// class exists from this point on, even if linking fails below.
						createdClass = ontology.createClass(className);

						// link the new class with its super-classes; stop at the first failure
						Iterator i = superClasses.getIterator();
						// Each super-class is linked in both directions. The first exception stops
						// the loop, leaving the earlier links in place and the class created.
						while (i.hasNext()) {
							superClass = (KClass) i.next();
							try {
								createdClass.addDirectSuperClass(superClass);
								superClass.addDirectSubClass(createdClass);
							} catch (Exception ex) {
								JOptionPane
										.showMessageDialog(
												parent,
												edu.ou.kmi.util.Messages
														.getString("NewClassDialog.Cannot_add_super-class___30")
														+ superClass.getName()
														+ "\" :\n" + ex.getMessage(), edu.ou.kmi.util.Messages.getString("NewClassDialog.Warning_Message_32"), //$NON-NLS-1$
												JOptionPane.WARNING_MESSAGE);
								break;
							}
						}
					}

					// Reached after a successful OK and after any non-OK value, including a window
					// close.
					setVisible(false);
				}
			}
		});
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	/**
	 * Returns newly-created class.
	 * 
	 * @return created class
	 */
	public KClass getCreatedClass()
	{
		// Null if the dialog was cancelled or closed, or if no class was ever created.
		return createdClass;
	}
}
