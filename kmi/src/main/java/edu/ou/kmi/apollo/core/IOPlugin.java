package edu.ou.kmi.apollo.core;

import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.util.ConfigurationPage;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  Base class for input/output plugins.
 */
public abstract class IOPlugin extends Plugin implements ParserErrors
{
	private static Logger logger = 
		Logging.getLogger("edu.ou.kmi.apollo.core.IOPlugin");
	
    /** Default ConfigurationPage for IOPlugin-Settings. */
    class IOPluginPage extends ConfigurationPage implements ActionListener
    {
        /** Checkbox for 'Use prefix'-option. */
        JCheckBox cbUsePrefix = null;
    
        /** TextField for prefix. */
        JTextField txtPrefix = null;
    
        /** Checkbox for 'Export functional'-option. */
        JCheckBox cbExportFunctional = null;
    
        /** Checkbox for 'Combine class and instance names'-option. */
        JCheckBox cbCombineName = null;
    
        /** TextField for instance separator. */
        JTextField txtInstanceSeparator = null;
    
        /** Initializes the GUI. */
        IOPluginPage()
        {
            super();
    
            //- Initialize GUI.
            //--- Add elements.
            cbUsePrefix = new JCheckBox(Messages.getString("IOPlugin.Use_prefix_10")); //$NON-NLS-1$
            // layoutConstraints is shared and changed in place, so each later addItem sees
            // whatever fill and weights remain set. That is why every item resets fill before it
            // is added. gridx 0 keeps all items in one column.
            layoutConstraints.weightx = 0.5;
            layoutConstraints.weighty = 0.2;
            layoutConstraints.anchor = GridBagConstraints.NORTHWEST;
            layoutConstraints.gridx = 0;
            layoutConstraints.fill = GridBagConstraints.NONE;
            addItem(cbUsePrefix);
            // Only the two checkboxes that govern a text field get a listener; toggling them
            // enables or disables that field.
            cbUsePrefix.addActionListener(this);
    
            txtPrefix = new JTextField(""); //$NON-NLS-1$
            layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
            addItem(txtPrefix);
            // Starts disabled to match the unchecked box; updateFields later syncs it with the
            // checkbox state.
            txtPrefix.setEnabled(false);
    
            cbCombineName = new JCheckBox(Messages.getString("IOPlugin.Combine_names_of_class_and_instance_12")); //$NON-NLS-1$
            layoutConstraints.fill = GridBagConstraints.NONE;
            addItem(cbCombineName);
            cbCombineName.addActionListener(this);
    
            txtInstanceSeparator = new JTextField(""); //$NON-NLS-1$
            layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
            addItem(txtInstanceSeparator);
            txtInstanceSeparator.setEnabled(false);
    
            cbExportFunctional = new JCheckBox(Messages.getString("IOPlugin.Export_functional_objects_14")); //$NON-NLS-1$
            layoutConstraints.fill = GridBagConstraints.NONE;
            addItem(cbExportFunctional);
    
            // The spacer takes weight 1.0 in both directions, so it absorbs spare room and keeps
            // the items above packed at the top-left.
            JPanel pnlSpacer = new JPanel();
            layoutConstraints.fill = GridBagConstraints.BOTH;
            layoutConstraints.weightx = 1.0;
            layoutConstraints.weighty = 1.0;
            addItem(pnlSpacer);
        }
    
        /** Shows the settings from the plugin. */
        public void showSettings()
        {
            //- Select settings of interest.
            cbUsePrefix.setSelected(bUsePrefix);
            txtPrefix.setText(strPrefix);
            cbExportFunctional.setSelected(bExportFunctional);
            cbCombineName.setSelected(bCombineName);
            // After these values are set, updateFields must run, because setSelected does not fire
            // an ActionEvent and the listener would not refresh the enabled state.
            txtInstanceSeparator.setText(strInstanceSeparator);
            //- Update fields.
            updateFields();
        }
    
        /** Applies the changes made to the settings. */
        public void applySettings()
        {
            //- Apply changes.
            bUsePrefix = cbUsePrefix.isSelected();
            // Text fields are copied even when disabled, so a prefix typed earlier is kept while
            // bUsePrefix is false. Nothing reaches Preferences until saveSettings runs.
            strPrefix = txtPrefix.getText();
            bExportFunctional = cbExportFunctional.isSelected();
            bCombineName = cbCombineName.isSelected();
            strInstanceSeparator = txtInstanceSeparator.getText();
        }
    
