package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.util.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * The focus view: the kind, name and documentation of the focused frame and, for a class or an
 * instance, its definition table and the panels of the frames related to it. Choosing an entry in
 * a panel focuses that frame.
 */
public class FocusView extends GUIView
{
	JLabel lblFrame = new JLabel(" "); //$NON-NLS-1$
	JTextArea txtDocumentation = new JTextArea(2, 20);
	DefinitionPanel pnlDefinition;
	SuperClassesPanel pnlSuperClasses;
	SubClassesPanel pnlSubClasses;
	ClassesUsedPanel pnlClassesUsed;
	SlotsUsingPanel pnlSlotsUsing;
	JPanel pnlLists = new JPanel(new GridLayout(1, 0));
	JSplitPane sppnDefinition;

	public FocusView(GUIView parentView)
	{
		super(parentView, "FocusView", Messages.getString("FocusView.Focus_1")); //$NON-NLS-1$ //$NON-NLS-2$
		pnlDefinition = new DefinitionPanel(this);
		pnlSuperClasses = new SuperClassesPanel();
		pnlSubClasses = new SubClassesPanel();
		pnlClassesUsed = new ClassesUsedPanel();
		pnlSlotsUsing = new SlotsUsingPanel();

		lblFrame.setFont(fontBold);
		txtDocumentation.setEditable(false);
		txtDocumentation.setLineWrap(true);
		txtDocumentation.setWrapStyleWord(true);
		txtDocumentation.setFont(fontPlain);
		JPanel pnlHeader = new JPanel(new BorderLayout());
		pnlHeader.add(lblFrame, BorderLayout.NORTH);
		pnlHeader.add(new JScrollPane(txtDocumentation), BorderLayout.CENTER);
		pnlLists.setPreferredSize(new Dimension(400, 130));
		sppnDefinition = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pnlDefinition, pnlLists);
		sppnDefinition.setResizeWeight(0.7);
		setLayout(new BorderLayout());
		add(pnlHeader, BorderLayout.NORTH);
		add(sppnDefinition, BorderLayout.CENTER);
		updateFocusedFrame();
	}

	/**
	 * Shows the focused frame; the panels that apply to its kind are shown.
	 */
	protected void updateFocusedFrame()
	{
		KFrame frame = focusedFrame;
		if (frame == null) {
			lblFrame.setText(" "); //$NON-NLS-1$
			txtDocumentation.setText(""); //$NON-NLS-1$
		} else {
			lblFrame.setText(Messages.getString("FocusView.Kind_" + frame.getType()) + ": " //$NON-NLS-1$ //$NON-NLS-2$
					+ frame.getNameInNotation(iNotation));
			txtDocumentation.setText(frame.getDocumentation() == null ? "" : frame.getDocumentation()); //$NON-NLS-1$
		}
		boolean bClass = frame != null && frame.getType() == KFrame.CLASS;
		boolean bInstance = frame != null && frame.getType() == KFrame.INSTANCE;
		pnlLists.removeAll();
		if (bClass || bInstance)
			pnlLists.add(pnlSuperClasses);
		if (bClass) {
			pnlLists.add(pnlSubClasses);
			pnlLists.add(pnlClassesUsed);
		}
		if (bClass || bInstance)
			pnlLists.add(pnlSlotsUsing);
		pnlSuperClasses.setTitle(Messages.getString(bInstance ? "FocusView.Class_3" : "FocusView.Super-classes_2")); //$NON-NLS-1$ //$NON-NLS-2$
		sppnDefinition.setVisible(bClass || bInstance);
		revalidate();
		repaint();
	}

	/** The focused ontology was edited: the frame may have been renamed or documented. */
	protected void updateFocusedOntology()
	{
		updateFocusedFrame();
	}

	/** Texts of the new language */
	void setTexts()
	{
		frame.setTitle(Messages.getString("FocusView.Focus_1")); //$NON-NLS-1$
		pnlSubClasses.setTitle(Messages.getString("FocusView.Sub-classes_4")); //$NON-NLS-1$
		pnlClassesUsed.setTitle(Messages.getString("FocusView.Classes_used_5")); //$NON-NLS-1$
		pnlSlotsUsing.setTitle(Messages.getString("FocusView.Slots_using_6")); //$NON-NLS-1$
		pnlDefinition.setTexts();
		updateFocusedFrame();
	}

	public EditorAction[] getToolBarActions()
	{
		return new EditorAction[0];
	}

	public EditorAction[] getMenuActions()
	{
		return new EditorAction[0];
	}

	/**
	 * A titled list of frames related to the focused frame. A click on an entry focuses its frame.
	 */
	abstract class FramesPanel extends GUIView
	{
		DefaultListModel listModel = new DefaultListModel();
		JList lstFrames = new JList(listModel);
		TitledBorder border = BorderFactory.createTitledBorder(""); //$NON-NLS-1$

		FramesPanel(String name, String titleKey)
		{
			super(FocusView.this, name, name);
			setTitle(Messages.getString(titleKey));
			setBorder(border);
			lstFrames.setFont(fontPlain);
			lstFrames.setCellRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index,
						boolean isSelected, boolean cellHasFocus)
				{
					return super.getListCellRendererComponent(list, textOf(value), index, isSelected, cellHasFocus);
				}
			});
			lstFrames.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e)
				{
					int i = lstFrames.locationToIndex(e.getPoint());
					if (i >= 0 && lstFrames.getCellBounds(i, i).contains(e.getPoint()))
						setFocusedFrame(frameOf(listModel.get(i)));
				}
			});
			setLayout(new BorderLayout());
			add(new JScrollPane(lstFrames), BorderLayout.CENTER);
		}

		void setTitle(String title)
		{
			border.setTitle(title);
			repaint();
		}

		/** @return the entries for the frame, or null */
		abstract KObjectList entries(KFrame frame);

		/** @return the frame that choosing the entry focuses */
		KFrame frameOf(Object entry)
		{
			return (KFrame) entry;
		}

		String textOf(Object entry)
		{
			return ((KFrame) entry).getNameInNotation(iNotation);
		}

		/** Fills the list for the focused frame */
		protected void updateFocusedFrame()
		{
			listModel.clear();
			KObjectList entries = focusedFrame == null ? null : entries(focusedFrame);
			if (entries != null)
				for (Iterator i = entries.getIterator(); i.hasNext();)
					listModel.addElement(i.next());
		}

		protected void updateFocusedOntology()
		{
			updateFocusedFrame();
		}

		public EditorAction[] getToolBarActions()
		{
			return new EditorAction[0];
		}

		public EditorAction[] getMenuActions()
		{
			return new EditorAction[0];
		}
	}

	/** The direct super-classes of a class, or the class of an instance */
	class SuperClassesPanel extends FramesPanel
	{
		SuperClassesPanel()
		{
			super("SuperClassesPanel", "FocusView.Super-classes_2"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		KObjectList entries(KFrame frame)
		{
			if (frame instanceof KClass)
				return ((KClass) frame).getDirectSuperClasses().getList();
			KObjectList result = new KObjectList();
			if (frame instanceof KInstance && ((KInstance) frame).getInstanceOf() != null)
				result.add(((KInstance) frame).getInstanceOf());
			return result;
		}
	}

	/** The direct sub-classes of a class */
	class SubClassesPanel extends FramesPanel
	{
		SubClassesPanel()
		{
			super("SubClassesPanel", "FocusView.Sub-classes_4"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		KObjectList entries(KFrame frame)
		{
			return frame instanceof KClass ? ((KClass) frame).getDirectSubClasses().getList() : null;
		}
	}

	/** The classes the slots of a class use: their value types and value classes */
	class ClassesUsedPanel extends FramesPanel
	{
		ClassesUsedPanel()
		{
			super("ClassesUsedPanel", "FocusView.Classes_used_5"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		KObjectList entries(KFrame frame)
		{
			if (!(frame instanceof KClass))
				return null;
			KObjectList result = new KObjectList();
			for (Iterator i = frame.getSlots().getIterator(); i.hasNext();) {
				KSlot slot = (KSlot) i.next();
				KObjectList used = new KObjectList();
				if (slot.getValueType() != null)
					used.add(slot.getValueType());
				if (slot.getValueClass() != null)
					used.addAll(slot.getValueClass());
				for (Iterator j = used.getIterator(); j.hasNext();) {
					KClass c = (KClass) j.next();
					if (!result.contains(c))
						result.add(c);
				}
			}
			return result;
		}
	}

	/** The slots that use a class (as value type or class) or an instance (as value) */
	class SlotsUsingPanel extends FramesPanel
	{
		SlotsUsingPanel()
		{
			super("SlotsUsingPanel", "FocusView.Slots_using_6"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		KObjectList entries(KFrame frame)
		{
			if (frame instanceof KClass)
				return ((KClass) frame).findSlotsUsing();
			return frame instanceof KInstance ? ((KInstance) frame).findSlotsUsing() : null;
		}

		/** A slot focuses the class or instance it belongs to */
		KFrame frameOf(Object entry)
		{
			return ((KSlot) entry).getMemberOf();
		}

		String textOf(Object entry)
		{
			KSlot slot = (KSlot) entry;
			return frameOf(slot).getNameInNotation(iNotation) + KFrame.SLOT_SEPARATOR + slot.getName();
		}
	}
}
