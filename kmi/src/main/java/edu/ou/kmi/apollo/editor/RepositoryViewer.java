package edu.ou.kmi.apollo.editor;

/**
 * A window that shows a repository in an ontology view.
 */
public interface RepositoryViewer {

	OntologyView getAssociatedOntologyView();
}
