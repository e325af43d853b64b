package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.core.OntologyMapping;
import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.core.RepositoryException;
import edu.ou.kmi.apollo.core.RepositoryView;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.OntologyEvent;
import edu.ou.kmi.apollo.model.OntologyEventListener;
import edu.ou.kmi.apollo.model.exceptions.FrameImportException;
import edu.ou.kmi.util.IconLoader;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The view of a repository: a tree of its ontologies (all mappings but the default one), each
 * loaded one with its classes (under their super-classes, with their instances), relations,
 * functions, procedures, axioms and rules, and the focus history below it. Choosing an ontology
 * of the editor's own repository makes it the current one, choosing a frame focuses it. For a
 * repository other than the editor's own, a chosen class or instance can be imported into the
 * editor's current ontology (pop-up menu of the tree).
 */
public class OntologyView extends GUIView implements RepositoryView {

	private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.editor.OntologyView"); //$NON-NLS-1$

	private static final Icon ICON_ONTOLOGY = IconLoader.getIcon("images/node-ontology.gif"); //$NON-NLS-1$
	private static final Icon ICON_CLASS = IconLoader.getIcon("images/node-class.gif"); //$NON-NLS-1$
	private static final Icon ICON_INSTANCE = IconLoader.getIcon("images/node-instance.gif"); //$NON-NLS-1$

	private RepositoryClient repository;
	private Color backgroundColor;

	JTree tree;
	DefaultTreeModel treeModel;
	FocusHistoryView historyView;
	EditorAction actionImportFrame;
	private JPopupMenu popupMenu;