        /** Applies default settings of the plugin. */
        public void applyDefaultSettings()
        {
            //- Set values to defaults.
            cbUsePrefix.setSelected(IOPlugin.DEFAULT_USE_PREFIX);
            // Only the widgets change here; the plugin fields take the defaults once applySettings
            // runs.
            txtPrefix.setText(IOPlugin.DEFAULT_PREFIX);
            cbExportFunctional.setSelected(IOPlugin.DEFAULT_EXPORT_FUNCTIONAL);
            cbCombineName.setSelected(IOPlugin.DEFAULT_COMBINE_NAME);
            txtInstanceSeparator.setText(IOPlugin.DEFAULT_INSTANCE_SEPARATOR);
            //- Update fields, as setSelected fires no ActionEvent.
            updateFields();
        }
    
        /** Listens for CheckBoxes. */
        public void actionPerformed(ActionEvent e)
        {
            //- Update fields.
            updateFields();
        }
    
        /** Updates the fields according to the settings. */
        void updateFields()
        {
            //- Update fields.
            txtPrefix.setEnabled(cbUsePrefix.isSelected());
            txtInstanceSeparator.setEnabled(cbCombineName.isSelected());
        }
    
        /**
         *  Gives the name for this page to the ConfigurationDialog so that
         *  it knows where this is to be displayed.
         * 
         *  @return text associated with the page.
         */
        public String getPageName()
        {
            //- Return Name.
            return IOPlugin.this.name;
        }
    }


    //----------------------------------
    //-- Constants
    
    /** Preference key for the option. */
    static final String NAME_USE_PREFIX = "UsePrefix"; //$NON-NLS-1$

    /** Preference key for the option. */
    static final String NAME_PREFIX = "Prefix"; //$NON-NLS-1$

    /** Preference key for the option. */
    static final String NAME_INSTANCE_SEPARATOR = "InstanceSeparator"; //$NON-NLS-1$

    /** Preference key for the option. */
    static final String NAME_DEFAULT_INDENT = "DefaultIndent"; //$NON-NLS-1$

    /** Preference key for the option. */
    static final String NAME_COMBINE_NAME = "CombineName"; //$NON-NLS-1$

    /** Preference key for the option. */
    static final String NAME_DEFAULT_EXTENSION = "DefaultExtension"; //$NON-NLS-1$

    /** Preference key for the option. */
    static final String NAME_EXPORT_FUNCTIONAL = "ExportFunctional"; //$NON-NLS-1$

    /** Default value for the option. */
    static final boolean DEFAULT_USE_PREFIX = false;

    /** Default value for the option. */
    static final String DEFAULT_PREFIX = "_"; //$NON-NLS-1$

    /** Default value for the option. */
    static final String DEFAULT_INSTANCE_SEPARATOR = ":"; //$NON-NLS-1$

    /** Default value for the option. */
    static final int DEFAULT_DEFAULT_INDENT = 3;

    /** Default value for the option. */
    static final boolean DEFAULT_COMBINE_NAME = false;

    /** Default value for the option. */
    static final String DEFAULT_DEFAULT_EXTENSION = "ont"; //$NON-NLS-1$

    /** Default value for the option. */
    static final boolean DEFAULT_EXPORT_FUNCTIONAL = true;

    //----------------------------------
    //-- Fields

    /** Indicates if prefixes shall be used when exporting, importing and viewing strings. */
    protected boolean bUsePrefix;

    /** Prefix for all view, export and import operations. */
    protected String strPrefix;

    /** String to be used to combine class and instance name. */
    protected String strInstanceSeparator;

    /** Stores the default value of indentation (amount of spaces) when writing instances, classes and ontologies. */
    protected int iDefaultIndent;

    /** Indicates if the class and instance name shall be concatenated. */
    protected boolean bCombineName;

    /** Stores the default extension for any loading operation of this plugin. */
    public String strDefaultExtension;

    /** Indicates if instances with functional slots shall always be printed with these slots. */
    protected boolean bExportFunctional;

    //----------------------------------
    //-- Constants

    /** Indicates that the IO plugin can write only. */
    public static final int OUTPUT = 0;
    /** Indicates that the IO plugin can read only. */
    public static final int INPUT = 1;
    /** Indicates that the IO plugin can both read and write. */
    public static final int BOTH = 2;

    //----------------------------------
    //-- Fields

    /** Stores an input stream that is to be read. */
    protected InputStream in = null;

    /** Stores an output stream. */
    protected OutputStream out = null;

    /** Stores the type of the plugin. */
    protected int iIOtype;
    
    /** Stores the current indentation level used when writing a new line. */
    protected int iIndentation = 0;

    //----------------------------------
    //-- Methods
    
