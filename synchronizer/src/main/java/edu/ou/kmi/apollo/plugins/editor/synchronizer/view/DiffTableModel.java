/*
 * Builds a read-only three-column table of the differences between the loaded ontologies of two
 * repositories. The constructor sets the headers from the repository file names and fills the rows
 * through refreshData, which clears the table and calls addRows on both ontology maps. addRows
 * pairs objects by name and descends from paired ontologies into their classes and from paired
 * classes into their instances. Each pair is classified by the private addRow, which adds only
 * rows that are not equal.
 */
package edu.ou.kmi.apollo.plugins.editor.synchronizer.view;

import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.plugins.editor.synchronizer.KObjectComparator;

import java.util.Iterator;

import javax.swing.table.DefaultTableModel;

public class DiffTableModel extends DefaultTableModel {
	/**
	 * These codes are stored in the middle column and turned into symbols by
	 * DiffTableCellRenderer.
	 */
	public static final int RELATION_NOT_EQUAL = 0;
	public static final int RELATION_EQUAL = 1;
	public static final int RELATION_LEFT_NOT_EXISTING = 2;
	public static final int RELATION_RIGHT_NOT_EXISTING = 3;

	RepositoryClient repository1;
	RepositoryClient repository2;

	public DiffTableModel(RepositoryClient repository1, RepositoryClient repository2) {
		// The middle header is empty because it holds the relation code. The table starts with
		// zero rows.
		super(new Object[] {repository1.repositoryFileName, "", repository2.repositoryFileName}, 0);

		this.repository1 = repository1;
		this.repository2 = repository2;
		
		refreshData(repository1, repository2);
	}
	
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	private void refreshData(RepositoryClient repository1, RepositoryClient repository2) {
		// Remove in the beginning of the process all existing rows.
		removeAllRows();
		
		KObjectMap ontologies1 = repository1.getAllLoadedOntologies();
		KObjectMap ontologies2 = repository2.getAllLoadedOntologies();
		
		addRows(ontologies1, ontologies2);
	}

	private void addRows(KObjectMap map1, KObjectMap map2) {
		// If either map is null nothing is listed, not even the objects on the side that exists.
		if((map1 == null) || (map2 == null)) return;

		Iterator itr = map1.getIterator();
		while(itr.hasNext()) {
			KObject o1 = (KObject) itr.next();
			// find gives null when the name is missing on the right, which addRow records as
			// RELATION_RIGHT_NOT_EXISTING.
			KObject o2 = map2.find(o1.getName());	

			addRow(o1, o2);
			
			// Children are compared only when both sides exist, so a missing ontology is one row
			// and its classes are not listed.
			if((o1 instanceof KOntology) && (o2 instanceof KOntology)){
				addRows(
					((KOntology)o1).getClasses(),
					((KOntology)o2).getClasses()
				);
			}

			if((o1 instanceof KClass) && (o2 instanceof KClass)){
				addRows(
					((KClass)o1).getInstances(),
					((KClass)o2).getInstances()
				);
			}
		}
		
		// We must also find the objects from the second map that are not contained within the first map.
		Iterator itr2 = map2.getIterator();
		// Names found in map1 were handled in the first loop, so only right-only objects are added
		// here and none appear twice.
		while(itr2.hasNext()) {
			KObject o2 = (KObject)itr2.next();
			KObject o1 = map1.find(o2.getName());	
			

			if(o1 == null){				
				addRow(o1, o2);
			}
		}
	}

	private void removeAllRows() {
		// Rows are removed from the last index down, so each removal leaves the lower indices
		// unchanged.
		for(int i = getRowCount() - 1; i >= 0; i--) {
			removeRow(i);
		}
	}

	public void addRow(KObject left, int relation, KObject right) {
		Object[] rowData= {left, new Integer(relation), right};
		
		super.addRow(rowData);
	}
	
	private void addRow(KObject o1, KObject o2) {
		int relation;
		
		// For example, a class present only on the right gives code 2. Two instances with the same
		// name but different slots give code 0.
		if(o1 == null) {
			relation = RELATION_LEFT_NOT_EXISTING;
		} else if(o2 == null) {
			relation = RELATION_RIGHT_NOT_EXISTING;
		} else if(
			(o1 instanceof KInstance) && (o2 instanceof KInstance) &&
			KObjectComparator.equals((KInstance)o1, (KInstance)o2)
		) {
			relation = RELATION_EQUAL;
		} else if(
			(o1 instanceof KClass) && (o2 instanceof KClass) &&
			KObjectComparator.equals((KClass)o1, (KClass)o2)
		) {
			relation = RELATION_EQUAL;
		} else if(
			(o1 instanceof KOntology) && (o2 instanceof KOntology) &&
			KObjectComparator.equals((KOntology)o1, (KOntology)o2)
		) {
			relation = RELATION_EQUAL;
		} else {
			relation = RELATION_NOT_EQUAL;
		}
		
		// Do not add rows containing equal objects
		if(relation != RELATION_EQUAL) {
			addRow(o1, relation, o2);
		}
	}
}