	/** Set while the view itself changes the tree, so that its selection is not taken as the user's choice */
	private boolean bUpdating = false;
	private boolean bUpdatePending = false;
	/** Notation the tree was built in */
	private int builtNotation = -1;
	/** Ontologies whose changes are followed */
	private Set listenedOntologies = new HashSet();
	/** Rebuilds the tree once the model operation that fired the event is over */
	private OntologyEventListener modelListener = new OntologyEventListener() {
		public void ontologyEdited(OntologyEvent event) {
			if (bUpdatePending) return;
			bUpdatePending = true;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					bUpdatePending = false;
					updateTree();
				}
			});
		}
	};

	/**
	 * @param parentView the view it belongs to (the editor)
	 * @param repository the repository to show
	 * @param background the background colour of the view
	 */
	public OntologyView(GUIView parentView, RepositoryClient repository, Color background) {
		super(parentView, "OntologyView", Messages.getString("OntologyView.Title")); //$NON-NLS-1$ //$NON-NLS-2$
		this.repository = repository;
		this.backgroundColor = background;
		// The editor's own view is active from the start; another one when its window gets the focus.
		if (Apollo.getActiveOntologyView() == null || isEditorRepository())
			Apollo.setActiveOntologyView(this);

		treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(), true);
		tree = new JTree(treeModel);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new NodeRenderer());
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				if (!bUpdating && e.getNewLeadSelectionPath() != null)
					chooseNode((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent());
			}
		});
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
				// Opening an ontology that is not loaded yet checks it out first
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
				if (node.getUserObject() instanceof OntologyMapping && openOntology(node) == null)
					throw new ExpandVetoException(e);
			}
			public void treeWillCollapse(TreeExpansionEvent e) {}
		});

		actionImportFrame = new EditorAction(0, Messages.getString("OntologyView.Import_into_current_ontology")) { //$NON-NLS-1$
			public void executeAction(ActionEvent e) {
				importSelectedFrame();
			}
		};
		popupMenu = new JPopupMenu();
		popupMenu.add(actionImportFrame);
		tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { showPopup(e); }
			public void mouseReleased(MouseEvent e) { showPopup(e); }
		});

		historyView = new FocusHistoryView(this);
		historyView.updateHistoryPane();
		historyView.refreshHistory();

		setLayout(new BorderLayout());
		add(new JScrollPane(tree), BorderLayout.CENTER);
		add(historyView, BorderLayout.SOUTH);
		updateTree();
		colorRecursively(this, backgroundColor);
	}

	public RepositoryClient getActiveRepository() {
		return repository;
	}

	/** Shows the given repository instead (e.g. a new project) */
	public void setActiveRepository(RepositoryClient repository) {
		this.repository = repository;
		updateTree();
	}

	public Color getViewBackgroundColor() {
		return backgroundColor;
	}

	/** The window of this view shows this view's repository */
	public OntologyView getAssociatedOntologyView() {
		return this;
	}

	public void clearHistory() {
		historyView.clearHistory();
	}

	/** Focuses the frame without adding it to the focus history (Back / Forwards) */
	public void setFocusedFrameNoHistory(KFrame frame) {
		setFocusedFrame(frame);
	}

	public EditorAction[] getToolBarActions() {
		return new EditorAction[0];
	}

	public EditorAction[] getMenuActions() {
		return new EditorAction[0];
	}

	/** A frame focused in another view (not another ontology view) joins this view's history. */
	public void frameFocused(ApolloEvent event) {
		super.frameFocused(event);
		if (!(event.getSource() instanceof OntologyView) && isOwnFrame(focusedFrame))
			historyView.addToHistory(focusedFrame);
	}

	public void ontologyFocused(ApolloEvent event) {
		super.ontologyFocused(event);
		updateTree();
	}

	/** Sent after a project was opened, saved or replaced: the ontologies are listed again. */
	public void ontologySaved(ApolloEvent event) {
		updateTree();
	}

	public void ontologyCreated(ApolloEvent event) {
		updateTree();
	}

	protected void updateCurrentOntology() {
		updateTree();
	}

	/** Selects the focused frame, or with no frame focused the current ontology. */
	protected void updateFocusedFrame() {
		if (builtNotation != iNotation) updateTree();
		// A class of two super-classes shows twice: the node chosen stays chosen, rather than the
		// first one being selected (which opens its branch and moves the rows under the mouse).
		TreePath chosen = tree.getSelectionPath();
		if (chosen != null && ((DefaultMutableTreeNode) chosen.getLastPathComponent()).getUserObject() == focusedFrame) return;
		DefaultMutableTreeNode node = null;
		if (focusedFrame != null)
			node = findNode(focusedFrame);
		else if (GUIView.currentOntology != null && isEditorRepository())
			node = findNode(GUIView.currentOntology);
		if (node != null) selectNode(node);
	}

	void setTexts() {
		frame.setTitle(Messages.getString("OntologyView.Title")); //$NON-NLS-1$
		actionImportFrame.putValue(Action.NAME, Messages.getString("OntologyView.Import_into_current_ontology")); //$NON-NLS-1$
		historyView.updateHistoryPane();
		updateTree();
	}

	/** Whether this view shows the editor's own repository (or there is no editor view yet). */
	boolean isEditorRepository() {
		Editor editor = Editor.getInstance();
		OntologyView view = (editor == null) ? null : editor.getOntologyView();
		return view == null || view.getActiveRepository() == repository;
	}

	private boolean isOwnFrame(KFrame frame) {
		if (frame == null || frame.getOntology() == null) return false;
		OntologyMapping mapping = repository.getOntologyMapping(frame.getOntology().getName());
		return mapping != null && mapping.ontology == frame.getOntology();
	}

	/** Acts on the user's choice of a tree node. */
	void chooseNode(DefaultMutableTreeNode node) {
		Object object = node.getUserObject();
		if (object instanceof OntologyMapping) {
			object = openOntology(node);
			if (object == null) return;
			tree.expandPath(new TreePath(node.getPath()));
		}
		if (object instanceof KOntology) {
			// Another repository is only browsed: its ontologies never become current.
			if (isEditorRepository()) setCurrentOntology((KOntology) object);
		} else if (object instanceof KFrame) {
			setFocusedFrame((KFrame) object);
			historyView.addToHistory((KFrame) object);
		}
	}

	/**
	 * Checks the ontology of a node that is not loaded yet out of the repository and fills the
	 * node.
	 * @return the ontology, or null (after an error dialog) when it could not be loaded
	 */
	KOntology openOntology(DefaultMutableTreeNode node) {
		KOntology ontology;
		try {
			ontology = repository.checkout(((OntologyMapping) node.getUserObject()).ontologyName);
		} catch (RepositoryException ex) {
			String message = Editor.current_bundle.getString("loadOntoErr") + "\n\n" + ex.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
			logger.severe(message);
			JOptionPane.showMessageDialog(this, message,
					Editor.current_bundle.getString("projectRepErrDlg"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			return null;
		}
		if (ontology == null) return null;
		node.setUserObject(ontology);
		addOntologyChildren(node, ontology);
		treeModel.nodeStructureChanged(node);
		if (listenedOntologies.add(ontology)) ontology.addOntologyEventListener(modelListener);
		return ontology;
	}

	/** The chosen class or instance, or null */
	KFrame getSelectedFrame() {
		TreePath path = tree.getSelectionPath();
		Object object = (path == null) ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return (object instanceof KClass || object instanceof KInstance) ? (KFrame) object : null;
	}

	/** Import applies to a class or instance of another repository, into an editable current ontology. */
	boolean canImport() {
		return getSelectedFrame() != null && !isEditorRepository()
				&& GUIView.currentOntology != null && GUIView.currentOntology.isEditable();
	}

	void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger() || isEditorRepository()) return;
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if (path == null) return;
		tree.setSelectionPath(path);
		actionImportFrame.setEnabled(canImport());
		popupMenu.show(tree, e.getX(), e.getY());
	}

	/** Imports the chosen frame into the editor's current ontology; a refusal is shown with its reason. */
	void importSelectedFrame() {
		if (!canImport()) return;
		try {
			GUIView.currentOntology.importFrame(getSelectedFrame());
		} catch (FrameImportException ex) {
			logger.warning(ex.getReasonText() + " " + ex.getMessage()); //$NON-NLS-1$
			JOptionPane.showMessageDialog(this, ex.getReasonText() + "\n\n" + ex.getMessage(), //$NON-NLS-1$
					Messages.getString("OntologyView.Import_refused"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}
	}

	/**
	 * Builds the tree again from the repository, keeping the expanded and the selected nodes, and
	 * follows the changes of the loaded ontologies.
	 */
	void updateTree() {
		Set expanded = new HashSet();
		DefaultMutableTreeNode oldRoot = (DefaultMutableTreeNode) treeModel.getRoot();
		Enumeration en = tree.getExpandedDescendants(new TreePath(oldRoot));
		while (en != null && en.hasMoreElements())
			expanded.add(key((TreePath) en.nextElement()));
		String selected = (tree.getSelectionPath() == null) ? null : key(tree.getSelectionPath());

		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		Set ontologies = new HashSet();
		for (Iterator i = repository.getOntologyMappings().values().iterator(); i.hasNext();) {
			OntologyMapping mapping = (OntologyMapping) i.next();
			if (mapping == repository.defaultMapping) continue;
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(mapping, true);
			if (mapping.bLoaded && mapping.ontology != null) {
				node.setUserObject(mapping.ontology);
				addOntologyChildren(node, mapping.ontology);
				ontologies.add(mapping.ontology);
			}
			root.add(node);
		}
		for (Iterator i = listenedOntologies.iterator(); i.hasNext();)
			((KOntology) i.next()).removeOntologyEventListener(modelListener);
		for (Iterator i = ontologies.iterator(); i.hasNext();)
			((KOntology) i.next()).addOntologyEventListener(modelListener);
		listenedOntologies = ontologies;
		builtNotation = iNotation;

		bUpdating = true;
		try {
			treeModel.setRoot(root);
			DefaultMutableTreeNode toSelect = (focusedFrame == null) ? null : findNode(focusedFrame);
			for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
				TreePath path = new TreePath(node.getPath());
				String nodeKey = key(path);
				if (expanded.contains(nodeKey) && !(node.getUserObject() instanceof OntologyMapping))
					tree.expandPath(path);
				// An ontology not loaded is not chosen again: choosing it must load it.
				if ((toSelect == null || toSelect.getUserObject() == node.getUserObject()) && nodeKey.equals(selected)
						&& !(node.getUserObject() instanceof OntologyMapping))
					toSelect = node;
			}
			if (toSelect != null) selectNode(toSelect);
		} finally {
			bUpdating = false;
		}
	}

	/** Adds the frames of a loaded ontology under its node, grouped by kind. */
	void addOntologyChildren(DefaultMutableTreeNode node, KOntology ontology) {
		KObjectMap classes = ontology.getClasses();
		// Classes under their super-classes of the same ontology, the others at the top
		Map subClasses = new HashMap();
		List topClasses = new LinkedList();
		for (Iterator i = classes.getIterator(); i.hasNext();) {
			KClass wclass = (KClass) i.next();
			boolean bTop = true;
			for (Iterator j = wclass.getDirectSuperClasses().getIterator(); j.hasNext();) {
				KClass superClass = (KClass) j.next();
				if (classes.find(superClass.getName()) != superClass) continue;
				List list = (List) subClasses.get(superClass);
				if (list == null) subClasses.put(superClass, list = new LinkedList());
				list.add(wclass);
				bTop = false;
			}
			if (bTop) topClasses.add(wclass);
		}
		DefaultMutableTreeNode group = new DefaultMutableTreeNode("OntologyView.Classes", true); //$NON-NLS-1$
		for (Iterator i = topClasses.iterator(); i.hasNext();)
			group.add(classNode((KClass) i.next(), subClasses, ontology, new HashSet()));
		addGroup(node, group);

		// Instances whose class is not one of this ontology's
		group = new DefaultMutableTreeNode("OntologyView.Instances", true); //$NON-NLS-1$
		for (Iterator i = ontology.getInstances().getIterator(); i.hasNext();) {
			KInstance instance = (KInstance) i.next();
			KClass instanceOf = instance.getInstanceOf();
			if (instanceOf == null || classes.find(instanceOf.getName()) != instanceOf)
				group.add(new DefaultMutableTreeNode(instance, false));
		}
		addGroup(node, group);
		addGroup(node, "OntologyView.Relations", ontology.getRelations()); //$NON-NLS-1$
		addGroup(node, "OntologyView.Functions", ontology.getFunctions()); //$NON-NLS-1$
		addGroup(node, "OntologyView.Procedures", ontology.getProcedures()); //$NON-NLS-1$
		addGroup(node, "OntologyView.Axioms", ontology.getAxioms()); //$NON-NLS-1$
		addGroup(node, "OntologyView.Rules", ontology.getRules()); //$NON-NLS-1$
	}

	private DefaultMutableTreeNode classNode(KClass wclass, Map subClasses, KOntology ontology, Set path) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(wclass, true);
		path.add(wclass);
		List list = (List) subClasses.get(wclass);
		if (list != null)
			for (Iterator i = list.iterator(); i.hasNext();) {
				KClass subClass = (KClass) i.next();
				if (!path.contains(subClass)) node.add(classNode(subClass, subClasses, ontology, path));
			}
		for (Iterator i = wclass.getInstances().getIterator(); i.hasNext();) {
			KInstance instance = (KInstance) i.next();
			if (instance.getOntology() == ontology) node.add(new DefaultMutableTreeNode(instance, false));
		}
		path.remove(wclass);
		if (node.getChildCount() == 0) node.setAllowsChildren(false);
		return node;
	}

	private void addGroup(DefaultMutableTreeNode node, String key, KObjectMap frames) {
		DefaultMutableTreeNode group = new DefaultMutableTreeNode(key, true);
		for (Iterator i = frames.getIterator(); i.hasNext();)
			group.add(new DefaultMutableTreeNode(i.next(), false));
		addGroup(node, group);
	}

	private void addGroup(DefaultMutableTreeNode node, DefaultMutableTreeNode group) {
		if (group.getChildCount() > 0) node.add(group);
	}

	/** @return the first node showing the given object, or null */
	DefaultMutableTreeNode findNode(Object object) {
		for (Enumeration e = ((DefaultMutableTreeNode) treeModel.getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject() == object) return node;
		}
		return null;
	}

	private void selectNode(DefaultMutableTreeNode node) {
		boolean bWasUpdating = bUpdating;
		bUpdating = true;
		try {
			TreePath path = new TreePath(node.getPath());
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
		} finally {
			bUpdating = bWasUpdating;
		}
	}

	/** The names along the path, which identify a node across rebuilds of the tree */
	private static String key(TreePath path) {
		StringBuffer key = new StringBuffer();
		for (int i = 1; i < path.getPathCount(); i++) {
			Object object = ((DefaultMutableTreeNode) path.getPathComponent(i)).getUserObject();
			key.append('\n').append(object instanceof OntologyMapping ? ((OntologyMapping) object).ontologyName
					: object instanceof KObject ? ((KObject) object).getName() : object);
		}
		return key.toString();
	}

	/** Names the nodes in the chosen notation; ontologies not loaded yet in italics, the current one in bold. */
	class NodeRenderer extends DefaultTreeCellRenderer {
		NodeRenderer() {
			setBackgroundNonSelectionColor(backgroundColor);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			Object object = ((DefaultMutableTreeNode) value).getUserObject();
			setFont(object == GUIView.currentOntology ? fontBold : fontPlain);
			if (object instanceof OntologyMapping) {
				setText(((OntologyMapping) object).ontologyName);
				setFont(fontItalic);
			} else if (object instanceof KFrame)
				setText(((KFrame) object).getNameInNotation(iNotation));
			else if (object instanceof String)
				setText(Messages.getString((String) object));
			if (object instanceof KOntology || object instanceof OntologyMapping) setIcon(ICON_ONTOLOGY);
			else if (object instanceof KClass) setIcon(ICON_CLASS);
			else if (object instanceof KInstance) setIcon(ICON_INSTANCE);
			return this;
		}
	}
}
