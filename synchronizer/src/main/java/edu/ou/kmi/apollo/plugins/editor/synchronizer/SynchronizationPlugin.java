package edu.ou.kmi.apollo.plugins.editor.synchronizer;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.core.RepositoryException;
import edu.ou.kmi.apollo.editor.ActiveRepositoryObserver;
import edu.ou.kmi.apollo.editor.Editor;
import edu.ou.kmi.apollo.editor.EditorAction;
import edu.ou.kmi.apollo.editor.EditorPlugin;
import edu.ou.kmi.apollo.editor.OntologyView;
import edu.ou.kmi.apollo.editor.RepositoryViewer;
import edu.ou.kmi.apollo.editor.fileFilters.RepositoryFileFilter;
import edu.ou.kmi.apollo.plugins.editor.synchronizer.view.DiffView;
import edu.ou.kmi.util.EmptyConfigurationPage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This is a Plugin for synchronizing and diffing repositories
 *
 */
public class SynchronizationPlugin extends EditorPlugin {

	/**
	 * The purpose of this Dialog class is to allow the associated OntologyView to 
	 * respond to the event of receiving input focus.
	 *
	 */
	class SynchroDialog extends JDialog implements RepositoryViewer {
		
		/**
		 * The ontology view associated with this dialog
		 */
		private OntologyView ontologyView;

		/**
		 * The window focus listener lets the active-repository tracking react when this dialog
		 * gains focus.
		 */
		public SynchroDialog(Frame owner, String title, RepositoryClient repository) {
			super(owner, title);
			
			// The view shows the content of the loaded repository, drawn on its own background
			// colour.
			ontologyView = new OntologyView(Editor.getInstance(), repository, new Color(255, 255, 125));
			addWindowFocusListener(new ActiveRepositoryObserver(this));
			getContentPane().add(ontologyView);
			setSize(400, 500);
		}
		
		public OntologyView getAssociatedOntologyView() {
			return ontologyView;
		}
		
		public String debugString() {
			return getTitle();
		}
	}

	/**
	 * This plugin has no settings, so it gets an empty configuration page under the plugin name.
	 */
	public SynchronizationPlugin() {
		super();

		name = "Synchronization Plugin";
		configPage = new EmptyConfigurationPage(name);
	}

	/**
	 * Open the Synchronization Plugin.
	 */
	public void open() {
	}

	/**
	 * Close the Synchronization Plugin.
	 */
	public void close() {
	}

	public EditorAction[] getMenuActions() {
		// Each menu entry only forwards to the matching private workflow.
		EditorAction[] actions = { new EditorAction(
				0, "Synchronize with repository...") {
			public void executeAction(ActionEvent e) {
				synchronize();
			} }, new
		EditorAction(0, "Diff with repository...") {
			public void executeAction(ActionEvent e) {
				diff();
			} }
		};

		return actions;
	}

	/**
	 * A cancelled file chooser, or a repository that fails to load, ends the command without
	 * opening a dialog. The load error is only printed.
	 */
	private void diff() {
		File selectedRepository = selectRepository(Editor.getInstance(), Apollo.projectPathProperty);
		if (selectedRepository != null) {
			RepositoryClient repository = openRepository(selectedRepository);
			if (repository == null) {
				return;
			}
            // If the checkout fails, the user sees an error, but the diff still opens with
            // whatever ontologies were loaded.
            try {
                repository.checkoutAllOntologies();
            } catch (RepositoryException e) {
                JOptionPane.showMessageDialog(null,  "Error occurred during loading ontologies from repository.", 
                		"Loading Error",
                		JOptionPane.ERROR_MESSAGE
                );
                e.printStackTrace();
            }
            showDiffDialog(repository);
		}
	}

	/**
	 * Call this method programmatically to provide the ontology synchronization
	 * feature (between the active ontology and another imported)
	 */
	protected void synchronize() {
		File selectedRepository = selectRepository(Editor.getInstance(), Apollo.projectPathProperty);
		if (selectedRepository != null) {
			RepositoryClient repository = openRepository(selectedRepository);
			if (repository == null) {
				return;
			}
            // As in diff, a failed checkout is reported and the dialog still opens.
            try {
                repository.checkoutAllOntologies();
            } catch (RepositoryException e) {
                JOptionPane.showMessageDialog(null,  "Error occurred during loading ontologies from repository.", 
                		"Loading Error",
                		JOptionPane.ERROR_MESSAGE
                );
                e.printStackTrace();
            }
            showSynchronizationDialog(repository);
		}
	}

	private void showSynchronizationDialog(RepositoryClient repository) {
		
		// The title includes the repository file name and marks the imported copy as read only.
		SynchroDialog dialog = new SynchroDialog(
				Editor.getInstance().getFrame(),
				"Imported repository (Read Only:" + repository.repositoryFileName + ")",
				repository);

		dialog.show();
	}
	
	public void showDiffDialog(RepositoryClient repository) {
		
		// The active repository becomes the left column and the selected one becomes the right
		// column.
		DiffView diffView = new DiffView(
				Editor.getInstance(),
				Apollo.getActiveRepository(),
				repository);

		JDialog dialog = new JDialog(
				Editor.getInstance().getFrame(),
				"Repositories diff (" + Apollo.getActiveRepository().repositoryFileName + " <--> " + repository.repositoryFileName + ")");
		dialog.getContentPane().add(diffView);
		dialog.setSize(600, 300);
		dialog.show();
	}

	/**
	 * Opens the given repository file into a RepositoryClient
	 * @param selectedRepository
	 *            The repository file to load
	 * @return The reference to the RepositoryClient. Null if an error is occurred. 
	 */
	private RepositoryClient openRepository(File selectedRepository) {
		// A new client is created for each call. On a load failure the partly loaded client is
		// discarded and null is returned.
		RepositoryClient repository = new RepositoryClient();
		try {
			repository.LoadRepositoryContent(selectedRepository);
			return repository;
		} catch (RepositoryException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Starts a Dialog for user to select file for opening repository
	 * 
	 * @param parent
	 *            The parent component of the dialog
	 * @param inDirectory
	 *            The file path to open the dialog first
	 * @return The selected repository
	 */
	private File selectRepository(Component parent, File inDirectory) {
		// This stays null when the user cancels or closes the chooser.
		File selectedFile = null;
		
		// Let the user choose a repository
		JFileChooser fc = new JFileChooser(inDirectory);
		// The filter limits the choices to repository files.
		fc.setFileFilter(new RepositoryFileFilter());
		if (fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			selectedFile = fc.getSelectedFile();
		}
		
		return selectedFile;
	}

}
