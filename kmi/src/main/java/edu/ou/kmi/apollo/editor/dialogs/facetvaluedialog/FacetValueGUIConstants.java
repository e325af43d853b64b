package edu.ou.kmi.apollo.editor.dialogs.facetvaluedialog;

/**
 * This interface contains constants which depends on a visual structure
 * of a FacetValueConstants GUI.
 */
public interface FacetValueGUIConstants {

    //=======================================
    /**
     *String values property. Value (System/Other)
     */
    public static final String FV_STRING_VALUE_DIALOG_TITLE =
        "FV_STRING_VALUE_DIALOG_TITLE";

    /**
     *String values property. Old value
     */
    public static final String FV_STRING_OLD_VALUE_LABEL =
        "FV_STRING_OLD_VALUE_LABEL";

    /**
     *String values property. New value
     */
    public static final String FV_STRING_NEW_VALUE_LABEL =
        "FV_STRING_NEW_VALUE_LABEL";

    /**
     *String values property. Dialog title
     */
    public static final String FV_DIALOG_TITLE =
        "FV_DIALOG_TITLE";

    /**
     *String values property. Parent frame name
     */
    public static final String FV_PARENT_PRAME_NAME =
        "FV_PARENT_PRAME_NAME";

    /**
     *String values property. Slot name
     */
    public static final String FV_SLOT_NAME =
        "FV_SLOT_NAME";

    /**
     *String values property. Assigned table caption
     */
    public static final String FV_ASSIGNED_TABLE_CAPTION =
        "FV_ASSIGNED_TABLE_CAPTION";

    /**
     *String values property. Available table caption
     */
    public static final String FV_AVAILABLE_TABLE_CAPTION =
        "FV_AVAILABLE_TABLE_CAPTION";

    /**
     *String values property. Button label
     */
    public static final String FV_TEXT_ADDBUTTON =
        "FV_TEXT_ADDBUTTON";

    /**
     *String values property. Button label
     */
    public static final String FV_TEXT_REMOVEBUTTON =
        "FV_TEXT_REMOVEBUTTON";

    /**
     *String values property. Button label
     */
    public static final String FV_TEXT_NEWBUTTON =
        "FV_TEXT_NEWBUTTON";

    /**
     *String values property. Button label
     */
    public static final String FV_TEXT_CLOSEBUTTON =
        "FV_TEXT_CLOSEBUTTON";



}
