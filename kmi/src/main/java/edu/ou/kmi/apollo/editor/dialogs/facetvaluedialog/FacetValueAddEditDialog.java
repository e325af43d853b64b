/*
 * Edits the ":VALUE" facet of a slot through two tables: the left lists the facet's possible
 * values not yet assigned, and the right lists the assigned ones. Add, Remove, New or a
 * double-click change the facet directly. The constructor builds the widgets through initGUI,
 * which also creates both base table models. activate must then be given a KSlot: it wraps each
 * base model in a filtering model and loads it. Each successful change reloads the models and sets
 * a flag, which makes closing fire ontology event 6 before teardown.
 */
package edu.ou.kmi.apollo.editor.dialogs.facetvaluedialog;

import edu.ou.kmi.apollo.editor.Editor;
import edu.ou.kmi.apollo.editor.GUIView;
import edu.ou.kmi.apollo.editor.KeyListeningDialog;
import edu.ou.kmi.apollo.editor.NewClassDialog;
import edu.ou.kmi.apollo.editor.NewInstanceDialog;
import edu.ou.kmi.apollo.editor.tablemodel.GeneralFilteringTableModel;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.util.IconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog window has three main regions. The topmost contains fields
 * for frame names. The center part has lists of available and assigned
 * frames. The bottom part contains only the Close button.
 */
public class FacetValueAddEditDialog extends KeyListeningDialog implements FacetValueGUIConstants {

    public static final int INTER_COMPONENT_DX = 5;
    public static final int INTER_COMPONENT_DY = 5;

    /**
     * GAP, 10, enters the height of the button panel below.
     */
    public static final int GAP = 2 * INTER_COMPONENT_DY;
    public static final int COLUMN1 = 12;
    public static final int LINE1 = 22;
    public static final int BOTTOM_SPACE = 3 * INTER_COMPONENT_DY;

    public static final int CHECK_BOX_INDENTATION = 4;
    public static final int STD_COMPONENT_WIDTH = 121;
    public static final int HALF_COMPONENT_WIDTH = 60;
    public static final int FIELD_HEIGHT = 21;

    public static final int BUTTON_HEIGHT = 25;

    /**
     * Used only to report an initGUI failure from the constructor.
     */
    private static final Logger m_logger = Logger.getLogger (FacetValueAddEditDialog.class.getName ());

    private JLabel                  m_parentFrameNameLabel;
    private JTextField              m_parentFrameTextField;
    private JLabel                  m_slotNameLabel;
    private JTextField              m_slotNameTextField;
    private JTable                  m_assignedFramesTable;
    private JScrollPane             m_assignedFramesScrollPane;
    private JTable                  m_availableFramesTable;
    private JScrollPane             m_availableFramesScrollPane;
    /**
     * Add, Remove and New are created in the constructor before initGUI, which styles and places
     * them; the Close button is created inside initGUI.
     */
    private JButton                 m_buttonAdd = null;
    private JButton                 m_buttonRemove = null;
    private JButton                 m_buttonClose = null;
    private JButton                 m_buttonNew = null;
    private JLabel                  m_assignedFramesLabel;
    private JLabel                  m_availableFramesLabel;

    /**
     * Rebuilt by every activate call around the base models below; the tables display these, so
     * the selected row indexes refer to them.
     */
    private GeneralFilteringTableModel m_filterModelAssignedFrames;
    private GeneralFilteringTableModel m_filterModelAvailableFrames;
    /**
     * Created once in initGUI and reused by each activate; they are reloaded from the facet after
     * each change and emptied by deactivate.
     */
    private FacetValueTableModel       m_tableModelAssignedFrames;
    private FacetValueTableModel       m_tableModelAvailableFrames;

    /**
     * Set by activate; the add, remove and new code casts it to KSlot and reads its ":VALUE"
     * facet.
     */
    private KFrame                  m_frame;
    /**
     * Set after any successful facet change and read on close to decide whether to fire the
     * ontology change event.
     */
    private boolean                 m_ontologyWasChanged = false;    
    private Component               m_parentComponent;

