/*
 * When the observed repository viewer window gains focus, its associated ontology view, if it has
 * one, becomes Apollo's active ontology view; losing focus changes nothing, so the last focused
 * viewer's view stays active.
 */
package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.core.Apollo;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

public class ActiveRepositoryObserver implements WindowFocusListener {
	private RepositoryViewer reposView;
	
	public ActiveRepositoryObserver(RepositoryViewer reposView) {
		this.reposView = reposView;
	}

	public void windowGainedFocus(WindowEvent e) {
		//Make the ontology view of the focused repository window the active one
		OntologyView activeOntologyView = this.reposView.getAssociatedOntologyView();
		if (activeOntologyView != null)
			Apollo.setActiveOntologyView(this.reposView.getAssociatedOntologyView());
	}

	public void windowLostFocus(WindowEvent e) {
	}
}
