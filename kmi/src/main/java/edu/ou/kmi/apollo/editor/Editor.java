/*
 * Runs the main window of an ontology editor. It builds its menus and actions from a localized
 * resource bundle, hosts an ontology view and a focus view in a split pane, and routes file,
 * project and editing commands to the active repository held by Apollo. Each command starts in an
 * EditorAction callback, asks the user through Swing dialogs, calls the repository, then notifies
 * Apollo event listeners and resets the current ontology so that action enablement follows. Shared
 * state includes the static locale and bundle, the docking and splash flags kept in Preferences,
 * and GUIView's static current ontology and focused frame. main must run first, because nearly
 * every method reads the logger and bundle it sets up.
 */
package edu.ou.kmi.apollo.editor;

import edu.ctu.gl.util.FileExtensionFilter;
import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.core.IOPlugin;
import edu.ou.kmi.apollo.core.OntologyMapping;
import edu.ou.kmi.apollo.core.Plugin;
import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.core.RepositoryException;
import edu.ou.kmi.apollo.editor.dialogs.inprocessdialog.InProcessDialog;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.OntologyEvent;
import edu.ou.kmi.util.AboutDialog;
import edu.ou.kmi.util.ConfigurationDialog;
import edu.ou.kmi.util.ConfigurationPage;
import edu.ou.kmi.util.CustomSplitPane;
import edu.ou.kmi.util.Environment;
import edu.ou.kmi.util.IconLoader;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;
import edu.ou.kmi.util.Splash;
import edu.ou.kmi.util.StringChecker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

/**
 * Extends GUIView and uses its frame, focused frame, focused ontology, selected slot, notation and
 * docking state. The constructor stores itself in the static instance, so getInstance returns null
 * until an Editor has been built.
 */
public class Editor extends GUIView {

	// General
	static final String TITLE = "Apollo V01a18"; //$NON-NLS-1$
	/**
	 * Passed to Splash as its delay. The constructor spins until the splash reports that it is no
	 * longer running, so this value decides how long startup holds before the views are docked and
	 * the frame is shown.
	 */
	static final int SPLASH_DELAY= 3;
	/**
	 * Frame size when both views are undocked, which leaves only the menu bar and status bar in
	 * the main window.
	 */
	static final Dimension SIZE_NONE_DOCKED= new Dimension(540, 110);
	/**
	 * Width is 1.8 times the GUIView default and height is the same, truncated to int. With a
	 * default of 500 by 400 this gives 900 by 400, room for both views side by side in the split
	 * pane.
	 */
	static final Dimension SIZE_BOTH_DOCKED= new Dimension((int) (Editor.SIZE_DEFAULT.getWidth() * 1.8),
				(int) Editor.SIZE_DEFAULT.getHeight());
	// Settings
	static final String NAME_SHOW_SPLASH= "ShowSplash"; //$NON-NLS-1$
	/**
	 * Preference keys read by loadSettings and written by saveSettings in the node for this
	 * class's package.
	 */
	static final String NAME_NOTATION= "Notation"; //$NON-NLS-1$
	static final String NAME_DOCK_ONTOLOGY_VIEW= "DockOntologyView"; //$NON-NLS-1$
	static final String NAME_DOCK_FOCUS_VIEW= "DockFocusView"; //$NON-NLS-1$
	// Default settings
	static final boolean DEFAULT_SHOW_SPLASH= true;
	/**
	 * Also used as a combo box index in applyDefaultSettings, so the KFrame notation constants
	 * must follow the combo order: normal, full, fullShort.
	 */
	static final int DEFAULT_NOTATION= KFrame.NOTATION_NORMAL;
	static final boolean DEFAULT_DOCK_ONTOLOGY_VIEW= true;
	static final boolean DEFAULT_DOCK_FOCUS_VIEW= true;
	// Settings fields
	public static boolean bShowSplash;
	public static boolean bDockOntologyView;
	public static boolean bDockFocusView;
		
	/**
	 * Set at the top of the constructor and returned by getInstance.
	 */
	static Editor instance= null;

	/**
	 * Written by work() when loading fails and read by onWorkCompleted, which turns a non-null
	 * value into a RepositoryException. work() resets it to null at the start of each run.
	 */
	protected String m_errorString;

	/* Array of supported locales */
	public static Locale supportedLocales[] = { new Locale("cs","CZ"),
                                                           new Locale("en","US") };
	
	/**
	 * Set by main from the default locale and replaced by changeLanguage. Almost every label and
	 * message in this class is read from current_bundle, so it must be non-null before an Editor
	 * is built.
	 */
	public static Locale current_locale;
	public static ResourceBundle current_bundle ;
	
	// GUI components
	CustomSplitPane sppnMain= null;
	/**
	 * Holds the current ontology labels and the progress bar, and sits in the SOUTH slot of the
	 * panel.
	 */
	JPanel statusBar= null;
	JLabel lblCurrentOntology= null;
	JLabel lblCurrentOntologyValue= null;
	JProgressBar prgbStatus= null;
	JMenuBar menuBar= null;
	/**
	 * The menu fields are reassigned each time resetMenu rebuilds the menu bar. updateTexts and
	 * setNames relabel whatever menus these fields point to at that moment.
	 */
	JMenu mnuFile;
	JMenu mnuNew;
	JMenu mnuEdit;
	JMenu mnuOptions;
	JMenu mnuView;
	JMenu mnuLang;
	JMenu mnuHelp;
	JMenu smnuSaveOnto;
	JMenu smnuSaveProject;
	
	// Views
	OntologyView viewOntology= null;
	/**
	 * Typed as GUIView but created as a FocusView in setupGUI. Its selectedSlot field is what
	 * deleteSlot removes.
	 */
	GUIView viewFocus= null;

	// Actions
	EditorAction actionNewOntology;
	/**
	 * Every action is created by setupActions, and a language switch creates new objects for all
	 * of them. updateTexts carries enablement over by hand only for the ten editing actions, and
	 * the update methods recompute the others.
	 */
	EditorAction actionOpenOntology;
	EditorAction actionSaveOntology;
	EditorAction actionExportOntology;
	EditorAction actionRemoveOntology;
	EditorAction actionSaveAsOntology;
	EditorAction actionSaveAsWPOntology;
	EditorAction actionImportOntology;
	EditorAction actionNewRepository;
	EditorAction actionOpenRepository;
	EditorAction actionSaveRepository;
	EditorAction actionSaveAsRepository;
	EditorAction actionSaveAll;
	EditorAction actionSaveAllAs;
	EditorAction actionNewClass;
	EditorAction actionNewInstance;
	EditorAction actionNewSlot;
	EditorAction actionNewRelation;
	EditorAction actionNewFunction;
	EditorAction actionNewProcedure;
	EditorAction actionNewAxiom;
	EditorAction actionNewRule;
	EditorAction actionDeleteFocus;
	EditorAction actionDeleteSlot;
	EditorAction actionPreferences;
	EditorAction actionRepositoryAdministration;
	EditorAction actionQuit;
	EditorAction actionAbout;
	EditorAction actionDockOntologyView;
	EditorAction actionDockFocusView;

	/**
	 * These language actions take their labels from Messages rather than current_bundle.
	 */
	EditorAction actionEnglish;
	EditorAction actionCzech;

	/**
	 * Stays null until main assigns it, so any logger.severe call before main has run throws a
	 * NullPointerException.
	 */
	private static Logger logger = null;

