/*
 * Wraps a DiffTableModel in a scrolling, single-selection table in which the shared
 * DiffTableCellRenderer draws every cell. Selecting a row moves the editor focus to the row's left
 * object, or to the right one when the left object is absent or an ontology. The view adds no
 * toolbar or menu actions.
 */
package edu.ou.kmi.apollo.plugins.editor.synchronizer.view;

import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.editor.EditorAction;
import edu.ou.kmi.apollo.editor.GUIView;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KOntology;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class DiffView extends GUIView {
	
	JLabel lblShow = new JLabel("Show Differences in:");
	JComboBox cmbShow = new JComboBox();

	private DiffTableModel tmDifferences;
	private JTable tblDiferences;
	
	/**
	 * One static renderer serves every cell of every DiffView.
	 */
	private static final DiffTableCellRenderer tcrDifferences = new DiffTableCellRenderer();
	
	public DiffView(final GUIView parentView, RepositoryClient repository1, RepositoryClient repository2) {
		super(parentView, "Diff View", "Diff View");
		
		setLayout(new BorderLayout());		
		
		tmDifferences = new DiffTableModel(repository1, repository2);
		tblDiferences = new JTable(tmDifferences) {
			// The same renderer is used for every column, including the relation codes in column
			// 1.
			public TableCellRenderer getCellRenderer(int row, int column) {
				return tcrDifferences;
			}
		};
		
        JScrollPane scpDiferences = new JScrollPane(tblDiferences);
        add(scpDiferences, BorderLayout.CENTER);
        // The viewport takes the table's background so the empty area below the rows matches the
        // table.
        scpDiferences.getViewport().setBackground(tblDiferences.getBackground());
        
        //--- Resize the relation columns to be as little as possible
        tblDiferences.getColumnModel().getColumn(1).setMaxWidth(40);
        
        // Initialiaze the table with appropriate selection model
        tblDiferences.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Create the listener to the selection model
        tblDiferences.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int rowNumber = tblDiferences.getSelectedRow();
				KObject o1 = (KObject)tblDiferences.getValueAt(rowNumber, 0);
				KObject o2 = (KObject)tblDiferences.getValueAt(rowNumber, 2);
				
				// The right object has no ontology exclusion, so for a pair of ontologies the
				// right one is focused if it is a KFrame.
				if((o1 != null) && (o1 instanceof KFrame) && !(o1 instanceof KOntology)) {
					setFocusedFrame((KFrame)o1);
				} else if((o2 != null) && (o2 instanceof KFrame)) {
					setFocusedFrame((KFrame)o2); 
				}
			}
		});
	}

	/**
	 * The empty arrays mean this view adds no toolbar or menu entries.
	 */
	public EditorAction[] getToolBarActions() {
		EditorAction changeInFocusActions[] = {
		};
		return changeInFocusActions; 
	}
	
	public EditorAction[] getMenuActions() {
		EditorAction changeInFocusActions[] = {
		};
		return changeInFocusActions;
	}
}
