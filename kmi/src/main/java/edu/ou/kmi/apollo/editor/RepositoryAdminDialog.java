package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.core.OntologyMapping;
import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.core.RepositoryException;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.util.Messages;
import edu.ou.kmi.util.StringChecker;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Modal dialog that lists the ontologies of a repository (name, file, format, loaded) and acts on
 * the chosen one through the editor: new, remove, rename, export and add super-ontology. The list
 * follows each change. The constructor returns when the dialog is closed.
 */
public class RepositoryAdminDialog extends JDialog implements ActionListener
{
	/** The ontology created in the dialog, or null */
	KOntology ontologyNew = null;

	Frame parent;
	RepositoryClient repository;
	Editor editor;

	DefaultTableModel mappings;
	JTable tblMappings;
	JButton btnNew = new JButton(Messages.getString("RepositoryAdminDialog.New_6")); //$NON-NLS-1$
	JButton btnRemove = new JButton(Messages.getString("RepositoryAdminDialog.Remove_7")); //$NON-NLS-1$
	JButton btnRename = new JButton(Messages.getString("RepositoryAdminDialog.Rename_8")); //$NON-NLS-1$
	JButton btnExport = new JButton(Messages.getString("RepositoryAdminDialog.Export_9")); //$NON-NLS-1$
	JButton btnAddSuper = new JButton(Messages.getString("RepositoryAdminDialog.Add_super-ontology_10")); //$NON-NLS-1$
	JButton btnClose = new JButton(Messages.getString("RepositoryAdminDialog.Close_11")); //$NON-NLS-1$

	public RepositoryAdminDialog(Frame parent, RepositoryClient repository, Editor editor)
	{
		super(parent, Editor.current_bundle.getString("projectAdminDlg"), true); //$NON-NLS-1$
		this.parent = parent;
		this.repository = repository;
		this.editor = editor;

		Object[] columns = { Messages.getString("RepositoryAdminDialog.Ontology_2"), //$NON-NLS-1$
				Messages.getString("RepositoryAdminDialog.File_3"), //$NON-NLS-1$
				Messages.getString("RepositoryAdminDialog.Format_4"), //$NON-NLS-1$
				Messages.getString("RepositoryAdminDialog.Loaded_5") }; //$NON-NLS-1$
		mappings = new DefaultTableModel(columns, 0) {
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}

			public Class getColumnClass(int column)
			{
				return column == 3 ? Boolean.class : String.class;
			}
		};
		tblMappings = new JTable(mappings);
		tblMappings.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		updateList();

		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton[] buttons = { btnNew, btnRemove, btnRename, btnExport, btnAddSuper, btnClose };
		for (int i = 0; i < buttons.length; i++) {
			pnlButtons.add(buttons[i]);
			buttons[i].addActionListener(this);
		}
		getContentPane().add(new JScrollPane(tblMappings), BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	/** Lists the mappings of the repository, the default one left out, and chooses the first. */
	void updateList()
	{
		mappings.setRowCount(0);
		for (Iterator i = repository.getOntologyMappings().values().iterator(); i.hasNext();) {
			OntologyMapping mapping = (OntologyMapping) i.next();
			if (mapping == repository.defaultMapping)
				continue;
			mappings.addRow(new Object[] { mapping.ontologyName, mapping.fileName,
					mapping.formatName, Boolean.valueOf(mapping.bLoaded) });
		}
		if (mappings.getRowCount() > 0)
			tblMappings.setRowSelectionInterval(0, 0);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == btnClose) {
			dispose();
			return;
		}
		if (e.getSource() == btnNew) {
			// The editor makes the new ontology current, so that is where it is found.
			if (editor.newOntology())
				ontologyNew = GUIView.currentOntology;
			updateList();
			return;
		}
		int row = tblMappings.getSelectedRow();
		if (row < 0)
			return;
		String name = (String) mappings.getValueAt(row, 0);
		if (e.getSource() == btnRemove) {
			editor.doRemoveOntology(name);
			if (ontologyNew != null && !repository.findOntology(ontologyNew.getName()))
				ontologyNew = null;
		} else if (e.getSource() == btnRename) {
			String newName = JOptionPane.showInputDialog(this,
					Messages.getString("RepositoryAdminDialog.New_name_of_the_ontology__12") + name, name); //$NON-NLS-1$
			if (newName != null && !StringChecker.checkName(newName)) {
				JOptionPane.showMessageDialog(this, Messages.getString("NewFrameDialog.Name___6") + newName //$NON-NLS-1$
						+ Messages.getString("NewFrameDialog.__is_not_a_valid_name._7"), //$NON-NLS-1$
						Messages.getString("NewFrameDialog.Error_Message_4"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			} else if (editor.doRenameOntology(name, newName)) {
				name = newName;
			}
		} else if (e.getSource() == btnExport) {
			editor.doExportOntologies(name);
		} else if (e.getSource() == btnAddSuper) {
			// The ontology must be loaded to take a super-ontology.
			try {
				new AddSuperOntologyDialog(parent, repository, repository.checkout(name));
			} catch (RepositoryException ex) {
				JOptionPane.showMessageDialog(this, Editor.current_bundle.getString("loadOntoErr") //$NON-NLS-1$
						+ " \"" + name + "\".\n\n" + ex.getMessage(), //$NON-NLS-1$ //$NON-NLS-2$
						Editor.current_bundle.getString("errorDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			}
		}
		updateList();
		// The acted-on ontology stays chosen when it is still listed.
		for (int i = 0; i < mappings.getRowCount(); i++)
			if (mappings.getValueAt(i, 0).equals(name))
				tblMappings.setRowSelectionInterval(i, i);
	}
}
