/*
 * Draws each cell of the repository diff table by asking a separate default renderer for the
 * component and then adjusting it when it is a label. Class, instance and ontology values get a
 * matching icon and left alignment. Integer relation codes from DiffTableModel get no icon,
 * centred text and a short symbol. Any other value, including an empty cell, shows "N/A".
 */
package edu.ou.kmi.apollo.plugins.editor.synchronizer.view;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.util.IconLoader;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DiffTableCellRenderer extends DefaultTableCellRenderer {
	/**
	 * Every cell is drawn with this one shared component, so each branch below resets the icon and
	 * alignment it needs; otherwise an icon or centring from an earlier cell would carry over.
	 */
	public final DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();

	protected final static ImageIcon m_classIcon = IconLoader.getIcon("images/node-class.gif");
	protected final static ImageIcon m_instanceIcon = IconLoader.getIcon("images/node-instance.gif");
	protected final static ImageIcon m_ontologyIcon = IconLoader.getIcon("images/node-ontology.gif");

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component result = DEFAULT_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// The checks run in this order, so a value that passes more than one test is drawn by the
		// first branch it passes.
		if(result instanceof JLabel) {
			((JLabel)result).setHorizontalAlignment(SwingConstants.LEFT);
			
			if(value instanceof KClass) {
				((JLabel)result).setIcon(m_classIcon);
			} else if(value instanceof KInstance) {
				((JLabel)result).setIcon(m_instanceIcon);
			} else if(value instanceof KOntology) {
				((JLabel)result).setIcon(m_ontologyIcon);
			} else if(value instanceof Integer) {
				// A code not matched by any case keeps the text the default renderer gave it,
				// which is the number itself.
				int relation = ((Integer)value).intValue();
				
				((JLabel)result).setIcon(null);
				((JLabel)result).setHorizontalAlignment(SwingConstants.CENTER);
				
				switch(relation) {
					case DiffTableModel.RELATION_NOT_EQUAL:
						((JLabel)result).setText("" + (char)0x2260);
						break;
					case DiffTableModel.RELATION_EQUAL:
						((JLabel)result).setText("=");
						break;
					case DiffTableModel.RELATION_LEFT_NOT_EXISTING:
						((JLabel)result).setText("<--");
						break;
					case DiffTableModel.RELATION_RIGHT_NOT_EXISTING:
						((JLabel)result).setText("-->");
						break;
				}
			} else {
				((JLabel)result).setIcon(null);
				((JLabel)result).setText("N/A");
			}
		}
		return result;
	}
}
