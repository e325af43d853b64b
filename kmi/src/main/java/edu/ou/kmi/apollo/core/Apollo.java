/*
 * Holds application-wide static state: the plugin manager, remembered files and paths, and the
 * active ontology view, through which the active repository is read and set. initComponents must
 * run before pluginManager is used, and the repository methods act on whichever view was last
 * passed to setActiveOntologyView.
 */
package edu.ou.kmi.apollo.core;

import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class Apollo
{
    public static final String VERSION = "V01a18";
    
    public static String DEFAULT_FILTER_FORMAT = "XML";
    
    public static File lastFile = null;

    public static final String ONTOLOGY_PATH_PROPERTY_NAME = "ONTOLOGY_PATH";
    public static File ontologyPathProperty = null;

    public static final String PROJECT_PATH_PROPERTY_NAME = "PROJECT_PATH";
    public static File projectPathProperty = null;

    /** The currently active Ontology View (for currently active Ontology tab) */
    private static RepositoryView activeOntologyView = null;

    public static PluginManager pluginManager = null;

    private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.core.Apollo");

    /**
     *  Creates the plugin manager.
     */
    public static void initComponents()
    {
        pluginManager = new PluginManager();
    }

    /**
     *  This method can be called for quitting the app
     */
    public static void quit()
    { System.exit(0); }

    /** Set and get active ontology view */
    public static void setActiveOntologyView(RepositoryView ontView)
    {
        activeOntologyView = ontView;
    }
    public static RepositoryView getActiveOntologyView()
    {
        return activeOntologyView;
    }
    public static RepositoryClient getActiveRepository()
    {
    	// Returns null rather than throwing when no view has been set yet.
    	return activeOntologyView == null ? null : activeOntologyView.getActiveRepository();
    }
    public static void setActiveRepository(RepositoryClient repClient)
    {
        try 
        {
        	// With no active view this throws a NullPointerException, which the catch below logs
        	// and shows in an error dialog instead of passing it to the caller.
        	getActiveOntologyView().setActiveRepository(repClient);
        }
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    		logger.severe(ex.getMessage());

    		// A null parent gives the dialog no owner window.
    		JOptionPane.showMessageDialog
      			(null, ex.getMessage(), 
      					Messages.getString("Apollo.Repository_Error_4"), JOptionPane.ERROR_MESSAGE);
    	}
    }
}
