package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog that defines the value of a slot as anonymous instances (names starting with '_')
 * of the slot's value type (for an instance slot, of its value class), each with its own slot
 * values. The dialog does all its work in the constructor: OK sets bAccepted and newValues to the
 * instances of the value; Cancel leaves bAccepted false and newValues holding the instances the
 * dialog made, which the caller drops when nothing references them.
 */
public class DefinitionDialog extends KeyListeningDialog
{
	boolean bAccepted = false;

	KObjectList newValues = new KObjectList();

	/** The instances of the value, and those the dialog made */
	private KObjectList values = new KObjectList();
	private KObjectList made = new KObjectList();

	private KOntology ontology;
	private KClass type;

	private DefaultListModel listModel = new DefaultListModel();
	private JList lstValues = new JList(listModel);
	private DefinitionPanel pnlDefinition = new DefinitionPanel(null);

	/**
	 * @param value the current anonymous value of the slot, or null
	 */
	public DefinitionDialog(Frame parent, KOntology ontology, KSlot slot, KObjectList value)
	{
		super(parent, true);
		setTitle(Messages.getString("DefinitionDialog.Anonymous_value_of_the_slot__1") + slot.getName()); //$NON-NLS-1$
		this.ontology = ontology != null ? ontology : slot.getOntology();
		type = slot.getValueType();
		KObjectList valueClass = slot.getValueClass();
		if (type == KOntology.DEFAULT_TYPE_INSTANCE && valueClass != null && valueClass.size() > 0)
			type = (KClass) valueClass.first();
		if (value != null)
			for (Iterator i = value.getIterator(); i.hasNext();) {
				KObject o = (KObject) i.next();
				values.add(o);
				listModel.addElement(o);
			}

		lstValues.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstValues.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e)
			{
				pnlDefinition.showFrame((KInstance) lstValues.getSelectedValue());
			}
		});
		JButton btnNew = new JButton(Messages.getString("DefinitionDialog.New_2")); //$NON-NLS-1$
		btnNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				newInstance();
			}
		});
		JButton btnRemove = new JButton(Messages.getString("DefinitionDialog.Remove_3")); //$NON-NLS-1$
		btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				Object o = lstValues.getSelectedValue();
				if (o != null) {
					values.remove((KObject) o);
					listModel.removeElement(o);
				}
			}
		});
		JButton btnOK = new JButton(Messages.getString("DefinitionDialog.OK_4")); //$NON-NLS-1$
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				onAccepted();
			}
		});
		JButton btnCancel = new JButton(Messages.getString("DefinitionDialog.Cancel_5")); //$NON-NLS-1$
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				onCanceled();
			}
		});

		JPanel pnlValues = new JPanel(new BorderLayout());
		JScrollPane scrValues = new JScrollPane(lstValues);
		scrValues.setPreferredSize(new Dimension(150, 200));
		pnlValues.add(scrValues, BorderLayout.CENTER);
		JPanel pnlValueButtons = new JPanel(new FlowLayout());
		pnlValueButtons.add(btnNew);
		pnlValueButtons.add(btnRemove);
		pnlValues.add(pnlValueButtons, BorderLayout.SOUTH);
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnOK);
		pnlButtons.add(btnCancel);
		pnlDefinition.setPreferredSize(new Dimension(550, 200));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pnlValues, BorderLayout.WEST);
		getContentPane().add(pnlDefinition, BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		if (listModel.size() > 0)
			lstValues.setSelectedIndex(0);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				onCanceled();
			}
		});
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	/** Makes a new anonymous instance of the type and selects it */
	void newInstance()
	{
		String base = KInstance.ANONYMOUS_PREFIX + type.getName().toLowerCase();
		int n = 1;
		while (ontology.findInstance(base + n) != null)
			n++;
		KInstance instance = ontology.createInstance(type, base + n);
		if (instance == null)
			return;
		made.add(instance);
		values.add(instance);
		listModel.addElement(instance);
		lstValues.setSelectedValue(instance, true);
	}

	/** The instances listed become the value; those made and removed again are dropped. */
	void onAccepted()
	{
		if (pnlDefinition.tblFacets.isEditing())
			pnlDefinition.tblFacets.getCellEditor().stopCellEditing();
		bAccepted = true;
		newValues = values;
		for (Iterator i = made.getIterator(); i.hasNext();) {
			KInstance instance = (KInstance) i.next();
			if (!values.contains(instance))
				instance.updateReferences();
		}
		dispose();
	}

	protected void onCanceled()
	{
		if (pnlDefinition.tblFacets.isEditing())
			pnlDefinition.tblFacets.removeEditor();
		newValues = made;
		dispose();
	}
}