    public FacetValueAddEditDialog(Frame owner, Component parentComponent) 
	throws HeadlessException {
        super(owner, true);

	m_parentComponent = parentComponent;

        setTitle(Editor.current_bundle.getString("FV_DIALOG_TITLE"));
	// These literal texts are replaced by bundle strings in initGUI and remain only if initGUI
	// fails before reaching them.
	m_parentFrameNameLabel = new JLabel ("Parent Frame Name: ");
	m_parentFrameTextField = new JTextField ();
	m_slotNameLabel = new JLabel ("Slot Name: ");
	m_slotNameTextField = new JTextField ();


	m_availableFramesLabel = new JLabel ("AVAILABLE");
	m_assignedFramesLabel = new JLabel ("ASSIGNED");

	m_buttonAdd = new JButton ("ADD");
	m_buttonRemove = new JButton ("REMOVE");
	m_buttonNew = new JButton ("NEW");

        // A failure here is logged and construction continues, so the listeners below are still
        // attached.
        try {
            initGUI();
        } catch (Exception e) {
            m_logger.log(Level.SEVERE, e.getMessage(), e);
        }

	// Each button handler reads the current selection of the table it acts on and passes those
	// filtered-model row indexes on.
	m_buttonAdd.addActionListener (new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    int[] indexes = m_availableFramesTable.getSelectedRows ();
		    addSelectedLine (indexes);
		}
	    }
	);

	m_buttonRemove.addActionListener (new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    int[] indexes = m_assignedFramesTable.getSelectedRows ();
		    removeSelectedLine (indexes);
		}
	    }
	);

	m_buttonNew.addActionListener (new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    createNewValue();
		}
	    }
	);
    }
    
    private void initGUI() throws Exception {

        getContentPane().setLayout (new BorderLayout ());

	//Parent frame TextPanel
	JPanel northPanel = new JPanel();
	northPanel.setFont (Editor.fontPlain);
	northPanel.setLayout (new FlowLayout (FlowLayout.LEFT));
	
	m_parentFrameNameLabel.setText (
	    Editor.current_bundle.getString("FV_PARENT_PRAME_NAME") + " "
	);
	m_parentFrameNameLabel.setLabelFor (m_parentFrameTextField);
	m_parentFrameNameLabel.setPreferredSize (new Dimension (151, FIELD_HEIGHT));
	m_parentFrameNameLabel.setHorizontalAlignment(
	    javax.swing.SwingConstants.RIGHT);
	northPanel.add(m_parentFrameNameLabel);

	m_parentFrameTextField.setMinimumSize (new Dimension (242, FIELD_HEIGHT));
	m_parentFrameTextField.setHorizontalAlignment (
	    javax.swing.SwingConstants.LEFT);
	// Both text fields are read-only; activate fills them with the name of the frame the slot
	// belongs to and the slot's own name.
	m_parentFrameTextField.setEditable (false);
	northPanel.add (m_parentFrameTextField);

	//Slot TextPanel
	m_slotNameLabel.setText (
	    Editor.current_bundle.getString("FV_SLOT_NAME") + " "
	);
	m_slotNameLabel.setLabelFor (m_slotNameTextField);
	m_slotNameLabel.setPreferredSize (new Dimension (151, FIELD_HEIGHT));
	m_slotNameLabel.setHorizontalAlignment(
	    javax.swing.SwingConstants.RIGHT);
	northPanel.add (m_slotNameLabel);

	m_slotNameTextField.setMinimumSize (new Dimension (242, FIELD_HEIGHT));
	m_slotNameTextField.setHorizontalAlignment (
	    javax.swing.SwingConstants.LEFT);
	m_slotNameTextField.setEditable (false);
	northPanel.add (m_slotNameTextField);

	northPanel.setPreferredSize (new Dimension(768, 48));
		
	//the buttons.
	m_assignedFramesLabel.setText(
	    Editor.current_bundle.getString("FV_ASSIGNED_TABLE_CAPTION")
	);
	m_availableFramesLabel.setText(
	    Editor.current_bundle.getString("FV_AVAILABLE_TABLE_CAPTION")
	);
	
	Icon buttonIcon;

	buttonIcon = IconLoader.getIcon("images/add.gif");
	m_buttonAdd.setIcon(buttonIcon);
	m_buttonAdd.setFont(new Font(null, Font.PLAIN, 9));
	m_buttonAdd.setHorizontalTextPosition(SwingConstants.CENTER);
	m_buttonAdd.setVerticalTextPosition(SwingConstants.BOTTOM);
	m_buttonAdd.setText(
	    Editor.current_bundle.getString("FV_TEXT_ADDBUTTON")
	);
	m_buttonAdd.setMargin(new Insets(1, 1, 1, 1));
	// Add and Remove start disabled; the selection listeners set up in activate enable each one
	// only while its table has a selected row. New always stays enabled.
	m_buttonAdd.setEnabled (false);

	buttonIcon = IconLoader.getIcon("images/remove.gif");
	m_buttonRemove.setIcon(buttonIcon);
	m_buttonRemove.setFont(new Font(null, Font.PLAIN, 9));
	m_buttonRemove.setHorizontalTextPosition(SwingConstants.CENTER);
	m_buttonRemove.setVerticalTextPosition(SwingConstants.BOTTOM);
	m_buttonRemove.setText(
	    Editor.current_bundle.getString("FV_TEXT_REMOVEBUTTON")
	);
	m_buttonRemove.setMargin(new Insets(1, 1, 1, 1));
	m_buttonRemove.setEnabled (false);

	buttonIcon = IconLoader.getIcon("images/new-instance.gif");
	m_buttonNew.setIcon(buttonIcon);
	m_buttonNew.setFont(new Font(null, Font.PLAIN, 9));
	m_buttonNew.setHorizontalTextPosition(SwingConstants.CENTER);
	m_buttonNew.setVerticalTextPosition(SwingConstants.BOTTOM);
	m_buttonNew.setText(
	    Editor.current_bundle.getString("FV_TEXT_NEWBUTTON")
	);
	m_buttonNew.setMargin(new Insets(1, 1, 1, 1));
	m_buttonNew.setEnabled (true);

	JPanel buttonPanel = new JPanel ();
	buttonPanel.setLayout (new FlowLayout (FlowLayout.CENTER,
						INTER_COMPONENT_DX,
						INTER_COMPONENT_DY));
	// The size is computed after Add's icon and caption are set, so its preferred size includes
	// them. Width is that button plus 10 on each side; height holds three buttons, e.g. a 50 px
	// button gives 3*50 + 15 + 30 = 195.
	final int buttonPanelInsets = 10;
	buttonPanel.setPreferredSize (
	    new Dimension (
		m_buttonAdd.getPreferredSize ().width + 2 * buttonPanelInsets,
		3 * m_buttonAdd.getPreferredSize ().height + 3 * INTER_COMPONENT_DY + 3 * GAP)
	);
	// Minimum, preferred and maximum are the same, so the X-axis BoxLayout keeps the button column
	// fixed and gives any extra width to the two table panels.
	buttonPanel.setMaximumSize (
	    new Dimension (
		m_buttonAdd.getPreferredSize ().width + 2 * buttonPanelInsets,
		3 * m_buttonAdd.getPreferredSize ().height + 3 * INTER_COMPONENT_DY + 3 * GAP)
	);
	buttonPanel.setMinimumSize (
	    new Dimension (
		m_buttonAdd.getPreferredSize ().width + 2 * buttonPanelInsets,
		3 * m_buttonAdd.getPreferredSize ().height + 3 * INTER_COMPONENT_DY + 3 * GAP)
	);
	buttonPanel.add (m_buttonAdd);
	buttonPanel.add (m_buttonRemove);
	buttonPanel.add (m_buttonNew);
	// The 10 px border matches the buttonPanelInsets added to each side of the width.
	buttonPanel.setBorder (BorderFactory.createEmptyBorder (10, 10, 10, 10));

        m_assignedFramesTable = new JTable ();

	m_assignedFramesTable.getSelectionModel ().setSelectionMode (
	    ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	m_assignedFramesTable.setShowGrid (false);
	m_assignedFramesTable.setFont (GUIView.fontPlain);
	m_assignedFramesTable.getTableHeader ().setFont (GUIView.fontPlain);
	m_assignedFramesTable.setRowHeight (21);
	// A double-click removes every selected row of the assigned table, just as the Remove button
	// does.
	m_assignedFramesTable.addMouseListener (new MouseAdapter() {
		public void mouseClicked(MouseEvent mouseEvent) {
		    if (mouseEvent.getClickCount() == 2) {
			int[] indexes = m_assignedFramesTable.getSelectedRows ();
			removeSelectedLine (indexes);
		    }
		}
	    });

	m_assignedFramesTable.getTableHeader ().setReorderingAllowed (false);

        m_assignedFramesScrollPane = new JScrollPane (m_assignedFramesTable);
        m_assignedFramesScrollPane.setPreferredSize (
	    new Dimension (363,
			   m_assignedFramesScrollPane.getPreferredSize ().height));
        // The viewport takes the table's background so the space below the last row matches the
        // rows.
        m_assignedFramesScrollPane.getViewport ().setBackground (
	    m_assignedFramesTable.getBackground ());


        m_availableFramesTable = new JTable ();

	// A double-click adds every selected row of the available table, just as the Add button does.
	m_availableFramesTable.addMouseListener (new MouseAdapter() {
		public void mouseClicked (MouseEvent mouseEvent) {
		    if (mouseEvent.getClickCount () == 2) {
			int[] indexes = m_availableFramesTable.getSelectedRows ();
			addSelectedLine (indexes);
		    }
		}
	    });

	m_availableFramesTable.getSelectionModel ().setSelectionMode (
	    ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	m_availableFramesTable.setShowGrid (false);
	m_availableFramesTable.setFont (GUIView.fontPlain);
	m_availableFramesTable.getTableHeader ().setFont (GUIView.fontPlain);
	m_availableFramesTable.setRowHeight (21);
	m_availableFramesTable.getTableHeader ().setReorderingAllowed (false);

        m_availableFramesScrollPane = new JScrollPane (m_availableFramesTable);
        m_availableFramesScrollPane.setPreferredSize (
	    new Dimension (363,
			   m_availableFramesScrollPane.
			   getPreferredSize ().height));
        m_availableFramesScrollPane.getViewport ().setBackground (
	    m_availableFramesTable.getBackground ());

	JPanel panelLeft = new JPanel();
	panelLeft.setLayout (new BorderLayout (INTER_COMPONENT_DX,
					       INTER_COMPONENT_DY));
	panelLeft.add (m_availableFramesLabel, BorderLayout.NORTH);
	panelLeft.add (m_availableFramesScrollPane, BorderLayout.CENTER);
	panelLeft.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));

	JPanel panelRight = new JPanel();
	panelRight.setLayout (new BorderLayout (INTER_COMPONENT_DX,
						INTER_COMPONENT_DY));
	panelRight.add (m_assignedFramesLabel, BorderLayout.NORTH);
	panelRight.add (m_assignedFramesScrollPane, BorderLayout.CENTER);
	panelRight.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));

	JPanel centerPanel = new JPanel();
	centerPanel.setFont (Editor.fontPlain);
	centerPanel.setLayout (new BoxLayout (centerPanel, BoxLayout.X_AXIS));
	centerPanel.add (panelLeft);
	centerPanel.add (buttonPanel);
	centerPanel.add (panelRight);


	//the buttons.
	m_buttonClose = new JButton ();
	m_buttonClose.setPreferredSize (
	    new Dimension (HALF_COMPONENT_WIDTH, BUTTON_HEIGHT));
	m_buttonClose.setFont (Editor.fontPlain);
	m_buttonClose.setText (
	    Editor.current_bundle.getString("FV_TEXT_CLOSEBUTTON")
	);
	m_buttonClose.setMargin (new Insets(1, 1, 1, 1));

	m_buttonClose.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // The event is raised only if an add, remove or new succeeded since the flag was last
		    // cleared.
		    if (ontologyWasChanged()) {
			m_frame.getOntology ().fireOntologyChanged (6);
			setOntologyWasChanged (false);	// told once: onCanceled fires no second event
		    }
		    onCanceled();
		}
	    }
	);

	JPanel southPanel = new JPanel();
	southPanel.setFont (Editor.fontPlain);
	southPanel.setLayout (new FlowLayout (FlowLayout.RIGHT));
	southPanel.add (m_buttonClose);


	getContentPane ().add (northPanel, BorderLayout.NORTH);
	getContentPane ().add (centerPanel, BorderLayout.CENTER);
	getContentPane ().add (southPanel, BorderLayout.SOUTH);
    
	// Created last; the tables get models only when activate wraps these in filtering models.
	m_tableModelAssignedFrames = new FacetValueTableModel ();
	m_tableModelAvailableFrames = new FacetValueTableModel ();
    }

    /**
     * Adds the selected frame into the list of assigned frames (if possible)
     * and removes this frame from the list of available frames.
     */
    private void addSelectedLine (int[] indexes) {
	// The facet is changed in place, and the tables are reloaded from it afterwards.
	KSlot slot = (KSlot) m_frame;
	KFacet facetValue = slot.getFacet (":VALUE");
	FacetValueTableEntry selectedTableEntry;

	boolean ok = false;

	//Add all of the selected values (into the facet)
	for (int i = indexes.length - 1; i >= 0; i--) {
	    // The loop walks the selection from last to first. Column 0 of the filtered model holds
	    // the FacetValueTableEntry that wraps the frame. ok becomes true if any addValue succeeds:
	    // with three rows of which only one is accepted, both tables are still reloaded and the
	    // change is recorded.
	    selectedTableEntry =
		(FacetValueTableEntry) m_filterModelAvailableFrames.
		    getValueAt (indexes[i], 0);
	    ok |= facetValue.addValue(selectedTableEntry.getFrame ());
	}

	if (ok) {
	    // Both tables are reloaded because an add moves a frame: the defined values feed the
	    // assigned model and the possible values the available one, whose filter then hides the
	    // new value.
	    m_tableModelAssignedFrames.update (facetValue.getDefinedValue ());
	    m_tableModelAvailableFrames.update (facetValue.getPossibleValues ());
	    setOntologyWasChanged (true);
	}
    }

    /**
     * Removes the selected frame from the list of assigned frames (if 
     * necessary) and adds this frame into the list of available frames.
     */
    private void removeSelectedLine (int[] indexes) {
	KSlot slot = (KSlot) m_frame;
	KFacet facetValue = slot.getFacet (":VALUE");
	FacetValueTableEntry selectedTableEntry;

	boolean ok = false;

	//Remove all of the selected values (from the facet)
	for (int i = indexes.length - 1; i >= 0; i--) {
	    // deleteValue results are combined the same way, so one successful removal among several
	    // is enough to reload both tables.
	    selectedTableEntry =
		(FacetValueTableEntry) m_filterModelAssignedFrames.
		    getValueAt (indexes[i], 0);
	    ok |= facetValue.deleteValue(selectedTableEntry.getFrame ());
	}

	if (ok) {
	    m_tableModelAssignedFrames.update (facetValue.getDefinedValue ());
	    // Reloading the available model lets a removed frame show there again, since its filter no
	    // longer finds it in the facet value.
	    m_tableModelAvailableFrames.update (facetValue.getPossibleValues ());
	    setOntologyWasChanged (true);
	}
    }

    /**
     * Creates a new instance or class (depending on the slot definition)
     * and adds this new instance/class into the list of assigned frames.
     */
    private void createNewValue() {
	KSlot slot = (KSlot) m_frame;
	KClass valueType = slot.getValueType ();
	KFacet facetValue = slot.getFacet (":VALUE");
	KInstance newInstance;
	KClass newClass;
	boolean ok = false;
	String strValueType = "";

	// A null value type throws in getName; the exception is caught, strValueType stays empty, and
	// neither branch runs.
	try 
	{
	    strValueType = valueType.getName();
	}
	catch (NullPointerException ex) 
	{}
		
	// Only the value type names "instance" and "class" open a creation dialog; any other name
	// leaves ok false and the method does nothing.
	if (strValueType.equals("instance")) 
	{
	    NewInstanceDialog  dlgi = new NewInstanceDialog
		(Editor.getInstance ().getFrame (), slot.getOntology ());
	    // The created instance is read right after the dialog is built. Null means none was made,
	    // and addValue may still refuse it, which also leaves ok false.
	    newInstance = dlgi.getCreatedInstance ();
	    ok = (newInstance != null);
	    if (ok)
		ok &= facetValue.addValue(newInstance);
	}

	else if (strValueType.equals("class")) 
	{
	    NewClassDialog dlgc = new NewClassDialog
		(Editor.getInstance ().getFrame (), slot.getOntology ());
	    newClass = dlgc.getCreatedClass ();
	    ok = (newClass != null);
	    if (ok)
		ok &= facetValue.addValue(newClass);
	}

	// Only the assigned table is reloaded here; the change is recorded.
	if (ok) {
	    m_tableModelAssignedFrames.update (facetValue.getDefinedValue ());
	    setOntologyWasChanged (true);
	}
    }

    public void activate (KFrame frame) {
	// A null frame is ignored; a frame that is not a KSlot is stored but leaves the tables and
	// listeners untouched.
	if (frame == null)  {
	    return;
	}

	m_frame = frame;
	KSlot slot = null;
	if (frame instanceof KSlot)  {
	    slot = (KSlot) frame;
	}
	else {
	    return;
	}

	/// Assigned frames
	AssignedFramesFilter assignedFilter = new AssignedFramesFilter (m_frame);
	m_filterModelAssignedFrames =
	    new GeneralFilteringTableModel (m_tableModelAssignedFrames);
	m_filterModelAssignedFrames.addFilter (assignedFilter);
	m_assignedFramesTable.setModel (m_filterModelAssignedFrames);

	// One renderer instance serves both tables.
	FacetValueTableRenderer facetValueCellRenderer =
	    new FacetValueTableRenderer ();
	m_assignedFramesTable.setDefaultRenderer (Object.class,
						  facetValueCellRenderer);

	// Assigned rows come from the facet's current values; the assigned filter keeps only rows
	// whose name is in that same list.
	KObjectList assignedValueList =
	    slot.getFacetValue (":VALUE");
	m_tableModelAssignedFrames.init (assignedValueList);

	/// Available frames
	AvailableFramesFilter availableFilter =
	    new AvailableFramesFilter (m_frame);
	m_filterModelAvailableFrames =
	    new GeneralFilteringTableModel (m_tableModelAvailableFrames);
	m_filterModelAvailableFrames.addFilter (availableFilter);
	m_availableFramesTable.setModel (m_filterModelAvailableFrames);

	m_availableFramesTable.setDefaultRenderer (Object.class,
						   facetValueCellRenderer);

	KObjectList availableValueList;
	// Without a ":VALUE" facet, the available table starts from an empty list.
	KFacet facetValueFrame = slot.getFacet (":VALUE");
	if (facetValueFrame != null) {
		availableValueList = facetValueFrame.getPossibleValues ();
	}
	else {
	    availableValueList = new KObjectList ();
	}
	m_tableModelAvailableFrames.init (availableValueList);

	///Set the button enabling mechanisms
	m_assignedFramesTable.getSelectionModel ().addListSelectionListener (
	    new ListSelectionListener () {
		    // Each listener sets its button from the current selection count: zero selected rows
		    // disables it, and one or more enables it.
		    public void valueChanged (ListSelectionEvent e) {
 			boolean enable =
 			    (m_assignedFramesTable.getSelectedRowCount () != 0);
			m_buttonRemove.setEnabled (enable);
		    }
		}
	);

	m_availableFramesTable.getSelectionModel ().addListSelectionListener (
	    new ListSelectionListener () {
		    public void valueChanged (ListSelectionEvent e) {
 			boolean enable =
 			    (m_availableFramesTable.getSelectedRowCount () != 0);
			m_buttonAdd.setEnabled (enable);
		    }
		}
	);


	///Set the text fields
	m_parentFrameTextField.setText (slot.getMemberOf ().getName ());
	// The parent field shows the name of the frame returned by getMemberOf.
	m_slotNameTextField.setText (slot.getName ());

	// Tells listeners of both base models that all rows changed after init replaced their
	// contents.
	m_tableModelAssignedFrames.fireTableDataChanged();
	m_tableModelAvailableFrames.fireTableDataChanged();
    }


    public void deactivate () {
	// Empties both base models; onCanceled calls this before firing the change event and
	// disposing.
	m_tableModelAssignedFrames.uninit ();
	m_tableModelAvailableFrames.uninit ();
    }

    public boolean ontologyWasChanged () {
	return m_ontologyWasChanged;
    }

    public void setOntologyWasChanged (boolean m_ontologyWasChanged) {
	this.m_ontologyWasChanged = m_ontologyWasChanged;
    }

    protected void onCanceled () {
	deactivate ();
	// A change made through an add or remove and not yet reported by the Close handler is reported
	// here before dispose.
	if (ontologyWasChanged ()) {
	    m_frame.getOntology ().fireOntologyChanged (6);
	}
        dispose ();
    }
    
}
