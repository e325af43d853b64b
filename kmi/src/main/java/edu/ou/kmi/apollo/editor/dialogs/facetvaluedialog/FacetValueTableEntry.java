package edu.ou.kmi.apollo.editor.dialogs.facetvaluedialog;

import edu.ou.kmi.apollo.editor.tablemodel.GenericTableEntry;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.util.IconLoader;

import javax.swing.ImageIcon;

/**
 * This class provides tree table entry for FacetValueTableModel.
 */
public class FacetValueTableEntry
    extends GenericTableEntry {

    //===================================
    /**
     * Protected copy of primary KInstance.
     * Not null if primary KPrame is KInstance.
     */
    private KInstance m_instance = null;

    /**
     * Protected copy of primary KClass.
     * Not null if primary KPrame is KClass.
     */
    private KClass m_class = null;

    /** Frame type: KFrame.CLASS for a class, KFrame.INSTANCE for an instance. */
    private final int m_type;

    //===================================
    public String getType() {
        // A class shows the superclass list, an instance the name of the class it belongs to.
        // Any NullPointerException, such as a missing getInstanceOf() result, gives an empty
        // string.
        try {
            switch (m_type) {
                case KFrame.CLASS:
                    KObjectList superClasses = m_class.getSuperClasses();
                    return superClasses.toString();
                case KFrame.INSTANCE:
                    return m_instance.getInstanceOf().getName();
                default:
                    return "";
            }
        }
        catch(NullPointerException ex) {
            return "";
        }
    }

    public String getName() {
        // Any type other than CLASS or INSTANCE falls through to the empty string below.
        try {
            switch (m_type) {
                case KFrame.CLASS:
                    return m_class.getName();
                case KFrame.INSTANCE:
                    return m_instance.getName();
            }
        }
        catch(NullPointerException ex) {
            return "";
        }
        return "";
    }

    //---------------------------------------
    public ImageIcon getIcon() {
        try {
            // The icon depends only on m_type, not on the frame's Java class.
            switch (m_type) {
                case KFrame.CLASS:
                    return IconLoader.getIcon("images/node-class.gif");
                case KFrame.INSTANCE:
                    return IconLoader.getIcon("images/node-instance.gif");
                default:
                    return null;
            }
       }
       catch(NullPointerException ex) {
           return null;
       }
    }

    //---------------------------------------
    /**
     * Gets this table entry as KFrame object.
     * Gets protected copy of KClass or KInstance.
     *
     * @return KClass or KInstance object.
     */
    public KFrame getFrame() {
        try {
            // Picks the field by m_type, so this returns null when getType() and the frame's class
            // disagree.
            switch (m_type) {
                case KFrame.CLASS:
                    return m_class;
                case KFrame.INSTANCE:
                    return m_instance;
                default:
                    return null;
            }
        }
        catch(NullPointerException ex) {
            return null;
        }
    }


    //===================================
    /**
     * Constructor.
     *
     * @param frame primary KFrame object to create this entry.
     */
    public FacetValueTableEntry(
        final KFrame frame) {
        // m_type comes from getType(), but the fields are set by instanceof. Every getter selects
        // its field by m_type, so a mismatch leaves it reading a null field, which then shows as
        // empty text or null.
        super(frame);
        m_type = frame.getType();
        // A frame that is neither KInstance nor KClass leaves both fields null.
        if (frame instanceof KInstance) {
            m_instance = (KInstance)frame;
        }
        else if (frame instanceof KClass) {
            m_class = (KClass)frame;
        }
    }
}
