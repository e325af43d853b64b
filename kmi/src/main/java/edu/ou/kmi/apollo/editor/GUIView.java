package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.OntologyEvent;
import edu.ou.kmi.apollo.model.OntologyEventListener;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;

/**
 * <p>
 * A GUIView represents a part of the Apollo GUI that may appear in a separate window
 * or be docked (i.e. become part of the main window).
 * </p>
 */
public abstract class GUIView extends JComponent implements
		PluggableGUI, ApolloEventListener, OntologyEventListener,
		RepositoryViewer
{
	private OntologyView activeOntologyView = null;

	protected KFrame focusedFrame = null;
protected KOntology focusedOntology = null;
	static KOntology currentOntology = null;

	protected static final java.awt.Dimension SIZE_DEFAULT = new java.awt.Dimension(
			500, 600);

	/** Font where only the platform default font is specified. */
	public static final java.awt.Font fontPlain = new java.awt.Font("Dialog",
			java.awt.Font.PLAIN, 12);
	/** Font where only the platform default font is specified. */
	public static final java.awt.Font fontPlainSmall = new java.awt.Font(
			"Dialog", java.awt.Font.PLAIN, 11);

	/** Font where only the platform default font is specified. */
	public static final java.awt.Font fontBold = new java.awt.Font("Dialog",
			java.awt.Font.BOLD, 12);
	/** Font where only the platform default font is specified. */
	public static final java.awt.Font fontItalic = new java.awt.Font("Dialog",
			java.awt.Font.ITALIC, 12);

	
	/**
	 * Currently focused slot
	 */
	KSlot selectedSlot = null;

	String name = null;

	protected transient Vector apolloEventListeners = new Vector();

	/** This is the major frame associated with this GUIView */
	protected JFrame frame = null; // owner of the content pane

	/**
	 * This should be accessed by the derived classes when they need to get the
	 * content pane. <code>getContentPane()</code> method is not adequate,
	 * since Swing overrides it and obtains the content pane from the
	 * <code>JRootPane</code>
	 */
	protected Container contentPane = null;
	/**
	 * The tool bar residing in its content pane.
	 */
	protected JToolBar toolBar = null;

	/**
	 * Whether it is docked or not
	 */
	protected boolean bDocked = false;
	/**
	   Parent view can be null.
	*/
	GUIView parentView = null;
    
	LinkedList childViews = null; // a linked list of youngsters

	/**
	 * Creates a view with the default view size.
	 */
	public GUIView(GUIView parentView, String name, String title) {
		this(parentView, name, title, SIZE_DEFAULT);
	}

	/**
	 * @param parentView
	 *          the parent component of this component
	 * @param name
	 *          a name string that can be used to identify the GUIView. Can be
	 *          <code>null</code>.
	 * @param title
	 *          the title of the hosting window
	 * @param viewSize
	 *          preferred view size when the view is detached from its parent
	 *          component
	 */
	public GUIView(GUIView parentView, String name, String title,
			java.awt.Dimension viewSize) {
		this.parentView = parentView;
		this.name = name;
		this.viewSize = viewSize;
		// Every view owns its own JFrame, even while docked, and places itself in the centre of
		// that frame's content pane.
		frame = new JFrame();
		frame.addWindowFocusListener(new ActiveRepositoryObserver(this));
		// register the window that is going to be activated
		contentPane = frame.getContentPane();
		contentPane.setLayout(new java.awt.BorderLayout());
		contentPane.add(this, java.awt.BorderLayout.CENTER);
		frame.setTitle(title);
		frame.setSize(viewSize);
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		childViews = new LinkedList();
		// The child is added to the parent's list before registerView runs, so the downward walk
		// from the top view reaches it. Each existing view then registers with the new view in
		// both directions.
		if (parentView != null) {
			parentView.addChildView(this);
			registerView(this, /* climbing= */true);
		}
		// Runs inside the base constructor, so an override executes before the subclass's field
		// initializers and constructor body.
		loadSettings();
	}

	/**
	 * On disposing, save settings persistently, and
	 * recursively dispose all its children, then its own window.
	 */
	public void dispose() {
		// The parent saves before its children. The child list is left unchanged, so calling
		// dispose again saves the whole tree again.
		saveSettings();
		// now let the children dispose
		Iterator i = childViews.iterator();
		while (i.hasNext())
			((GUIView) i.next()).dispose();
		if (focusedOntology != null)
			focusedOntology.removeOntologyEventListener(this);
		frame.dispose();
	}

	/** Gets the frame owning this view */
	public Frame getFrame() {
		return frame;
	}

    /** Gets the preferred dimension of this view */
    public Dimension getViewSize() {
        return viewSize;
    }
	
	/** Size of the JFrame that hosts this view */
	Dimension viewSize;

	/** Switches between detached and docked mode */
	public void setDocked(boolean bDocked) {
		this.bDocked = bDocked;
		// A Swing component has only one parent, so docking it elsewhere takes it out of this
		// content pane. Undocking puts it back in the centre.
		if (!bDocked && !contentPane.isAncestorOf(this))
			contentPane.add(this, java.awt.BorderLayout.CENTER);
		updateToolBar();
		frame.setSize(viewSize);
		// The own frame is shown only while the view is undocked.
		frame.setVisible(!bDocked);
	}

	/** Gets value whether this frame is docked or not */
	public boolean isDocked() {
		return bDocked;
	}

	/**
	 * Update this view's tool bar and all tool bars kept by child views that
	 * appear in the same frame the parent view owns.
	 */
	void updateToolBar() {
		toolBar.removeAll();
		setTexts();

		edu.ou.kmi.apollo.editor.EditorAction.addToolBarActions(
				getToolBarActions(), toolBar);

		Iterator i = childViews.iterator();
		while (i.hasNext()) {
			GUIView view = (GUIView) i.next();
			// Only docked children contribute actions, because an undocked child shows its own
			// frame and its own tool bar.
			if (view.isDocked())
				edu.ou.kmi.apollo.editor.EditorAction.addToolBarActions(view
						.getToolBarActions(), toolBar);
		}
		// The tool bar sits in NORTH only while it has buttons. It is added, and tooltips
		// registered, only on the transition from absent to present.
		if (toolBar.getComponentCount() > 0) {
			if (!contentPane.isAncestorOf(toolBar)) {
				contentPane.add(toolBar, java.awt.BorderLayout.NORTH);
				ToolTipManager.sharedInstance().registerComponent(toolBar);
			}
		} else if (contentPane.isAncestorOf(toolBar))
			contentPane.remove(toolBar);
		// The parent's tool bar merges this view's actions while this view is docked, so each
		// level up the chain is rebuilt.
		if (parentView != null)
			parentView.updateToolBar();
	};

	/** Updates the layout when contents have been added or removed. */
	protected void updateLayout() { }

	/**
	 * Registers listeners on GUIViews crosswise. <code>GUIView</code>
	 * should not register a listener on itself, so self-registering calls are
	 * ignored.
	 * 
	 * @param climbing
	 *          <code>true</code> while the call is still climbing up to the top view
	 */
	void registerView(GUIView view, boolean climbing) {
		// First phase: climb to the top view. Second phase: descend the whole tree. For example,
		// with root A, child B, and a new view C under B, C ends up registered with A and B in
		// both directions.
		if (climbing) {
			if (parentView != null)
				parentView.registerView(view, climbing);
			else {
				climbing = false;
				registerView(view, climbing); // descend to all views
			}
		} else {
			// Because addApolloEventListener skips duplicates, repeating a registration adds
			// nothing.
			if (view != this) { // register both directions, except self-registering
				addApolloEventListener(view);
				view.addApolloEventListener(this);
			}
			Iterator i = childViews.iterator();
			while (i.hasNext())
				((GUIView) i.next()).registerView(view, climbing);
		}
	}

	/** Adds the given view to the list of children of this view */
	void addChildView(GUIView childView) {
		childViews.add(childView);
	}

	/** Sets the given ontology as the current and focussed ontology. */
	protected void setCurrentOntology(KOntology ontology) {
		// currentOntology is static, so one call changes it for every view.
		currentOntology = ontology;
		updateCurrentOntology();
		// Type 10 makes every listener run ontologyLoaded, which writes the same static field
		// again. Focus then moves to the new ontology, firing 11 and 0.
		notifyApolloEventListeners(new ApolloEvent(this, currentOntology,
				10));
		setFocusedOntology(currentOntology);
	}

	/**
	 * Sets the given ontology as the focussed one, moves the ontology listener
	 * from the previous focussed ontology to the new one and clears the
	 * focused frame.
	 */
	protected void setFocusedOntology(KOntology ontology) {
		// Detach from the old ontology before replacing it, otherwise this view would keep
		// receiving its edit events.
		if (this.focusedOntology != null)
			this.focusedOntology.removeOntologyEventListener(this);
		this.focusedOntology = ontology;
		updateFocusedOntology();
		notifyApolloEventListeners(new ApolloEvent(this, focusedOntology,
				11));
		if (focusedOntology != null)
			focusedOntology.addOntologyEventListener(this);
		// A focus change always clears the focused frame, so listeners also receive a type 0 event
		// carrying a null frame.
		setFocusedFrame(null); // no frame is focused
	}

	/**
	 * Sets the given frame as the focused one and notifies the listeners.
	 */
	protected void setFocusedFrame(KFrame frame) {
		focusedFrame = frame;
		updateFocusedFrame();
		notifyApolloEventListeners(new ApolloEvent(this, focusedFrame,
				0));
	}

	/**
	 * Recursively modifies color
	 * 
	 * @param cont
	 *          The container inside which we need to modify encircled and
	 *          outer-surface background colors
	 */
	protected void colorRecursively(java.awt.Component cont,
			java.awt.Color color) {
		// Children are coloured first and the container afterwards. Excluded containers keep their
		// own background, but their children are still recoloured.
		if (cont instanceof java.awt.Container) {
			java.awt.Component[] comps = ((java.awt.Container) cont)
					.getComponents();
			for (int i = 0; i < comps.length; i++)
				colorRecursively(comps[i], color);
		}
		// Now process the Swing container itself
		// The current apollo colors cannot tolerate a change in this kind
		// of container color
		if (cont instanceof javax.swing.JTabbedPane
				|| cont instanceof FocusHistoryView
				|| cont instanceof javax.swing.JButton)
			;
		else if (cont instanceof javax.swing.JScrollPane)
			((javax.swing.JScrollPane) cont).getViewport().setBackground(color);
		else
			cont.setBackground(color);
	}

	/**
	 * Changes the focussed frame and, when the event comes from an
	 * OntologyView, remembers that view and takes over its background color.
	 * 
	 * @param event
	 *          The frame focused event
	 */
	public void frameFocused(ApolloEvent event) {
		// The field is assigned directly rather than through setFocusedFrame, so the event is not
		// re-broadcast. Views are registered crosswise, so a re-broadcast would come straight
		// back.
		focusedFrame = event.getFrame();
		updateFocusedFrame();
		// check which OntologyView fired the frame focused event
		Object source = event.getSource();
		// An exact class match is required, so subclasses of OntologyView are neither remembered
		// nor used as a colour source.
		if (source.getClass() == edu.ou.kmi.apollo.editor.OntologyView.class) {
			activeOntologyView = (OntologyView) source;
			// Only these exact panel classes take the colour of the originating view.
			if (getClass() == DefinitionPanel.class
					|| getClass() == FocusView.SubClassesPanel.class
					|| getClass() == FocusView.ClassesUsedPanel.class
					|| getClass() == FocusView.SuperClassesPanel.class
					|| getClass() == FocusView.SlotsUsingPanel.class)
				colorRecursively(this, (((OntologyView) source)
						.getViewBackgroundColor()));
		}
	}

	/** Called when a slot has been selected. */
	public void slotSelected(ApolloEvent event) {
		// The event's frame must be a KSlot, or this cast throws.
		selectedSlot = (KSlot) event.getFrame();
		updateSelectedSlot();
	}

	/** Called when user edited an existing ontology. */
	public void ontologyEdited(OntologyEvent event) {
		updateFocusedOntology();
	}

	/** Called when user finished loading a new ontology. */
	public void ontologyLoaded(ApolloEvent event) {
		currentOntology = (KOntology) event.getFrame();
		updateCurrentOntology();
	}

	/** Called when user switches ontology focus. */
	public void ontologyFocused(ApolloEvent event) {
		// This moves the ontology listener in the same way as setFocusedOntology, but it does not
		// clear the focused frame and does not notify anyone.
		if (focusedOntology != null)
			focusedOntology.removeOntologyEventListener(this);
		focusedOntology = (KOntology) event.getFrame();
		updateFocusedOntology();
		if (focusedOntology != null)
			focusedOntology.addOntologyEventListener(this);
	}

	/** Placeholder; does nothing */
	public void ontologySaved(ApolloEvent event) { }
	/** Placeholder; does nothing */
	public void ontologyCreated(ApolloEvent event) { }

	/**
	 * Adds an object to the ApolloEventListener list.
	 * 
	 * @param listener
	 *          the object to be added to the listener list
	 */
	public void addApolloEventListener(ApolloEventListener listener) {
		assert (listener != null);
		if (!apolloEventListeners.contains(listener))
			apolloEventListeners.addElement(listener);
	}

	/**
	 * Removes an object from the ApolloEventListener list.
	 * 
	 * @param listener
	 *          the object to be removed from the listener list
	 */
	public void removeApolloEventListener(ApolloEventListener listener) {
		assert (listener != null);
		apolloEventListeners.removeElement(listener);
	}

	/**
	 * Helper to send events to all registered Apollo listeners.
	 * 
	 * @param event
	 *          the event
	 */
	protected void notifyApolloEventListeners(ApolloEvent event) {
		ApolloEventListener listener;
		// Listeners are called synchronously, in registration order.
		Enumeration e = apolloEventListeners.elements();
		while (e.hasMoreElements()) {
			listener = (ApolloEventListener) e.nextElement();
			// Only types 0, 1, 10, 11, 12 and 13 are dispatched. Any other type reaches no
			// listener.
			switch (event.getType()) {
			case 0: // focused frame changed
				listener.frameFocused(event);
				break;
			case 1: // selected slot changed
				listener.slotSelected(event);
				break;
			case 13: // ontology created
				listener.ontologyCreated(event);
				break;
			case 12: // ontology saved
				listener.ontologySaved(event);
				break;
			case 11: // focused ontology changed
				listener.ontologyFocused(event);
				break;
			case 10: // current ontology changed
				listener.ontologyLoaded(event);
				break;
			}
		}

	}

	/** Gets a list of pages that should be added to the editor configuration dialog */
	public List getConfigurationPages() {
		// Returns null, not an empty list, so callers must test for null.
		return null;
	}

	/** just go after parent views */
	protected GUIView getTopView() {
		GUIView topView = this;
		// Terminates only if the parent chain has no cycle.
		while (topView.parentView != null)
			topView = topView.parentView;
		return topView;
	}

	/** Called when the current ontology has changed; does nothing */
	protected void updateCurrentOntology() {}
	/** Called when the focused ontology has changed; does nothing */
	protected void updateFocusedOntology() {}
	/** Called when the focused frame has changed; does nothing */
	protected void updateFocusedFrame() {}
    /** Called when the focused slot has changed; does nothing */
    protected void updateSelectedSlot() {}
	/** Called when the view is created; does nothing */
	protected void loadSettings() {}
	/** Called when the view is disposed; does nothing */
	protected void saveSettings() {}

	public static int iNotation = KFrame.NOTATION_NORMAL;

	/** Called when language has changed; re-creates the toolbar */
	void changeLanguage() {
		updateToolBar();
	}

	void setTexts() { }

	/**
	 * @return the ontology view that last reported a focused frame to this view
	 */
	public OntologyView getAssociatedOntologyView() {
		return activeOntologyView;
	}

	/**
	 * Returns the title of the frame hosting this view
	 */
	public String debugString() {
		return frame.getTitle();
	}
}