	/**
	 * 	Creates the editor window.
	 * 
	 *  @param repository repository file to open on startup, or null
	 */
	public Editor(File repository) {
		// Calls the GUIView constructor with no parent, the name "Editor" and the window title.
		// The frame it provides is used throughout this class.
		super(null, "Editor", TITLE); //$NON-NLS-1$
		
		// Stored before any setup, so anything that reaches the editor through getInstance while
		// the GUI is built already finds it.
		Editor.instance = this;
	    //
		// Start the Splash screen until the Apollo is initialized
		Splash splash= null;
		// The splash is shown only when the stored setting asks for it. Otherwise splash stays
		// null and the wait further down is skipped.
		if(bShowSplash) {
			ImageIcon icon= IconLoader.getIcon("images/splash.gif"); //$NON-NLS-1$
			// The splash window takes its size from the image, so a different splash.gif resizes
			// it with no code change.
			splash= new Splash(SPLASH_DELAY, new Dimension(icon.getIconWidth(), icon.getIconHeight()), icon, "V01a18", new Point(295, 320)); //$NON-NLS-1$
		}
		// Initialize apollo subsystems
		Apollo.initComponents();
		// Initialize GUI
		setupActions();
		// setupActions must run before setupGUI, because resetMenu puts these actions into the
		// menus. resetMenu also asks both views for their menu actions, so setupGUI creates the
		// views before it calls resetMenu.
		setupGUI();
		// The window system never closes the frame on its own. windowClosing goes through quit(),
		// which can stop the exit when the user cancels the save prompts.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}
		});
		// Project administration is available only when a repository is active. The save, export
		// and remove actions start disabled until an ontology becomes current.
		actionRepositoryAdministration.setEnabled(Apollo.getActiveRepository() != null);
		actionDeleteSlot.setEnabled(false);
		actionSaveOntology.setEnabled(false);
		actionSaveAsOntology.setEnabled(false);
		actionSaveAsWPOntology.setEnabled(false);
		actionSaveAll.setEnabled(false);
		actionExportOntology.setEnabled(false);
		actionRemoveOntology.setEnabled(false);
		// Check box states come from the stored settings, so the View menu matches the docking
		// applied a few lines below.
		actionDockOntologyView.setState(bDockOntologyView);
		actionDockFocusView.setState(bDockFocusView);
		// The order of these calls matters. updateCurrentOntology enables the New actions for any
		// editable current ontology, and updateFocusedOntology then overrides them with the
		// stricter rule that the focused ontology must be that same ontology.
		updateCurrentOntology();
		updateFocusedOntology();
		updateFocusedFrame();
		// Spins on the calling thread until the splash stops running, so docking, layout and
		// showing the frame all happen after the splash delay.
		if(splash != null) while(splash.isRunning());
		// Docking is applied only now, after the views exist and the splash is done. updateViews
		// then sizes the frame for the resulting combination.
		viewOntology.setDocked(bDockOntologyView);
		viewFocus.setDocked(bDockFocusView);
		updateViews();
		// The editor's own frame is shown only when the editor view itself is not docked (bDocked
		// comes from GUIView).
		frame.setVisible(bDocked == false);

		// main passes a repository file from the command line or the remembered project path, and
		// only when it is an existing file.
		if(repository != null) {
			openRepository(repository);
		}
	}

	/**
	 * Returns the editor most recently constructed, or null before the first constructor call has
	 * begun.
	 */
	static public Editor getInstance() {
		return Editor.instance;
	}
	
	/**
	 * Builds every action from current_bundle. The first argument is 0 for plain menu items and 1
	 * for the check box items further down. The method runs once from the constructor and again
	 * from updateTexts on each language change, so the fields then point at new objects.
	 */
	void setupActions() {
		actionQuit= new EditorAction(0,current_bundle.getString("quit")) {
			public void executeAction(ActionEvent e) {
				quit();
			}
		};
		actionPreferences= new EditorAction(0,current_bundle.getString("preferences"), IconLoader.getIcon("images/preferences.gif"),current_bundle.getString("preferencesTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				configure();
			}
		};
		actionAbout= new EditorAction(0,current_bundle.getString("about")) { //$NON-NLS-1$
			public void executeAction(ActionEvent e) {
				about();
			}
		};
		actionNewOntology= new EditorAction(0,current_bundle.getString("newOnto"), IconLoader.getIcon("images/new.gif"),current_bundle.getString("newOntoTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				newOntology();
			}
		};
		actionOpenOntology= new EditorAction(0,current_bundle.getString("openOnto"), IconLoader.getIcon("images/open.gif"),current_bundle.getString("openOntoTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				openOntology(true);
			}
		};
		// Reads GUIView.currentOntology when the action fires, not when it is built. saveOntology
		// ignores null, so an accidental click with no current ontology does nothing.
		actionSaveOntology= new EditorAction(0,current_bundle.getString("saveOnto"), IconLoader.getIcon("images/save.gif"),current_bundle.getString("saveOntoTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				saveOntology(GUIView.currentOntology);
			}
		};
		actionExportOntology= new EditorAction(0,current_bundle.getString("exportOnto"), IconLoader.getIcon("images/export.gif"),current_bundle.getString("exportOntoTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				exportOntologies();
			}
		};
		actionRemoveOntology= new EditorAction(0,current_bundle.getString("removeOnto"), IconLoader.getIcon("images/delete.gif"),current_bundle.getString("removeOntoTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				removeOntology();
			}
		};
		// Both save-as actions call saveAsOntology. This one passes false for recursively, and the
		// "with parents" one below passes true.
		actionSaveAsOntology= new EditorAction(0,current_bundle.getString("ontoOnly"), null,current_bundle.getString("ontoOnlyTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				saveAsOntology(GUIView.currentOntology, false);
			}
		};
		actionSaveAsWPOntology= new EditorAction(0,current_bundle.getString("ontoWithParents"), null,current_bundle.getString("ontoWithParentsTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				saveAsOntology(GUIView.currentOntology, true);
			}
		};
		// Import shares openOntology with Open. The false argument makes it ask for a format first
		// and use the import texts.
		actionImportOntology= new EditorAction(0,current_bundle.getString("importOnto"), null,current_bundle.getString("importOntoTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				openOntology(false);
			}
		};
		actionNewRepository= new EditorAction(0,current_bundle.getString("newProject"), IconLoader.getIcon("images/new-repository.gif"),current_bundle.getString("newProjectTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				newRepository();
			}
		};
		actionOpenRepository= new EditorAction(0,current_bundle.getString("openProject"), IconLoader.getIcon("images/open-repository.gif"),current_bundle.getString("openProjectTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				openRepository();
			}
		};
		actionSaveRepository= new EditorAction(0,current_bundle.getString("saveProject"), IconLoader.getIcon("images/save-repository.gif"),current_bundle.getString("saveProjectTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				saveRepository(false);
			}
		};
		// Commits every dirty ontology first, then saves the project. saveRepository(false) writes
		// the project only when the repository reports itself dirty, which each successful commit
		// has just set.
		actionSaveAll= new EditorAction(0,current_bundle.getString("saveAll"), IconLoader.getIcon("images/save.gif"),current_bundle.getString("saveAllTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				saveOntologies();
				saveRepository(false);
			}
		};
		actionSaveAllAs= new EditorAction(0,current_bundle.getString("saveAsAll"), null,current_bundle.getString("saveAsAllTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				saveAllAs();
			}
		};
		// Once openRepository or saveAsRepository has put a file name after TITLE, this equality
		// test fails, and rebuilding the actions keeps that name in the title.
		if (frame.getTitle().equals(TITLE)) frame.setTitle(TITLE + " \"new-repository\""); //$NON-NLS-1$ (not again on a language switch)
		actionSaveAsRepository= new EditorAction(0,current_bundle.getString("saveAsProject"), IconLoader.getIcon("images/saveas-repository.gif"),current_bundle.getString("saveAsProjectTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				saveAsRepository(true);
			}
		};
		actionNewClass= new EditorAction(0,current_bundle.getString("class"), IconLoader.getIcon("images/new-class.gif"),current_bundle.getString("classTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				newClass();
			}
		};
		actionNewInstance= new EditorAction(0,current_bundle.getString("instance"), IconLoader.getIcon("images/new-instance.gif"),current_bundle.getString("instanceTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				newInstance();
			}
		};
		actionNewRelation= new EditorAction(0,current_bundle.getString("relation"), IconLoader.getIcon("images/new-relation.gif"),current_bundle.getString("relationTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				newRelation();
			}
		};
		actionNewFunction= new EditorAction(0,current_bundle.getString("function"), IconLoader.getIcon("images/new-function.gif"),current_bundle.getString("functionTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				newFunction();
			}
		};
		actionNewProcedure= new EditorAction(0,current_bundle.getString("procedure"), IconLoader.getIcon("images/new-procedure.gif"),current_bundle.getString("procedureTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				newProcedure();
			}
		};
		// The label key is itself obtained through Messages and then read from current_bundle, so
		// both resources must agree on it.
		actionNewAxiom= new EditorAction(0,current_bundle.getString(Messages.getString("Editor.axiom_79")), IconLoader.getIcon("images/new-axiom.gif"),current_bundle.getString("axiomTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				newAxiom();
			}
		};
		actionNewRule= new EditorAction(0,current_bundle.getString("rule"), IconLoader.getIcon("images/new-rule.gif"),current_bundle.getString("ruleTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				newRule();
			}
		};
		actionNewSlot= new EditorAction(0,current_bundle.getString("createSlot"), IconLoader.getIcon("images/new-slot.gif"),current_bundle.getString("createSlotTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				newSlot();
			}
		};
		actionDeleteFocus= new EditorAction(0,current_bundle.getString("delFocus"), IconLoader.getIcon("images/delete-focus.gif"),current_bundle.getString("delFocusTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				deleteFocus();
			}
		};
		// Uses the delSlot text as both label and tooltip, as there is no separate tip key.
		actionDeleteSlot= new EditorAction(0,current_bundle.getString("delSlot"), IconLoader.getIcon("images/delete-slot.gif"),current_bundle.getString("delSlot")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				deleteSlot();
			}
		};
		actionRepositoryAdministration= new EditorAction(0,current_bundle.getString("projectAdmin"), IconLoader.getIcon("images/repository.gif"),current_bundle.getString("projectAdminTip")) { //$NON-NLS-1$ //$NON-NLS-2$
			public void executeAction(ActionEvent e) {
				repositoryAdministration();
			}
		};
		// Check box actions
		actionDockOntologyView= new EditorAction(1, current_bundle.getString("dockOnto")) { //$NON-NLS-1$
			public void executeAction(ActionEvent e) {
				// The static flag is flipped first, so setDocked, updateViews and a later
				// saveSettings all see the new state. Toggling twice returns to the original
				// layout.
				bDockOntologyView= !bDockOntologyView;
				viewOntology.setDocked(bDockOntologyView);
				updateViews();
			}
		};
		actionDockFocusView= new EditorAction(1, current_bundle.getString("dockFocus")) { //$NON-NLS-1$
			public void executeAction(ActionEvent e) {
				bDockFocusView= !bDockFocusView;
				viewFocus.setDocked(bDockFocusView);
				updateViews();
			}
		};

		//Language
		actionEnglish= new EditorAction(0,Messages.getString("Editor.English_99")) { //$NON-NLS-1$
				// Each language action passes a two-letter code. changeLanguage matches only the
				// English branch explicitly and treats everything else as Czech.
				public void executeAction(ActionEvent e) {
					changeLanguage("en");
					}
			};
		actionCzech= new EditorAction(0,Messages.getString("Editor.Czech_101")) { //$NON-NLS-1$
			public void executeAction(ActionEvent e) {
				changeLanguage("cs");
			}
		};


	}
	
	/**
	 * Replaces the locale, reloads current_bundle, switches Messages, then rebuilds texts and
	 * actions through updateTexts. ResourceBundle.getBundle throws MissingResourceException when
	 * no bundle is found, and this method does not catch it.
	 */
	void changeLanguage(String lang){
	    if (lang == "en") current_locale = new Locale("en","US");
	    else              current_locale = new Locale("cs","CZ");
	    setLocale(current_locale);
	    current_bundle = ResourceBundle.getBundle("ResourceBundle/ResourceBundle",current_locale); //$NON-NLS-1$
	    Messages.setLocale(lang);
	    // Must come after the bundle is reloaded, since updateTexts and the setupActions it calls
	    // read every label from current_bundle.
	    updateTexts();
	}
	
	// Actualize all texts
	void updateTexts() {
		mnuFile.setText(current_bundle.getString("file")); //$NON-NLS-1$
		mnuNew.setText(current_bundle.getString("new")); //$NON-NLS-1$
		mnuEdit.setText(current_bundle.getString("edit")); //$NON-NLS-1$
		mnuOptions.setText(current_bundle.getString("options")); //$NON-NLS-1$
		mnuView.setText(current_bundle.getString("view")); //$NON-NLS-1$
		mnuLang.setText(Messages.getString("Editor.language_67")); //$NON-NLS-1$
		mnuHelp.setText(current_bundle.getString("help")); //$NON-NLS-1$
		smnuSaveOnto.setText(current_bundle.getString("saveOntoAs")); //$NON-NLS-1$
		smnuSaveProject.setText(current_bundle.getString("saveProjectAs")); //$NON-NLS-1$
		// lblCurrentOntology is not recreated by resetMenu, so this line is what relabels it. The
		// menus set above are replaced by resetMenu further down anyway.
		lblCurrentOntology.setText(current_bundle.getString("current")); //$NON-NLS-1$

		// The enabled state of the ten editing actions is captured before setupActions replaces
		// the objects, because the new objects do not inherit it from the old ones.
		boolean boolNewClass = actionNewClass.isEnabled();
		boolean boolNewInstance = actionNewInstance.isEnabled();
		boolean boolNewSlot = actionNewSlot.isEnabled();
		boolean boolNewRelation = actionNewRelation.isEnabled();
		boolean boolNewFunction = actionNewFunction.isEnabled();
		boolean boolNewProcedure = actionNewProcedure.isEnabled();
		boolean boolNewAxiom = actionNewAxiom.isEnabled();
		boolean boolNewRule = actionNewRule.isEnabled();
		boolean boolDeleteFocus = actionDeleteFocus.isEnabled();
		boolean boolDeleteSlot = actionDeleteSlot.isEnabled();
		
		// Creates new action objects with labels in the new language. Any component still holding
		// the old ones keeps the old texts.
		setupActions();

		actionNewClass.setEnabled(boolNewClass);
		actionNewInstance.setEnabled(boolNewInstance);
		actionNewSlot.setEnabled(boolNewSlot);
		actionNewRelation.setEnabled(boolNewRelation);
		actionNewFunction.setEnabled(boolNewFunction);
		actionNewProcedure.setEnabled(boolNewProcedure);
		actionNewAxiom.setEnabled(boolNewAxiom);
		actionNewRule.setEnabled(boolNewRule);
		actionDeleteFocus.setEnabled(boolDeleteFocus);
		actionDeleteSlot.setEnabled(boolDeleteSlot);

		// Update views
		viewFocus.changeLanguage();
		// The views relabel their own parts first. resetMenu then fills the menu bar with the new
		// action objects, and the update calls below recompute enablement for the current
		// selection.
		viewOntology.changeLanguage();
		resetMenu();
		updateCurrentOntology();
		updateFocusedFrame();
		updateFocusedOntology();
		updateLayout();
		// Must follow updateFocusedFrame, which always disables Delete Slot. This call turns it
		// back on when a deletable slot is still selected.
		updateSelectedSlot();
		updateViews();
		updateUI();
	}
	
	/**
	 * Empties the menu bar and fills it again from the current actions and bundle. setupGUI calls
	 * it once, and updateTexts calls it on every language change. Menus appear in the order File,
	 * Edit, Options, View, Language, Plugins when any exist, and Help.
	 */
	void resetMenu() {
		menuBar.removeAll();

		// File
		mnuFile= menuBar.add(new JMenu(current_bundle.getString("file"))); //$NON-NLS-1$
		mnuFile.add(actionNewRepository);
		mnuFile.add(actionOpenRepository);
		mnuFile.add(actionSaveAll);
		mnuFile.add(actionSaveRepository);
		smnuSaveProject= new JMenu(current_bundle.getString("saveProjectAs")); //$NON-NLS-1$
		smnuSaveProject.add(actionSaveAsRepository);
		smnuSaveProject.add(actionSaveAllAs);
		mnuFile.add(smnuSaveProject);
		mnuFile.add(new JSeparator());
		mnuFile.add(actionNewOntology);
		mnuFile.add(actionOpenOntology);
		mnuFile.add(actionSaveOntology);
		smnuSaveOnto= new JMenu(current_bundle.getString("saveOntoAs")); //$NON-NLS-1$
		smnuSaveOnto.add(actionSaveAsOntology);
		smnuSaveOnto.add(actionSaveAsWPOntology);
		mnuFile.add(smnuSaveOnto);
		mnuFile.add(actionRemoveOntology);
		mnuFile.add(new JSeparator());
		mnuFile.add(actionImportOntology);
		mnuFile.add(actionExportOntology);
		mnuFile.add(new JSeparator());
		mnuFile.add(actionQuit);

		// New
		mnuNew= new JMenu(current_bundle.getString("new")); //$NON-NLS-1$
		// The New submenu is built before Edit and then nested inside it, rather than added to the
		// menu bar.
		mnuNew.setIcon(IconLoader.getIcon("images/new.gif")); //$NON-NLS-1$
		mnuNew.add(actionNewClass);
		mnuNew.add(actionNewInstance);
		mnuNew.add(actionNewRelation);
		mnuNew.add(actionNewFunction);
		mnuNew.add(actionNewProcedure);
		mnuNew.add(actionNewAxiom);
		mnuNew.add(actionNewRule);

		// Edit
		mnuEdit= menuBar.add(new JMenu(current_bundle.getString("edit"))); //$NON-NLS-1$
		mnuEdit.add(mnuNew);
		mnuEdit.add(actionNewSlot);
		mnuEdit.add(new JSeparator());
		mnuEdit.add(actionDeleteFocus);
		mnuEdit.add(actionDeleteSlot);

		// Options
		mnuOptions= menuBar.add(new JMenu(current_bundle.getString("options"))); //$NON-NLS-1$
		mnuOptions.add(actionPreferences);
		mnuOptions.add(new JSeparator());
		mnuOptions.add(actionRepositoryAdministration);
		
		// View
		mnuView= menuBar.add(new JMenu(current_bundle.getString("view"))); //$NON-NLS-1$
		// The View menu lists the editor's two dock check boxes first, then the focus view's
		// actions, then the ontology view's actions.
		EditorAction.addMenuActions(getMenuActions(), mnuView);
		EditorAction.addMenuActions(viewFocus.getMenuActions(), mnuView);
		EditorAction.addMenuActions(viewOntology.getMenuActions(), mnuView);

		// Language
		mnuLang= menuBar.add(new JMenu(Messages.getString("Editor.Language_130"))); //$NON-NLS-1$
		mnuLang.add(actionEnglish);
		mnuLang.add(actionCzech);

		// Plugins
		Map plugins= Apollo.pluginManager.getPlugins();
		// The Plugins menu is created only when the first EditorPlugin is found, so it never
		// appears empty. Plugin actions follow the iteration order of the plugin map's keys.
		JMenu mnuPlugins= null;
		for(Iterator itrPlugins= plugins.keySet().iterator(); itrPlugins.hasNext(); ) {
			Plugin plugin= (Plugin) plugins.get(itrPlugins.next());
			if(plugin instanceof EditorPlugin) {
				if(mnuPlugins == null) mnuPlugins= menuBar.add(new JMenu(Messages.getString("Editor.Menu.Plugins"))); //$NON-NLS-1$
				Action pluginActions[]= ((EditorPlugin) plugin).getMenuActions();
				for(int i=0; i<pluginActions.length; i++) {
					mnuPlugins.add(pluginActions[i]);
				}
			}
		}

		
		// Help
		mnuHelp = menuBar.add(new JMenu(current_bundle.getString("help"))); //$NON-NLS-1$
		mnuHelp.add(actionAbout);
		
		// Update menu
		actionDockOntologyView.setState(bDockOntologyView);
		// New menu items are attached to the actions, so the check states are pushed again to keep
		// them in step with the docking flags.
		actionDockFocusView.setState(bDockFocusView);
	}
	
	/**
	 * Creates both views, the status bar and the menu bar, then places the split pane in CENTER
	 * and the status bar in SOUTH. The ontology view gets its own new RepositoryClient and a white
	 * background.
	 */
	void setupGUI() {
		sppnMain= new CustomSplitPane(JSplitPane.HORIZONTAL_SPLIT, 0.4);
		// Create views
		viewOntology= new OntologyView(this, new RepositoryClient(), Color.WHITE);
		viewFocus= new FocusView(this);
		sppnMain.setLeftComponent(viewOntology);
		sppnMain.setRightComponent(viewFocus);

		// Setup status bar
		FlowLayout layoutStatus= new FlowLayout();
		layoutStatus.setAlignment(FlowLayout.LEFT);
		statusBar= new JPanel(layoutStatus);
		lblCurrentOntology= new JLabel(current_bundle.getString("current")); //$NON-NLS-1$
		lblCurrentOntology.setHorizontalAlignment(JLabel.LEFT);
		statusBar.add(lblCurrentOntology);
		// Starts with blanks rather than an empty string. updateCurrentOntology later sets the
		// ontology name or an empty text.
		lblCurrentOntologyValue= new JLabel("                  "); //$NON-NLS-1$
		lblCurrentOntologyValue.setForeground(Color.blue);
		lblCurrentOntologyValue.setHorizontalAlignment(JLabel.LEFT);
		statusBar.add(lblCurrentOntologyValue);

		statusBar.add(new JSeparator());
		prgbStatus= new JProgressBar(JProgressBar.HORIZONTAL);
		statusBar.add(prgbStatus);
		// The progress bar is added to the status bar but kept hidden.
		prgbStatus.setVisible(false); // Hide progress bar

		menuBar = new JMenuBar();

		// Must follow the view construction above, since resetMenu adds each view's menu actions
		// to the View menu.
		resetMenu();

		frame.setJMenuBar(menuBar);

		// Setup icon
		Image apolloIcon= IconLoader.getIcon("images/apollo-icon.gif").getImage(); //$NON-NLS-1$
		frame.setIconImage(apolloIcon);
		// The views get the same icon for their own frames, which are the windows shown when a
		// view is undocked.
		viewFocus.getFrame().setIconImage(apolloIcon);
		viewOntology.getFrame().setIconImage(apolloIcon);

		// Pack all together
		setLayout(new BorderLayout());
		add(sppnMain, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);
	}

	/**
	 * Relabels the menus and status label from current_bundle without rebuilding anything. The
	 * Language menu and the actions are left as they are.
	 */
	public void setNames() {
		lblCurrentOntology.setText(current_bundle.getString("current")); //$NON-NLS-1$
		mnuFile.setText(current_bundle.getString("file")); //$NON-NLS-1$
		mnuNew.setText(current_bundle.getString("new")); //$NON-NLS-1$
		mnuEdit.setText(current_bundle.getString("edit")); //$NON-NLS-1$
		mnuOptions.setText(current_bundle.getString("options")); //$NON-NLS-1$
		mnuView.setText(current_bundle.getString("view")); //$NON-NLS-1$
		mnuHelp.setText(current_bundle.getString("help")); //$NON-NLS-1$
		smnuSaveOnto.setText(current_bundle.getString("saveOntoAs")); //$NON-NLS-1$
		smnuSaveProject.setText(current_bundle.getString("saveProjectAs")); //$NON-NLS-1$
	}

	// File operations
	public boolean newOntology() {
		// Creates an empty ontology in a file the user chooses, registers it in the project and
		// commits it at once. It returns true only when the ontology was added and made current.
		String fileName;

		// Without a format from getBothFormats no ontology can be created, so the method reports
		// the error and returns false before any dialog opens.
		if (Apollo.getActiveRepository().getBothFormats().length == 0) {
			String message = current_bundle.getString("outputFormatErr"); //$NON-NLS-1$
			logger.severe(message);
			JOptionPane.showMessageDialog(this, message,
					current_bundle.getString("projectRepErrDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			return false;
		}
		
		// Ask for new name
		NewOntologyDialog dlg= new NewOntologyDialog(frame);
		// The dialog's fields are read straight after construction. A null name or format means
		// the user cancelled.
		if(dlg.ontologyName == null || dlg.formatName == null) return false;
		IOPlugin plugin= (IOPlugin) Apollo.getActiveRepository().pluginsIO.get(dlg.formatName);
		// The file filter is built from the chosen format plugin's default extension, so the
		// chooser offers only files of that format.
		FileExtensionFilter filter= new FileExtensionFilter("." + plugin.strDefaultExtension, dlg.formatName + Messages.getString("Editor._files_145")); //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-1$
		// Select file name
		JFileChooser fc= new JFileChooser();
		fc.setDialogTitle(current_bundle.getString("storeOntoDlg")); //$NON-NLS-1$
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setCurrentDirectory(Apollo.ontologyPathProperty);
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(filter);
		int returnVal = fc.showDialog(this, current_bundle.getString("select")); //$NON-NLS-1$
		if(returnVal != JFileChooser.APPROVE_OPTION) return false;
		File selectedFile= fc.getSelectedFile();
		fileName= selectedFile.getAbsolutePath();
		// Appends the mask only when the whole absolute path has no dot. "/home/u/onto" gets the
		// mask added, but "/home/u.x/onto" is left unchanged because of the dot in the directory
		// name.
		if(fileName.lastIndexOf(".") == -1) fileName= fileName + filter.getMask(); //$NON-NLS-1$
		// Save last path
		Apollo.ontologyPathProperty= selectedFile;
		// Create new ontology
		KOntology ontology= new KOntology(dlg.ontologyName);
		// A fresh ontology is marked clean before the mapping is added and the commit below writes
		// its file.
		ontology.setDirty(false);
		try {
			Apollo.getActiveRepository().addOntologyMapping(ontology, fileName, dlg.formatName);
			// Committing right after adding the mapping writes the new ontology to fileName.
			// Either call failing is reported and returns false before any listener is told.
			Apollo.getActiveRepository().commit(ontology.getName());
		} catch (Exception ex) {
			String message= current_bundle.getString("addOntoErr") + "\n\n" + ex.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
			logger.severe(message);
			JOptionPane.showMessageDialog(this, message,
					current_bundle.getString("projectRepErrDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			return false;
		}
		// Code 13 is what this class sends when a new ontology enters the project.
		// repositoryAdministration uses it the same way.
		notifyApolloEventListeners(new ApolloEvent(this, ontology, 13));
		setCurrentOntology(ontology);
		return true;
	}

	/**
	 * These three fields pass the chosen file and format from openOntology into work(), which runs
	 * on another thread, and carry the loaded ontology back. They are cleared at the start of
	 * every openOntology call.
	 */
	private KOntology ontology;
	private String file;
	private String format;
	
	/**
	 * With useDefault true this is Open: it uses Apollo.DEFAULT_FILTER_FORMAT and the open texts.
	 * With false it is Import: it first asks for a format among the repository's input formats. It
	 * returns true only when the ontology was loaded, registered and made current.
	 */
	protected boolean openOntology(boolean useDefault) {
		
		// Clearing the fields stops a result or format left over from an earlier open from being
		// used by this one.
		ontology=null;
		file=null;
		format=null;
		Object[] formats = Apollo.getActiveRepository().getInputFormats();

		// Open also requires at least one input format, even though it does not offer them to the
		// user.
		if (formats.length == 0) {
			String message = current_bundle.getString("inputFormatErr"); //$NON-NLS-1$
			logger.severe(message);
			JOptionPane.showMessageDialog(Editor.this, message,
					current_bundle.getString("projectRepDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			return false;
		}

		// If Open command is called, open file without query by file format
		if (useDefault) format = Apollo.DEFAULT_FILTER_FORMAT;
		else {
			format = (String) JOptionPane.showInputDialog(Editor.this,
					current_bundle.getString("importOntoFormatMsg"),
					current_bundle.getString("selectFormatDlg"), JOptionPane.QUESTION_MESSAGE, null, formats, formats[0]); //$NON-NLS-1$
		}

		// Null here means the Import format question was cancelled.
		if (format == null) return false;

		IOPlugin plugin = (IOPlugin) Apollo.getActiveRepository().pluginsIO.get(format);
		FileExtensionFilter filter= new FileExtensionFilter("." + plugin.strDefaultExtension, format + Messages.getString("Editor._files_157")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$


		JFileChooser fc= new JFileChooser();
		if (useDefault) fc.setDialogTitle(current_bundle.getString("openOntoDlg")); //$NON-NLS-1$
		else fc.setDialogTitle(current_bundle.getString("importOntoDlg") + "\"" + format + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setCurrentDirectory(Apollo.ontologyPathProperty);
		fc.addChoosableFileFilter(filter);

		// Show dialog and workout what button was used
		int returnVal;
		if (useDefault) returnVal = fc.showDialog(Editor.this, current_bundle.getString("open")); //$NON-NLS-1$
		else returnVal= fc.showDialog(Editor.this, current_bundle.getString("import")); //$NON-NLS-1$

		if(returnVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile= fc.getSelectedFile();
			file= selectedFile.getAbsolutePath();
			Apollo.ontologyPathProperty= selectedFile;

			// canRead is also false when the chosen file does not exist, so a typed name that is
			// not there ends here.
			if(!selectedFile.canRead()) {
				String message= current_bundle.getString("readFileErr") + '\n'+ '"' + file + '"'; //$NON-NLS-1$
				logger.severe(message);
				JOptionPane.showMessageDialog(Editor.this, message,
						current_bundle.getString("errorDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			}

			// Try to open an ontology from a file
			try {
				// startWorking runs work() on a thread behind a progress dialog, then throws the
				// RepositoryException built from m_errorString if loading failed. The finally
				// block restores the cursor on both paths.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				startWorking("Open ontology", "Processing ontology..."); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (RepositoryException ex) {
				JOptionPane.showMessageDialog(Editor.this, ex.getMessage(),
						current_bundle.getString("errorDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			} finally {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			// From here on, ontology holds what work() loaded.
			String ontologyName= ontology.getName();
			Map ontologyMappings= Apollo.getActiveRepository().getOntologyMappings();
			// Repeats until the name is not a key in the project's mappings. If "Base" already
			// exists and the user enters "Base2", which is free, the loop ends with "Base2".
			while(ontologyMappings.get(ontologyName) != null) {
				ontologyName= JOptionPane.showInputDialog(Editor.this,
						current_bundle.getString("ontology") + " \"" + ontologyName + "\" " + current_bundle.getString("ontoNameConflictMsg"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						ontologyName);
				if(ontologyName == null) { ontology.disconnect(); return false; } // the import is cancelled: it leaves the model
				if(!StringChecker.checkName(ontologyName)) {
					JOptionPane.showMessageDialog(Editor.this,
							current_bundle.getString("name") + "\""+ ontologyName + "\"" + current_bundle.getString("invalidNameErr"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							current_bundle.getString("errorDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					ontologyName= ontology.getName(); // asked again: the refused name is not taken
				}
			}
			if (!ontologyName.equals(ontology.getName())) ontology.rename(ontologyName); // dirty: its file holds the old name
			else ontology.setDirty(false);
			// The mapping is added under the final name, with the file and format the user picked.
			try {
				Apollo.getActiveRepository().addOntologyMapping(ontology, file, format);
			} catch (RepositoryException ex) {
				String message= current_bundle.getString("addOntoErr") + "\n\n" + ex.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
				logger.severe(message);
				JOptionPane.showMessageDialog(Editor.this, message,
						current_bundle.getString("projectRepErrDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			}
			// The new ontology becomes current before listeners get code 11, so they see it. Save
			// All is enabled because the project now has a new mapping.
			setCurrentOntology(ontology);
			notifyApolloEventListeners(new ApolloEvent(Editor.this, GUIView.currentOntology, 11));
			actionSaveAll.setEnabled(true);
			return true;
		}
		return false;
	}

	/**
	 * Commits one ontology to its file and marks the project dirty. The notification with code 12
	 * and the Save All refresh run whether or not the commit threw.
	 */
	void saveOntology(KOntology onto) {
		if(onto != null) {
			try {
				Apollo.getActiveRepository().commit(onto.getName());
				Apollo.getActiveRepository().setDirty(true);
			} catch (RepositoryException ex) {
				JOptionPane.showMessageDialog(Editor.this,
					current_bundle.getString("saveOntoErr") + " \"" + onto.getName() + "\".\n\n" + ex.getMessage(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					current_bundle.getString("savingErrDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			}
			notifyApolloEventListeners(new ApolloEvent(Editor.this, onto, 12));
			// Save All is enabled while any ontology is dirty or the project itself is dirty. The
			// same rule recurs throughout this class.
			actionSaveAll.setEnabled(KOntology.getDirtyOntologies().size() > 0 || Apollo.getActiveRepository().getDirty());
		}
	}

	/**
	 * Passes recursively through to the repository's saveOntologyAs. Only the "with parents"
	 * action sets it to true. A null ontology is ignored, which saveAllAs relies on.
	 */
	void saveAsOntology(KOntology onto, boolean recursively) {
		if(onto != null) {
			try {
				Apollo.getActiveRepository().saveOntologyAs(onto, recursively, this);
			} catch (RepositoryException ex) {
				JOptionPane.showMessageDialog(Editor.this,
					current_bundle.getString("saveOntoErr") + " \"" + onto.getName() + "\".\n\n" + ex.getMessage(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					current_bundle.getString("savingErrDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			}
			notifyApolloEventListeners(new ApolloEvent(Editor.this, onto, 12));
		}
	}

	/**
	 * Commits every dirty ontology except the default one. It returns true when nothing was dirty.
	 * Save All is disabled after the loop even when some commits were skipped.
	 */
	boolean saveOntologies() {
		boolean succeed= true;
		for (Iterator i= KOntology.getDirtyOntologies().getIterator(); i.hasNext();) {
			KOntology onto= (KOntology) i.next();
			if(onto.isDefault()) continue;
			try {
				Apollo.getActiveRepository().commit(onto.getName());
				Apollo.getActiveRepository().setDirty(true);
			} catch (RepositoryException ex) {
				int result= JOptionPane.showConfirmDialog(Editor.this,
					current_bundle.getString("saveOntoErr") + " \"" + onto.getName() + "\".\n\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ ex.getMessage() + "\n\n" + current_bundle.getString("skipOntoConfirm"), //$NON-NLS-1$
					current_bundle.getString("savingErrDlg"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$
				// Any failed commit makes the result false, even if the user chose to skip it and
				// go on. Answering No, or closing the question, stops at the failing ontology.
				succeed= false;
				if(result != JOptionPane.YES_OPTION) return succeed;
			}
		}
		notifyApolloEventListeners(new ApolloEvent(Editor.this, GUIView.currentOntology, 12));
		actionSaveAll.setEnabled(false);
		return succeed;
	}

	/**
	 * Does nothing without a current ontology. Otherwise it exports that ontology by name.
	 */
	void exportOntologies() {
		if(GUIView.currentOntology == null) return;
		doExportOntologies(GUIView.currentOntology.getName());
	}
	
	/**
	 * Exports the named ontology in a format chosen in ExportOntologyDialog. An unloaded ontology
	 * must first be checked out, which the user has to approve. Each failure is logged and shown,
	 * and the method then stops.
	 */
	public void doExportOntologies(String ontologyName) {
		Map ontologyMappings= Apollo.getActiveRepository().getOntologyMappings();
		OntologyMapping ontologyMapping= (OntologyMapping) ontologyMappings.get(ontologyName);
		
		if(ontologyMapping.bLoaded == false) {
			int result= JOptionPane.showConfirmDialog(Editor.this,
					current_bundle.getString("ontology") + " " + ontologyMapping.ontologyName + current_bundle.getString("loadOntoConfirm"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					current_bundle.getString("exportOntoDlg"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$
			if(result != JOptionPane.YES_OPTION) return;
			try {
				Apollo.getActiveRepository().checkout(ontologyMapping.ontologyName);
			} catch (RepositoryException ex) {
				String message= current_bundle.getString("loadOntoErr") + "\n\n" + ex.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
				logger.severe(message);
				JOptionPane.showMessageDialog(Editor.this, message,
						current_bundle.getString("projectRepErr"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return;
			}
		}

		// Checked after any checkout, so the user may approve loading and still be stopped here
		// when no output format exists.
		if (Apollo.getActiveRepository().getOutputFormats().length == 0) {
			String message = current_bundle.getString("outputFormatErr"); //$NON-NLS-1$
			logger.severe(message);
			JOptionPane.showMessageDialog(Editor.this, message,
					current_bundle.getString("projectRepErr"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			return;
		}

		ExportOntologyDialog dialog= new ExportOntologyDialog(frame);
		// bAccepted is false when the dialog was cancelled. Nothing has been exported at that
		// point.
		if(dialog.bAccepted == false) return;
		String formatName= dialog.formatName;
		boolean bRecursively= dialog.bRecursively;
		
		try {
			Apollo.getActiveRepository().exportOntology(ontologyMapping.ontology, formatName, bRecursively, this);
		} catch (RepositoryException ex) {
			String message= current_bundle.getString("ontoExportErr") + "\n\n" + ex.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
			logger.severe(message);
			JOptionPane.showMessageDialog(Editor.this, message,
					current_bundle.getString("exportErrDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}
	}
	
	/**
	 * Clears the current ontology only when doRemoveOntology reports success.
	 */
	void removeOntology() {
		if(GUIView.currentOntology == null) return;
		if(doRemoveOntology(GUIView.currentOntology.getName())) {
			setCurrentOntology(null);
		}
	}
	
	/**
	 * Removes the named ontology's mapping from the project. A loaded ontology needs a second
	 * confirmation. Its sub-ontologies and itself are then marked unloaded, have their mapping's
	 * ontology cleared and are disconnected before the mapping goes.
	 */
	public boolean doRemoveOntology(String ontologyName) {
		Map ontologyMappings= Apollo.getActiveRepository().getOntologyMappings();
		KOntology ontoToBeRemoved= null;
		OntologyMapping ontologyMapping= (OntologyMapping) ontologyMappings.get(ontologyName);
		int result= JOptionPane.showConfirmDialog(Editor.this,
				current_bundle.getString("removeOntoConfirm") + '\n' + ontologyMapping.ontologyName + "?", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				current_bundle.getString("removeOntoDlg"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$
		if(result != JOptionPane.YES_OPTION) return false;
		if(ontologyMapping.bLoaded) {
			result= JOptionPane.showConfirmDialog(Editor.this,
					current_bundle.getString("unloadOntoConfirm") + " " + ontologyMapping.ontologyName + " " + current_bundle.getString("ontology"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					current_bundle.getString("removeOntoDlg"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$
			if(result != JOptionPane.YES_OPTION) return false;
			ontoToBeRemoved= ontologyMapping.ontology;
			// The sub-ontologies are taken together with the ontology itself, so each one in the
			// list, including it, is unloaded in the loop. The loop looks up a mapping for every
			// name.
			KObjectList ontologies= ontologyMapping.ontology.getSubOntologies();
			ontologies.add(ontologyMapping.ontology);
			for (Iterator i= ontologies.getIterator(); i.hasNext();) {
				KOntology onto= (KOntology) i.next();
				OntologyMapping map= (OntologyMapping) ontologyMappings.get(onto.getName());
				map.bLoaded= false;
				map.ontology= null;
				onto.disconnect();
			}
		}
		try {
			Apollo.getActiveRepository().removeOntologyMapping(ontologyMapping.ontologyName);
		} catch (RepositoryException ex) {
			String message= current_bundle.getString("removeOntoErr") + "\n\n" + ex.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
			logger.severe(message);
			JOptionPane.showMessageDialog(Editor.this, message,
					current_bundle.getString("projectRepErr"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			return false;
		}
		// Only a loaded ontology has anything to unload
		if(ontoToBeRemoved != null) ontoToBeRemoved.unload();
		// A current ontology still found in the repository is set again so that the views and
		// actions refresh. When the current ontology is null, the user is told to select one.
		if(GUIView.currentOntology != null && Apollo.getActiveRepository().findOntology(GUIView.currentOntology.getName())) {
			setCurrentOntology(GUIView.currentOntology);
		} 
		if(GUIView.currentOntology == null) {
			JOptionPane.showMessageDialog(Editor.this, current_bundle.getString("selectOntoMsg"), //$NON-NLS-1$
					current_bundle.getString("messageDlg"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
			setCurrentOntology(null);
		}
		
		actionSaveAll.setEnabled(KOntology.getDirtyOntologies().size() > 0 || Apollo.getActiveRepository().getDirty());
		return true;
	}

	/**
	 * Returns false for a null name. An unloaded ontology must be checked out with the user's
	 * consent before it can be renamed.
	 */
	public boolean doRenameOntology(String oldName, String newName) {
		if (oldName == null || newName == null) return false;
		Map ontologyMappings= Apollo.getActiveRepository().getOntologyMappings();
		OntologyMapping ontologyMapping= (OntologyMapping) ontologyMappings.get(oldName);
		if(ontologyMapping != null && !ontologyMapping.bLoaded) {
			int result= JOptionPane.showConfirmDialog(Editor.this,
					current_bundle.getString("ontology") + " " + ontologyMapping.ontologyName + " " + current_bundle.getString("loadOntoConfirm"), current_bundle.getString("renameOntoDlg"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			if(result != JOptionPane.YES_OPTION) return false;
			try {
				Apollo.getActiveRepository().checkout(ontologyMapping.ontologyName);
			} catch (RepositoryException ex) {
				String message= current_bundle.getString("checkoutOntoErr") + "\n\n" + ex.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
				logger.severe(message);
				JOptionPane.showMessageDialog(Editor.this, message,
					current_bundle.getString("projectRepErrDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			}
		}
		
		// The conflict check is skipped when the names differ only by case. Renaming "Base" to
		// "base" goes ahead even though findOntology would find "Base".
		if(ontologyMapping.ontologyName.compareToIgnoreCase(newName) != 0 && Apollo.getActiveRepository().findOntology(newName)) {
			JOptionPane.showMessageDialog(Editor.this,
					current_bundle.getString("ontology") + " " + newName + " " + current_bundle.getString("nameConflictErr"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					current_bundle.getString("errorDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			return false;
		}
		try {
			Apollo.getActiveRepository().rename(ontologyMapping.ontologyName, newName);
		} catch (RepositoryException ex) {
			String message= current_bundle.getString("renameOntoErr") + " " + ex.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
			logger.severe(message);
			JOptionPane.showMessageDialog(Editor.this, message,
				current_bundle.getString("projectRepErrDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			return false;
		}
		// The renamed ontology becomes current, which also refreshes the save and export actions.
		setCurrentOntology(ontologyMapping.ontology);
		actionSaveAll.setEnabled(KOntology.getDirtyOntologies().size() > 0 || Apollo.getActiveRepository().getDirty());
		return true;
	}

	// Repository operations
	void newRepository() {
		// checkModifiedFiles returns false when the user cancelled or a chosen save failed. In
		// that case the current project stays open.
		if(!checkModifiedFiles()) {
			return;
		}
		// The old repository's default ontology is disconnected and the ontology view's history
		// cleared before the repository is replaced.
		Apollo.getActiveRepository().getDefaultOntology().disconnect(Apollo.getActiveRepository());

		((OntologyView) Apollo.getActiveOntologyView()).clearHistory();

		setCurrentOntology(null);
		try {
			// A failure to create the new repository is only reported, and the method goes on to
			// refresh the view and the title.
			Apollo.setActiveRepository(new RepositoryClient());
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.severe(ex.getMessage());
			JOptionPane.showMessageDialog(null, ex.getMessage(), //$NON-NLS-1$
				current_bundle.getString("projectRepErrDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}
		// ontologySaved with code 12 makes the ontology view refresh itself for the new project.
		viewOntology.ontologySaved(new ApolloEvent(Editor.this, GUIView.currentOntology, 12));
		
		frame.setTitle(TITLE + " \"new-repository\""); //$NON-NLS-1$
		actionSaveAll.setEnabled(KOntology.getDirtyOntologies().size() > 0 || Apollo.getActiveRepository().getDirty());
	}

	/**
	 * Asks about unsaved work, then lets the user pick a project file with the repository
	 * extension and hands it to openRepository(File).
	 */
	void openRepository() {
		if(!checkModifiedFiles()) {
			return;
		}
		FileExtensionFilter filter= new FileExtensionFilter("." + RepositoryClient.REPOSITORY_EXT, RepositoryClient.REPOSITORY_EXT_DESC); //$NON-NLS-1$
		
		JFileChooser fc= new JFileChooser();
		fc.setDialogTitle(current_bundle.getString("openProjectDlg")); //$NON-NLS-1$
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.addChoosableFileFilter(filter);
		fc.setCurrentDirectory(Apollo.projectPathProperty);
	
		int returnVal = fc.showOpenDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile= fc.getSelectedFile();
			openRepository(selectedFile);
		}
	}

	/**
	 * Loads a project file into the active repository. The constructor also calls this for the
	 * startup file. Both remembered paths are set to the file even before it is checked, so the
	 * next file choosers open in its directory.
	 */
	protected void openRepository(File selectedFile) {
		String fileName= selectedFile.getAbsolutePath();
		Apollo.projectPathProperty= selectedFile;
		Apollo.ontologyPathProperty= selectedFile;
		if(!selectedFile.canRead()) {
			String message= current_bundle.getString("readFileErr") +" \"" + fileName + '"'; //$NON-NLS-1$ //$NON-NLS-2$
			logger.severe(message);
			JOptionPane.showMessageDialog(Editor.this, message,
				current_bundle.getString("errorDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			return;
		}

		// The old default ontology is disconnected but kept as KOntology.defaultOntology, and the
		// current ontology is cleared before loading.
		KOntology defaultOntology= Apollo.getActiveRepository().getDefaultOntology();
		defaultOntology.disconnect();
		KOntology.defaultOntology= defaultOntology;
		setCurrentOntology(null);

		// The file name is stored on the repository before LoadRepositoryContent is called, which
		// takes no argument.
		Apollo.getActiveRepository().repositoryFileName= fileName;
		try {
			Apollo.getActiveRepository().LoadRepositoryContent();
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.severe(ex.getMessage());
			JOptionPane.showMessageDialog(null, ex.getMessage(), //$NON-NLS-1$
				current_bundle.getString("projectRepErrDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}
		// The view refresh and the new title run even when loading threw.
		viewOntology.ontologySaved(new ApolloEvent(Editor.this, GUIView.currentOntology, 12));
		
		frame.setTitle(TITLE + " \"" + fileName + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * With showInfo false and a clean project, nothing happens. A project still named
	 * "new-repository" goes to save-as, so the user picks a file. Otherwise the content is written
	 * and, when showInfo is true, a confirmation is shown.
	 */
	void saveRepository(boolean showInfo) {
		if(!showInfo && !Apollo.getActiveRepository().getDirty()) {
			return;
		}
		if (Apollo.getActiveRepository().repositoryFileName == "new-repository") { //$NON-NLS-1$
			saveAsRepository(true);
		} else {
			try {
				Apollo.getActiveRepository().saveRepositoryContent();
				if(showInfo) JOptionPane.showMessageDialog(Editor.this,
					current_bundle.getString("saveProjectMsg") + " \"" + Apollo.getActiveRepository().repositoryFileName + "\"", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					current_bundle.getString("infoDlg"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
			} catch (Exception ex) {
				ex.printStackTrace();
				logger.severe(ex.getMessage());
				JOptionPane.showMessageDialog(null, ex.getMessage(), //$NON-NLS-1$
					current_bundle.getString("projectRepErrDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			}
		}
		viewOntology.ontologySaved(new ApolloEvent(Editor.this, GUIView.currentOntology, 12));
	}

	/**
	 * A cancelled chooser leaves the file name, the path and the title unchanged. On approval the
	 * repository takes the new name before saving, and the title changes only when saving
	 * succeeded.
	 */
	void saveAsRepository(boolean showInfo) {
		FileExtensionFilter filter= new FileExtensionFilter("." + RepositoryClient.REPOSITORY_EXT, RepositoryClient.REPOSITORY_EXT_DESC); //$NON-NLS-1$
		
		JFileChooser fc= new JFileChooser();
		fc.setDialogTitle(current_bundle.getString("saveAsProjectDlg")); //$NON-NLS-1$
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setCurrentDirectory(Apollo.projectPathProperty);
		fc.addChoosableFileFilter(filter);

		int returnVal = fc.showSaveDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile= fc.getSelectedFile();
			String fileName= selectedFile.getAbsolutePath();
			// Same dot rule as newOntology: "/p/proj" gets the mask, while "/p.d/proj" does not.
			// The stored project path is the name with any added mask.
			if(fileName.lastIndexOf(".") == -1) { //$NON-NLS-1$
				fileName= fileName + filter.getMask();
			}
			Apollo.projectPathProperty= new File(fileName);

			Apollo.getActiveRepository().repositoryFileName= fileName;
			try {
				Apollo.getActiveRepository().saveRepositoryContent();
				if(showInfo) JOptionPane.showMessageDialog(Editor.this,
						current_bundle.getString("saveProjectMsg") + " \"" + fileName + "\"", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						current_bundle.getString("infoDlg"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
				frame.setTitle(TITLE + " \"" + fileName + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} catch (Exception ex) {
				ex.printStackTrace();
				logger.severe(ex.getMessage());
				JOptionPane.showMessageDialog(null, ex.getMessage(), //$NON-NLS-1$
					current_bundle.getString("projectRepErrDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Saves the project under a new name, then saves each non-default ontology through its own
	 * save-as, and finally writes the project again if it is dirty.
	 */
	void saveAllAs() {
		saveAsRepository(false);

		// A copy, as a checkout may re-key a mapping when the user accepts a rename.
		for (Iterator i= new LinkedList(Apollo.getActiveRepository().getOntologyMappings().values()).iterator(); i.hasNext();) {
			OntologyMapping newMapping= (OntologyMapping) i.next();
			// Skip default ontology mapping
			if(newMapping == Apollo.getActiveRepository().defaultMapping) {
				continue;
			}

			// Unloaded ontologies the user declines to load are skipped. If the checkout fails,
			// newMapping.ontology may still be null, which saveAsOntology ignores.
			if(!newMapping.bLoaded) {
				int result= JOptionPane.showConfirmDialog(Editor.this,
					current_bundle.getString("ontology") + " " + newMapping.ontologyName + " " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					current_bundle.getString("loadOntoConfirm"), current_bundle.getString("confirmDlg"), //$NON-NLS-1$ //$NON-NLS-2$
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if(result != JOptionPane.YES_OPTION) continue;
				try {
					Apollo.getActiveRepository().checkout(newMapping.ontologyName);
				} catch (RepositoryException ex) {
					String message= current_bundle.getString("loadOntoErr") + " " + ex.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
					logger.severe(message);
					JOptionPane.showMessageDialog(Editor.this, message,
							current_bundle.getString("projectRepErrDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				}
			}

			saveAsOntology(newMapping.ontology, false);
		}
		saveRepository(false);
	}
	
	/**
	 * Like the other New commands below, it opens a dialog bound to the current ontology and
	 * focuses whatever the dialog created. Nothing changes when the dialog returns null.
	 */
	void newClass() {
		NewClassDialog dlg= new NewClassDialog(frame, GUIView.currentOntology);
		KClass createdClass= dlg.getCreatedClass();
		if(createdClass != null) {
			setFocusedFrame(createdClass);
		}
	}

	void newInstance() {
		NewInstanceDialog dlg= new NewInstanceDialog(frame, GUIView.currentOntology);
		KInstance createdInstance= dlg.getCreatedInstance();
		if(createdInstance != null) {
			setFocusedFrame(createdInstance);
		}
	}

	void newSlot() {
		// The cast needs a class in focus. updateFocusedFrame() enables New Slot only for
		// KFrame.CLASS frames.
		NewSlotDialog dlg= new NewSlotDialog(frame, GUIView.currentOntology, (KClass) focusedFrame);
		// Code 0 with the focused class tells the views to redraw that frame with its new slot.
		if(dlg.createdSlot != null) notifyApolloEventListeners(new ApolloEvent(Editor.this, focusedFrame, 0));
	}

	void newRelation() {
		NewRelationDialog dlg= new NewRelationDialog(frame, GUIView.currentOntology);
		if(dlg.createdRelation != null) {
			setFocusedFrame(dlg.createdRelation);
		}
	}

	void newFunction() {
		NewFunctionDialog dlg= new NewFunctionDialog(frame, GUIView.currentOntology);
		if(dlg.createdFunction != null) {
			setFocusedFrame(dlg.createdFunction);
		}
	}

	void newProcedure() {
		NewProcedureDialog dlg= new NewProcedureDialog(frame, GUIView.currentOntology);
		if(dlg.createdProcedure != null) {
			setFocusedFrame(dlg.createdProcedure);
		}
	}

	void newAxiom() {
		NewAxiomDialog dlg= new NewAxiomDialog(frame, GUIView.currentOntology);
		if(dlg.createdAxiom != null) {
			setFocusedFrame(dlg.createdAxiom);
		}
	}

	void newRule() {
		NewRuleDialog dlg= new NewRuleDialog(frame, GUIView.currentOntology);
		if(dlg.createdRule != null) {
			setFocusedFrame(dlg.createdRule);
		}
	}

	/**
	 * Deletes the focused frame from its own ontology after confirmation, choosing the delete call
	 * by frame type. An instance is deleted through its class and name. A type not in the switch
	 * deletes nothing, but the focus is still cleared.
	 */
	void deleteFocus() {
		int result= JOptionPane.showConfirmDialog(Editor.this,
				current_bundle.getString("delFrameConfirm") + " " + focusedFrame.getName() + "\" ?", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				current_bundle.getString("delFrameDlg"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$
		if(result != JOptionPane.YES_OPTION) return;
		switch(focusedFrame.getType()) {
			case KFrame.CLASS: { // class
				KClass wclass= (KClass) focusedFrame;
				wclass.getOntology().deleteClass(wclass.getName());
			} break;
			case KFrame.INSTANCE: { // instance
				KInstance instance= (KInstance) focusedFrame;
				instance.getOntology().deleteInstance(instance.getInstanceOf(), instance.getName());
			} break;
			case KFrame.RELATION: // relation
				this.focusedFrame.getOntology().deleteRelation(this.focusedFrame.getName());
				break;
			case KFrame.FUNCTION: // function
				this.focusedFrame.getOntology().deleteFunction(this.focusedFrame.getName());
				break;
			case KFrame.PROCEDURE: // procedure
				this.focusedFrame.getOntology().deleteProcedure(this.focusedFrame.getName());
				break;
			case KFrame.AXIOM: // axiom
				this.focusedFrame.getOntology().deleteAxiom(this.focusedFrame.getName());
				break;
			case KFrame.RULE: // rule
				this.focusedFrame.getOntology().deleteRule(this.focusedFrame.getName());
				break;
		}
		// Clears the focus after the deletion, so the views drop the deleted frame.
		setFocusedFrame(null);
	}
	
	/**
	 * Deletes the slot selected in the focus view from the focused class. updateSelectedSlot
	 * enables this action only for a non-inherited slot of an editable current ontology.
	 */
	void deleteSlot() {
		int result= JOptionPane.showConfirmDialog(Editor.this,
				current_bundle.getString("delSlotConfirm") + " " + viewFocus.selectedSlot.getName() + "\" ?", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				current_bundle.getString("delSlotDlg"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$
		if(result != JOptionPane.YES_OPTION) return;
		KSlot deletedSlot= viewFocus.selectedSlot;
		((KClass) focusedFrame).deleteSlot(deletedSlot.getName(), true);
		KClass type= deletedSlot.getValueType();
		// Remove the value type class once no slot uses it any more
		if(type.getStatus() == KFrame.STATUS_UNDEFINED && type.findSlotsUsing().size() == 0) {
			type.getOntology().deleteClass(type.getName());
		}

		// Code 0 with the focused class makes the views redraw it without the slot.
		notifyApolloEventListeners(new ApolloEvent(Editor.this, focusedFrame, 0));
	}
	
	/**
	 * Builds the HTML credits text and shows it with the logo in an AboutDialog fixed at 560 by
	 * 350.
	 */
	void about() {		
		AboutDialog dlgAbout= null;
		String credits =
			"<html>\n"+
			"<p><font size=+1 color=blue>  Apollo version <b>V01a18</b></font></p>\n"+
			"<p><font size=-1> Copyright (c) 2003-2004<br>Sample Research Group</font></p>\n"+
			"<p>Authors in alphabetical order:</p><ul>\n"+
			"<li>Alex Sample</li>\n"+
			"<li>Blake Sample</li>\n"+
			"<li>Casey Sample</li>\n"+
			"<li>Dana Sample</li>\n"+
			"<li>Eli Sample</li>\n"+
			"<li>Flynn Sample</li>\n"+
			"<li>Gale Sample</li>\n"+
			"<li>Harper Sample</li></ul>\n"+
			"<p><font size=-2>Based on Apollo.<br>Partner Group</font><p>Support: support@editor.example</p>\n";

		dlgAbout= new AboutDialog(frame, new Dimension(560, 350), IconLoader.getIcon("images/logo.gif"), credits); //$NON-NLS-1$

		dlgAbout.setVisible(true);
	}

	/**
	 * Collects pages from getConfigurationPages, that is the editor's, the plugins' and each
	 * view's, into one configuration dialog.
	 */
	void configure() {
		new ConfigurationDialog(frame, getConfigurationPages());
	}

	/**
	 * When ontologies are dirty, the user must agree to save them first. Any answer but Yes, or a
	 * failed save, cancels. After the dialog a newly created ontology becomes current. Otherwise
	 * the current one is kept if still present or cleared, and listeners always get code 11.
	 */
	void repositoryAdministration() {
		// Save files if needed
		if(KOntology.getDirtyOntologies().size() > 0) {
			int result= JOptionPane.showConfirmDialog(Editor.this,
					current_bundle.getString("projectModifyConfirm"), current_bundle.getString("projectAdminDlg"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			if(result != JOptionPane.YES_OPTION) return;
			if(!saveOntologies()) return;
		}
		
		RepositoryAdminDialog dialog= new RepositoryAdminDialog(frame, Apollo.getActiveRepository(), this);
		if(dialog.ontologyNew != null) {
			notifyApolloEventListeners(new ApolloEvent(Editor.this, dialog.ontologyNew, 13));
			setCurrentOntology(dialog.ontologyNew);
		} else if(GUIView.currentOntology != null) {
			if(Apollo.getActiveRepository().findOntology(GUIView.currentOntology.getName())) {
				setCurrentOntology(GUIView.currentOntology);
			} else {
				JOptionPane.showMessageDialog(Editor.this, current_bundle.getString("selectOntoMsg"), current_bundle.getString("messageDlg"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				setCurrentOntology(null);
			}
		}
		notifyApolloEventListeners(new ApolloEvent(Editor.this, GUIView.currentOntology, 11));
	}

	/**
	 * Returns true when the caller may discard the current work. Answering No skips saving and
	 * still returns true, as does closing a question, since that answer is neither Cancel nor Yes.
	 */
	boolean checkModifiedFiles() {
		if(KOntology.getDirtyOntologies().size() > 0) {
			int result= JOptionPane.showConfirmDialog(Editor.this,
					current_bundle.getString("saveOntoConfirm"), //$NON-NLS-1$
					current_bundle.getString("saveOntoDlg"), //$NON-NLS-1$
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(result == JOptionPane.CANCEL_OPTION) return false;
			if(result == JOptionPane.YES_OPTION && !saveOntologies())
			{
				return false;
			}
		}
			
		if(Apollo.getActiveRepository().getDirty()) {
			int result= JOptionPane.showConfirmDialog(Editor.this,
					current_bundle.getString("saveProjectConfirm"), //$NON-NLS-1$
					current_bundle.getString("saveProjectDlg"), //$NON-NLS-1$
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(result == JOptionPane.CANCEL_OPTION) return false;
			if(result == JOptionPane.YES_OPTION) {
				if (Apollo.getActiveRepository().repositoryFileName == "new-repository") { //$NON-NLS-1$
					saveAsRepository(true);
					// A cancelled or failed save leaves the project unsaved and aborts.
					if (Apollo.getActiveRepository().getDirty()) return false;
				} else {
					try {
						// A failure here returns false without a message, so the caller's
						// operation silently does not happen.
						Apollo.getActiveRepository().saveRepositoryContent();
					} catch (Exception ex) {
						return false;
					}
				}
			}
		}
	
		return true;
	}
	
	/**
	 * Quits only when checkModifiedFiles agrees. It then disconnects the default ontology, clears
	 * the current ontology and disposes the window. The remembered paths are stored before
	 * Apollo.quit, so the next main run starts in the same directories.
	 */
	void quit() {
		if(!checkModifiedFiles()) {
			return;
		}
		KOntology.defaultOntology.disconnect();
		setCurrentOntology(null);
		dispose();

		// Store path to projects in specific storage
		Preferences prefs= Preferences.userNodeForPackage(Apollo.class);
		// A path that was never chosen comes from new File(""), and its absolute path is the
		// working directory.
		prefs.put("PROJECT_PATH", Apollo.projectPathProperty.getAbsolutePath()); //$NON-NLS-1$
		prefs.put("ONTOLOGY_PATH", Apollo.ontologyPathProperty.getAbsolutePath()); //$NON-NLS-1$

		// Quit application
		Apollo.quit();
	}

	//================================================================
	// A U X I L I A R Y    M E T H O D S
	//================================================================

	void updateViews() {
		// Both views docked: they share the split pane. Exactly one docked: that view goes
		// straight into CENTER in place of the split pane. None docked: the main frame shrinks to
		// SIZE_NONE_DOCKED.
		if(viewOntology.isDocked() && viewFocus.isDocked()) {
			sppnMain.setVisible(true);
			// Adding a view directly to this panel removes it from the split pane, so both are put
			// back here when docking is restored.
			sppnMain.setLeftComponent(viewOntology);
			sppnMain.setRightComponent(viewFocus);
			sppnMain.setDividerLocation(300);
			// Laid out at its old size first: putting the views back cleared the split pane's sizes,
			// which a change of the frame's size below would share out from nothing (both collapse).
			sppnMain.validate();
			add(sppnMain, BorderLayout.CENTER);
			viewSize= SIZE_BOTH_DOCKED;
		} else {
			sppnMain.setVisible(false);
			if(!viewOntology.isDocked() && !viewFocus.isDocked()) {
				viewSize= SIZE_NONE_DOCKED;
			} else {
				if(viewOntology.isDocked()) {
					add(viewOntology, BorderLayout.CENTER);
				} else {
					add(viewFocus, BorderLayout.CENTER);
				}
				viewSize= SIZE_DEFAULT;
			}
		}
			
		// The frame size always follows the docking case, so undocking and redocking restores the
		// sizes chosen above and not the user's.
		frame.setSize(viewSize);
		frame.validate();
		// The change of the frame's size has moved the divider: it is put back at 300.
		if(sppnMain.isVisible()) sppnMain.setDividerLocation(300);
		frame.repaint();
	}
	
	/**
	 * The seven New actions are enabled only when the focused ontology is the current one and that
	 * ontology is editable. This is stricter than the rule in updateCurrentOntology.
	 */
	protected void updateFocusedOntology() {
		boolean bTmp= (focusedOntology != null);
		bTmp = bTmp && (GUIView.currentOntology != null);
		if(bTmp) {
			bTmp = bTmp && (focusedOntology == GUIView.currentOntology);
			bTmp = bTmp && GUIView.currentOntology.isEditable();
		}
		actionNewClass.setEnabled(bTmp);
		actionNewInstance.setEnabled(bTmp);
		actionNewRelation.setEnabled(bTmp);
		actionNewFunction.setEnabled(bTmp);
		actionNewProcedure.setEnabled(bTmp);
		actionNewAxiom.setEnabled(bTmp);
		actionNewRule.setEnabled(bTmp);
	}

	/**
	 * Shows the current ontology's name in the status bar. The New, export, remove and save
	 * actions are enabled only when there is a current ontology and it is editable.
	 */
	protected void updateCurrentOntology() {
		boolean bTmp= (GUIView.currentOntology != null);
		if(bTmp) {
			bTmp = bTmp && GUIView.currentOntology.isEditable();
			lblCurrentOntologyValue.setText(GUIView.currentOntology.getName());
		} else lblCurrentOntologyValue.setText(""); //$NON-NLS-1$
		actionNewClass.setEnabled(bTmp);
		actionNewInstance.setEnabled(bTmp);
		actionNewRelation.setEnabled(bTmp);
		actionNewFunction.setEnabled(bTmp);
		actionNewProcedure.setEnabled(bTmp);
		actionNewAxiom.setEnabled(bTmp);
		actionNewRule.setEnabled(bTmp);
		actionExportOntology.setEnabled(bTmp);
		actionRemoveOntology.setEnabled(bTmp);
		actionSaveOntology.setEnabled(bTmp);
		actionSaveAsOntology.setEnabled(bTmp);
		actionSaveAsWPOntology.setEnabled(bTmp);
	}

	/**
	 * Delete is enabled for a focused frame of the editable current ontology whose status is
	 * neither undefined nor conflict. New Slot also needs that frame to be a class.
	 */
	protected void updateFocusedFrame() {
		boolean bTmp= (focusedFrame != null);
		bTmp = bTmp && (GUIView.currentOntology != null);
		if(bTmp) {
			// Frames with status STATUS_UNDEFINED or STATUS_CONFLICT cannot be deleted, and neither
			// can frames from another ontology or a read-only one.
			if((focusedFrame.getStatus() == KFrame.STATUS_UNDEFINED) || (focusedFrame.getStatus() == KFrame.STATUS_CONFLICT)) bTmp= false;
			bTmp = bTmp && (focusedFrame.getOntology() == GUIView.currentOntology);
			bTmp = bTmp && GUIView.currentOntology.isEditable();
		}
		actionDeleteFocus.setEnabled(bTmp);
		// Slots can only be added to classes
		if(bTmp) bTmp = (focusedFrame.getType() == KFrame.CLASS);
		actionNewSlot.setEnabled(bTmp);
		// Always disabled here. updateSelectedSlot turns it on again when a deletable slot is
		// selected.
		actionDeleteSlot.setEnabled(false);
	}

	/**
	 * Delete Slot needs a selected slot that belongs to the editable current ontology and is not
	 * inherited, because inherited slots are defined on another class.
	 */
	protected void updateSelectedSlot() {
		boolean bTmp= (selectedSlot != null);
		bTmp = bTmp && (GUIView.currentOntology != null);
		if(bTmp) {
			bTmp = bTmp && (selectedSlot.getOntology() == GUIView.currentOntology);
			bTmp = bTmp && GUIView.currentOntology.isEditable();
			bTmp = bTmp && !selectedSlot.isInherited();
		}
		actionDeleteSlot.setEnabled(bTmp);
	}

	/**
	 * Missing keys fall back to the DEFAULT constants, since Preferences returns the given default
	 * when no value is stored.
	 */
	protected void loadSettings() {
		Preferences prefs= Preferences.userNodeForPackage(Editor.class);
		bShowSplash= prefs.getBoolean(NAME_SHOW_SPLASH, DEFAULT_SHOW_SPLASH);
		iNotation= prefs.getInt(NAME_NOTATION, DEFAULT_NOTATION);
		bDockOntologyView= prefs.getBoolean(NAME_DOCK_ONTOLOGY_VIEW, DEFAULT_DOCK_ONTOLOGY_VIEW);
		bDockFocusView= prefs.getBoolean(NAME_DOCK_FOCUS_VIEW, DEFAULT_DOCK_FOCUS_VIEW);
	}

	protected void saveSettings() {
		Preferences prefs= Preferences.userNodeForPackage(Editor.class);
		prefs.putBoolean(NAME_SHOW_SPLASH, bShowSplash);
		prefs.putInt(NAME_NOTATION, iNotation);
		prefs.putBoolean(NAME_DOCK_ONTOLOGY_VIEW, bDockOntologyView);
		prefs.putBoolean(NAME_DOCK_FOCUS_VIEW, bDockFocusView);
	}

	/**
	 * The editor page comes first, then the plugins page, then any pages of the ontology view and
	 * of the focus view. A view returning null adds nothing.
	 */
	public List getConfigurationPages() {
		List pages = new LinkedList();
		pages.add(new EditorConfigurationPage());
		pages.add(new PluginsConfigurationPage());
		List pagesAux = viewOntology.getConfigurationPages();
		if (pagesAux != null) for (Iterator i = pagesAux.iterator(); i.hasNext();) {pages.add(i.next());}
		pagesAux = viewFocus.getConfigurationPages();
		if (pagesAux != null) for (Iterator i = pagesAux.iterator(); i.hasNext();) {pages.add(i.next());}
		return pages;
	}
	
	/**
	 * Any edit re-evaluates Save All with the usual dirty rule.
	 */
	public void ontologyEdited(OntologyEvent e) {
		actionSaveAll.setEnabled(KOntology.getDirtyOntologies().size() > 0 || Apollo.getActiveRepository().getDirty());
	}
	/**
	 * A created ontology always enables Save All.
	 */
	public void ontologyCreated(ApolloEvent e) {
		actionSaveAll.setEnabled(true);
	}

	
	/**
	 * These two check box actions form the top of the View menu built by resetMenu.
	 */
	public EditorAction[] getMenuActions() {
		EditorAction act[]= {
				actionDockOntologyView,
				actionDockFocusView};
		return act;
	}

	/**
	 * The null entries sit between the groups: New actions, Delete, slot actions and Preferences.
	 */
	public EditorAction[] getToolBarActions() {
		EditorAction act[]= {
				actionNewClass, actionNewInstance, actionNewRelation, actionNewFunction,
				actionNewProcedure, actionNewAxiom, actionNewRule, null,
				actionDeleteFocus, null,
				actionNewSlot, actionDeleteSlot, null,
				actionPreferences};
		return act;
	}

	
	/**
	 * Returns an empty string when no ontology is current, never null.
	 */
	public String getCurrentOntologyName(){
		if (GUIView.currentOntology==null) return "";
		else return GUIView.currentOntology.getName();
	}

    public static KOntology getCurrentOntology(){
	return GUIView.currentOntology;
    }

	/**
	 * The superclass updates GUIView.currentOntology first, so the enablement lines below read the
	 * new value. Each file action is on exactly when an ontology is current.
	 */
	protected void setCurrentOntology(KOntology ontology) {
		super.setCurrentOntology(ontology);
		actionSaveOntology.setEnabled(GUIView.currentOntology != null);
		actionSaveAsOntology.setEnabled(GUIView.currentOntology != null);
		actionSaveAsWPOntology.setEnabled(GUIView.currentOntology != null);
		actionExportOntology.setEnabled(GUIView.currentOntology != null);
		actionRemoveOntology.setEnabled(GUIView.currentOntology != null);
		actionSaveAll.setEnabled(KOntology.getDirtyOntologies().size() > 0 || Apollo.getActiveRepository().getDirty());
	}
	
	/**
	 * Startup order: home directory, logging, logger, resource bundle, remembered paths, then the
	 * editor. A missing bundle is logged and main returns without opening any window.
	 */
	public static void main(String args[]) {

		
		//
		// Set home directory
		Environment.init("Apollo.home", 1.4); //$NON-NLS-1$

		//
		// Initialize logging subsystem, default log 
		Logging.init(Environment.home + "logs" + File.separator + "messages"); //$NON-NLS-1$ //$NON-NLS-2$
		logger = Logging.getLogger("edu.ou.kmi.apollo.editor.Editor"); //$NON-NLS-1$

		//
		// Determine the locale and initialize resource bundles
		current_locale = Locale.getDefault();
		try {
			current_bundle = ResourceBundle.getBundle("ResourceBundle/ResourceBundle", current_locale); //$NON-NLS-1$
		} catch(MissingResourceException ex) {
			logger.severe(Messages.getString("Editor.Resource_bundle_cannot_be_found._(file_ResourceBundle*.properties)_295")); //$NON-NLS-1$
			return;
		}

		//
		// Restore paths to projects from specific storage
		Preferences prefs= Preferences.userNodeForPackage(Apollo.class);
		// Preferences.get returns "" when no path is stored, and new File("") is not a file, so
		// the editor then starts with a new project.
		String strProjectPathProperty= prefs.get("PROJECT_PATH", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if(strProjectPathProperty != null) {
			Apollo.projectPathProperty= new File(strProjectPathProperty);
		}
		String strOntologyPathProperty= prefs.get("ONTOLOGY_PATH", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if(strOntologyPathProperty != null) {
			Apollo.ontologyPathProperty= new File(strOntologyPathProperty);
		}
		//
		// Start Apollo
		try {
			File repositoryToOpen = null;
			// A first argument that is an existing file is opened as the project. Any other
			// argument starts a new project.
			if (args.length > 0 && args[0] !=null) {
				repositoryToOpen = new File(args[0]);
				if(repositoryToOpen.isFile()) new Editor(repositoryToOpen);
					else new Editor(null); // not a file: the editor opens on a new project
			} else {
				if (Apollo.projectPathProperty.isFile()) new Editor(Apollo.projectPathProperty);
					else new Editor(null);
			}
		} catch (Exception e) {
			// Any exception while building the editor with a project leads to a fresh editor with
			// no project.
			new Editor(null);
		}
	}

	public OntologyView getOntologyView() {
		return viewOntology;
	}
	
	/**
	 * Returns the same view as getOntologyView.
	 */
	public OntologyView getAssociatedOntologyView() {
		return getOntologyView();
	}

	// B L A C K   B O X   M E T H O D S

	// Interface for processing dialog
	protected void startWorking(String taskTitle, String taskMessage) throws RepositoryException {
		// Runs preProcessing, then starts work() on a new thread inside an InProcessDialog.
		// onWorkCompleted runs right after show() returns, so it relies on the dialog having
		// waited for that thread. Failures inside work() reach the caller only through
		// m_errorString.
		preProcessing();
		Frame parentFrame = Apollo.getActiveOntologyView().getFrame();
		Thread doIt = new Thread() {
			public void run() {
				try {
					work();
				}
				catch (Exception e) {
					// Only exceptions escaping work() reach this handler. They are logged and
					// shown in a message box from the worker thread.
					logger.severe(e.getMessage());
					JOptionPane.showMessageDialog(null, e.getMessage());
				}
			}
		};

		InProcessDialog dlgProcess= new InProcessDialog(parentFrame, taskTitle, taskMessage, doIt, false, true);
		dlgProcess.show();
		onWorkCompleted();
	}

	/**
	 * A stored error is logged and rethrown as RepositoryException, and postProcessing then does
	 * not run. On success only postProcessing runs.
	 */
	protected void onWorkCompleted() throws RepositoryException {
		if(m_errorString != null) {
			logger.severe(m_errorString);
			throw new RepositoryException(m_errorString);
		}
		postProcessing();
	}

	/**
	 * Loads the ontology from the file and format that openOntology stored. The result goes to the
	 * ontology field, and any failure is recorded in m_errorString instead of being thrown.
	 */
	protected void work() {
		m_errorString= null;
		try {
			ontology = Apollo.getActiveRepository().loadOntologyEx(file, format);
		} catch (RepositoryException re) {
			// Repository failures get the localized import error text in front of them. Other
			// exceptions keep only their own message, which may be null.
			m_errorString = current_bundle.getString("importOntoErr") + "\n\n" + re.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (Exception ex) {
			m_errorString= ex.getMessage();
		}
	}

	/**
	 * Empty hooks run before the work and after it succeeds, for subclasses to override.
	 */
	protected void preProcessing() {
	}

	protected void postProcessing() {
	}

	//================================================================
	// C O N F I G U R A T I O N   P A N E L S
	//================================================================

	class EditorConfigurationPage extends ConfigurationPage {
		/**
		 * Configuration page for the splash flag and the frame notation. Edits reach the static
		 * settings only when applySettings runs.
		 */
		JCheckBox cbShowSplash= null;
		JLabel lblNotation= null;
		JComboBox cmbNotation= null;

		/**
		 * The notation combo's item order must match the KFrame notation constants, because its
		 * selected index is stored as iNotation.
		 */
		public EditorConfigurationPage() {
			cbShowSplash= new JCheckBox(current_bundle.getString("showSplash")); //$NON-NLS-1$
			addItem(cbShowSplash);
			lblNotation= new JLabel(current_bundle.getString("notation")); //$NON-NLS-1$
			addItem(lblNotation);
			String notations[]= new String[] {
					current_bundle.getString("normal"), //$NON-NLS-1$
					current_bundle.getString("full"), //$NON-NLS-1$
					current_bundle.getString("fullShort") //$NON-NLS-1$
			};
			cmbNotation= new JComboBox(notations);
			addItem(cmbNotation);
			addSpacer();
		}

		public void showSettings() {
			cbShowSplash.setSelected(Editor.bShowSplash);
			cmbNotation.setSelectedIndex(iNotation);
		}

		/**
		 * Setting the focused frame to itself makes the views redraw it in the newly chosen
		 * notation.
		 */
		public void applySettings() {
			Editor.bShowSplash= cbShowSplash.isSelected();
			iNotation= cmbNotation.getSelectedIndex();
			setFocusedFrame(focusedFrame);
		}

		/**
		 * Resets only the controls. Nothing changes until applySettings runs.
		 */
		public void applyDefaultSettings() {
			cbShowSplash.setSelected(DEFAULT_SHOW_SPLASH);
			cmbNotation.setSelectedIndex(DEFAULT_NOTATION);
		}

		/**
		 * The page name is fixed and is not read from the resource bundle.
		 */
		public String getPageName() {
			return "Main"; //$NON-NLS-1$
		}
	}

}