    /** Initializes the variables. */
    public IOPlugin()
    {
        //- Superclass constructor.
        super();
        //- Set type and Config-Page.
        type = "Input/Output";
        // The page is built before loadSettings, which works because the page reads plugin fields
        // only in showSettings. loadSettings runs from this constructor, so a subclass override
        // executes before the subclass's own field initializers.
        configPage = new IOPluginPage();
        //- Load settings.
        loadSettings();
    }

    /** 
     *  Sets the InputStream to be used by the plugin. 
     *  
     *  @param in InputStream to set.
     */
    public void setStream(InputStream in)
    {
        // Must be set before readOntology in a subclass reads from it.
        this.in = in;
    }
    
    /** 
     *  Sets the OutputStream to be used by the plugin. 
     *  
     *  @param out OutputStream to set.
     */
    public void setStream(OutputStream out)
    {
        this.out = out;
    }
    
    /**
     *  Gives an error message for the specific code.
     *  
     *  @param errorCode Code of the error to return the message for.
     *  @param errorText Text syntax element that caused the error.
     *  
     *  @return The specific error message.
     */
    public static String errorString(int errorCode, String errorText)
    {
        // Codes map to localized messages in groups: 10–15 are syntax errors, 20–29 are definition
        // conflicts, 30–35 are unexpected token kinds, 40–41 are slot values, and 50–51 are parser
        // failures. errorText is used only by codes that splice it in, and a null there appears as
        // "null". Any other code, including gaps such as 16–19, yields the generic unknown-error
        // message.
        String errorMessage = "";
        
        //- See what is the error code and return the error text.
        switch (errorCode)
        {
            case OBJECT_NAME_MISSING:
            	errorMessage = Messages.getString("IOPlugin.Object_name_is_missing._17"); //$NON-NLS-1$
    			break;
            case OPENING_BRACE_MISSING:
                errorMessage = Messages.getString("IOPlugin.Opening_brace_is_missing._18"); //$NON-NLS-1$
    			break;
            case CLOSING_BRACE_MISSING:
                errorMessage = Messages.getString("IOPlugin.Closing_brace_is_missing._19"); //$NON-NLS-1$
    			break;
            case SLOT_TYPE_MISSING:
                errorMessage = Messages.getString("IOPlugin.Missing_slot_type._26"); //$NON-NLS-1$
    			break;
            case INSTANCE_TYPE_MISSING:
                errorMessage = Messages.getString("IOPlugin.Missing_instance_type._27"); //$NON-NLS-1$
    			break;
            case SEMICOLON_MISSING:
                errorMessage = Messages.getString("IOPlugin.Missing______._36"); //$NON-NLS-1$
                break;
            case ONTOLOGY_NOT_DEFINED:
                errorMessage = Messages.getString("IOPlugin.Ontology__20") + errorText + Messages.getString("IOPlugin._has_not_been_defined_yet._21"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    			break;
            case CLASS_NOT_DEFINED:
                errorMessage = Messages.getString("IOPlugin.Class__22") + errorText + Messages.getString("IOPlugin._has_not_been_defined_yet._23"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    			break;
            case SLOT_NOT_DEFINED:
                errorMessage = Messages.getString("IOPlugin.Slot__24") + errorText + Messages.getString("IOPlugin._has_not_been_defined_yet._25"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    			break;
            case UNKNOWN_OBJECT:
                errorMessage = Messages.getString("IOPlugin.Unknown_object._28"); //$NON-NLS-1$
                break;
            case REDEFINITION:
                errorMessage = Messages.getString("IOPlugin.Redefinition_of_object____29") + errorText; //$NON-NLS-1$
                break;
            case SLOT_TYPE_REDEFINITION:
                errorMessage = Messages.getString("IOPlugin.Redefinition_of_slot__30") + errorText + Messages.getString("IOPlugin._with_a_different_type._31"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                break;
            case CYCLIC_DEFINITION:
                errorMessage = Messages.getString("IOPlugin.Cyclic_definition_in_ontology____32") + errorText; //$NON-NLS-1$
                break;
            case CANNOT_ADD_SUPERCLASS:
                errorMessage = Messages.getString("IOPlugin.Cannot_add_the_super-class____33") + errorText; //$NON-NLS-1$
                break;
            case CANNOT_ADD_SUPERONTOLOGY:
                errorMessage = Messages.getString("IOPlugin.Cannot_add_the_super-ontology____34") + errorText; //$NON-NLS-1$
                break;
            case ONTOLOGY_REDEFINITION:
                errorMessage = Messages.getString("IOPlugin.Redefinition_of_ontology____35") + errorText; //$NON-NLS-1$
                break;
            case STRING_EXPECTED:
                errorMessage = Messages.getString("IOPlugin.Expected_string_for____37") + errorText; //$NON-NLS-1$
                break;
            case NUMBER_EXPECTED:
                errorMessage = Messages.getString("IOPlugin.Expected_number_for____38") + errorText; //$NON-NLS-1$
                break;
            case BOOLEAN_EXPECTED:
                errorMessage = Messages.getString("IOPlugin.Expected_boolean_for____39") + errorText; //$NON-NLS-1$
                break;
            case LIST_EXPECTED:
                errorMessage = Messages.getString("IOPlugin.Expected_list_for____40") + errorText; //$NON-NLS-1$
                break;
            case INHERITANCE_EXPECTED:
                errorMessage = Messages.getString("IOPlugin.Expected_inheritance_tag._41"); //$NON-NLS-1$
                break;
            case COMMA_OR_BRACE_EXPECTED:
                errorMessage = Messages.getString("IOPlugin.Expected_comma_or_opening_brace._42"); //$NON-NLS-1$
                break;
            case VALUE_NOT_HOMOGENEOUS:
                errorMessage = Messages.getString("IOPlugin.Value_for_slot__43") + errorText + Messages.getString("IOPlugin._does_not_consist_of_the_objects_of_the_same_type._44"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                break;
            case DIFFERENT_CARDINALITY:
                errorMessage = Messages.getString("IOPlugin.Slot__45") + errorText + Messages.getString("IOPlugin._has_different_cardinality._46"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                break;
            case PARSER_ERROR:
                errorMessage = Messages.getString("IOPlugin.Parser_error____47") + errorText; //$NON-NLS-1$
                break;
            case FATAL_PARSER_ERROR:
                errorMessage = Messages.getString("IOPlugin.Fatal_parser_error____48") + errorText; //$NON-NLS-1$
                break;
            default:
                errorMessage = Messages.getString("IOPlugin.Unknown_error._49"); //$NON-NLS-1$
                break;
        }
        return errorMessage;
    }

    /** Writes the string to the output stream. */
    protected void write(String str) throws IOException
    {
        // Encodes with the platform default charset. out must have been set through
        // setStream(OutputStream) first.
        out.write(str.getBytes());
    }

    /** Writes the string indented based on the indentation level to the output stream. */
    protected void writeIndented(String output) throws IOException
    {
        // Leading spaces equal indentation level times spaces per level. For example, level 2 with
        // the default indent of 3 gives 6 spaces. A negative product throws
        // NegativeArraySizeException, so iIndentation must stay non-negative.
        char[] c = new char[iIndentation * iDefaultIndent];
        for (int i = 0; i < iIndentation * iDefaultIndent; i++)
            c[i] = ' ';
        this.write(new String(c) + output);
    }

    /** Adds the prefix to the specified string if necessary. */
    public String addPrefix(String name)
    {
        //- If prefixes are used then add the prefix to the string.
        if (bUsePrefix)
            name = strPrefix + name;
        // There is no check for an existing prefix. With prefix "_", "Person" becomes "_Person"
        // and "_Person" becomes "__Person".
        return name;
    }

    /** Strips any prefix from the string. */
    public String stripPrefix(String name)
    {
        //- If prefixes are used then remove the prefix from the string.
        if (bUsePrefix && name.startsWith(strPrefix))
            name = name.substring(strPrefix.length());
        // Removes at most one leading prefix and leaves other names unchanged; "__Person" becomes
        // "_Person". When bUsePrefix is false, names pass through even if they start with the
        // prefix.
        return name;
    }

    /** Gives a string representation of the value for output. */
    protected String convertValue(String typeName, KObjectList value)
    {
        // Default output form; subclasses override to format values by type name.
        return value.toString();
    }

    /** Converts the special characters in the string for output or input. */
    protected String convertString(String string, boolean write)
    {
        // The base class returns the string unchanged; write tells an overriding subclass which
        // direction to convert.
        return string;
    }

    /**
     *  Reads in an ontology from a stream for this plugin type.
     * 
     *  @return the KOntology resulting from the stream the plugin accessed.
     */
    public KOntology readOntology(RepositoryClient repository) throws Exception
    {
        // The base class reads nothing and returns null; input plugins override this.
        return null;
    }

    /**
     *  Writes the ontology to the output stream using this IOPlugin.
     * 
     *  @param ontology - Ontology to write to the stream the plugin will output to.
     */
    public void writeOntology(KOntology ontology) throws IOException
    {
    }

    /** Gets the value of the <CODE>UsePrefix</CODE> option. */
    public boolean getUsePrefix()
    {
        return bUsePrefix;
    }

    /** Sets the value of the <CODE>UsePrefix</CODE> option. */
    public void setUsePrefix(boolean bUsePrefix)
    {
        this.bUsePrefix = bUsePrefix;
    }

    /** Gets the value of the <CODE>ExportFunctional</CODE> option. */
    public boolean getExportFunctional()
    {
        return bExportFunctional;
    }

    /** Sets the value of the <CODE>ExportFunctional</CODE> option. */
    public void setExportFunctional(boolean bExportFunctional)
    {
        this.bExportFunctional = bExportFunctional;
    }

    /** Gets the value of the <CODE>Prefix</CODE> option. */
    public String getPrefix()
    {
        return strPrefix;
    }

    /** Sets the value of the <CODE>Prefix</CODE> option. */
    public void setPrefix(String strPrefix)
    {
        this.strPrefix = strPrefix;
    }

    /** Gets the value of the <CODE>InstanceSeparator</CODE> option. */
    public String getInstanceSeparator()
    {
        return strInstanceSeparator;
    }

    /** Sets the value of the <CODE>InstanceSeparator</CODE> option. */
    public void setInstanceSeparator(String strInstanceSeparator)
    {
        this.strInstanceSeparator = strInstanceSeparator;
    }

    /** Gets the value of the <CODE>CombineName</CODE> option. */
    public boolean getCombineName()
    {
        return bCombineName;
    }

    /** Sets the value of the <CODE>CombineName</CODE> option. */
    public void setCombineName(boolean bCombineName)
    {
        this.bCombineName = bCombineName;
    }

    /** Gets the value of the <CODE>DefaultExtension</CODE> option. */
    public String getDefaultExtension()
    {
        return strDefaultExtension;
    }

    /** Sets the value of the <CODE>DefaultExtension</CODE> option. */
    public void setDefaultExtension(String strDefaultExtension)
    {
        this.strDefaultExtension = strDefaultExtension;
    }

    /** Loads the settings using Preferences from the user node. */
    protected void loadSettings()
    {
        // The node is chosen by the runtime class's package. Plugins in one package share these
        // keys, while plugins in other packages keep separate settings.
        Preferences prefs = Preferences.userNodeForPackage(getClass());

        bUsePrefix = prefs.getBoolean(NAME_USE_PREFIX, DEFAULT_USE_PREFIX);
        strPrefix = prefs.get(NAME_PREFIX, DEFAULT_PREFIX);
        strInstanceSeparator = prefs.get(NAME_INSTANCE_SEPARATOR, DEFAULT_INSTANCE_SEPARATOR);
        // No control on the page edits the indent, so it changes only through the stored
        // preference.
        iDefaultIndent = prefs.getInt(NAME_DEFAULT_INDENT, DEFAULT_DEFAULT_INDENT);
        bCombineName = prefs.getBoolean(NAME_COMBINE_NAME, DEFAULT_COMBINE_NAME);
        strDefaultExtension = prefs.get(NAME_DEFAULT_EXTENSION, DEFAULT_DEFAULT_EXTENSION);
        bExportFunctional = prefs.getBoolean(NAME_EXPORT_FUNCTIONAL, DEFAULT_EXPORT_FUNCTIONAL);
    }

    /** Saves the settings using Preferences from the user node. */
    protected void saveSettings()
    {
        Preferences prefs = Preferences.userNodeForPackage(getClass());

        prefs.putBoolean(NAME_USE_PREFIX, bUsePrefix);
        // Preferences.put throws NullPointerException for a null value, so strPrefix,
        // strInstanceSeparator and strDefaultExtension must be non-null when this runs.
        prefs.put(NAME_PREFIX, strPrefix);
        prefs.put(NAME_INSTANCE_SEPARATOR, strInstanceSeparator);
        prefs.putInt(NAME_DEFAULT_INDENT, iDefaultIndent);
        prefs.putBoolean(NAME_COMBINE_NAME, bCombineName);
        prefs.put(NAME_DEFAULT_EXTENSION, strDefaultExtension);
        prefs.putBoolean(NAME_EXPORT_FUNCTIONAL, bExportFunctional);
    }

    /** Gives the type of the IO plugin. */
    public int getIOType()
    {
        // Holds OUTPUT, INPUT or BOTH. This class never assigns it, so it stays 0 (OUTPUT) unless
        // a subclass does.
        return iIOtype;
    }

    /** Persists the settings when the plugin is collected. */
    protected void finalize()  throws Throwable
    {
        // Runs only if the plugin is garbage-collected, which the JVM does not guarantee before
        // exit. Direct calls to saveSettings do not depend on it.
        saveSettings();
    }
}
