/*
 * Maintains a repository of ontologies: an XML file that lists each ontology's name, file, IO
 * format and last-modified time, held in memory as a sorted map from name to OntologyMapping that
 * always starts with the default ontology's mapping. The constructor collects the IO plugins, and
 * every later read or write goes through the plugin registered under the mapping's format name. An
 * ontology is read on its first checkout and then cached in its mapping. Saving writes through
 * saveOntology, and saveRepositoryContent writes the mapping list back. Background loads run
 * work() or checkoutAll() under a progress dialog, and these record failures in m_errorString,
 * which onWorkCompleted turns into an exception.
 */
package edu.ou.kmi.apollo.core;

import edu.ctu.gl.util.FileExtensionFilter;
import edu.ou.kmi.apollo.editor.Editor;
import edu.ou.kmi.apollo.editor.dialogs.inprocessdialog.InProcessDialog;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.util.Logging;
import edu.ou.kmi.util.Messages;

import java.awt.Frame;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class RepositoryClient {

    /**
     * Used by the background-load paths to log failures before they are shown or rethrown.
     */
    private static Logger logger = Logging.getLogger("edu.ou.kmi.apollo.core.RepositoryClient");//$NON-NLS-1$

    /**
     * Element and attribute names shared by LoadRepositoryContent (reading) and
     * saveRepositoryContent (writing), so both sides agree on the repository file layout.
     */
    public static final String ROOT_ELEMENT = "repository"; //$NON-NLS-1$
    public static final String ONTOLOGY_ELEMENT = "ontology"; //$NON-NLS-1$
    public static final String NAME_ATTRIBUTE = "name"; //$NON-NLS-1$
    public static final String FILENAME_ATTRIBUTE = "filename"; //$NON-NLS-1$
    public static final String FORMAT_ATTRIBUTE = "format"; //$NON-NLS-1$
    /**
     * Holds the ontology file's last-modified time in milliseconds, written as a decimal string.
     */
    public static final String CHANGED_ATTRIBUTE = "changed"; //$NON-NLS-1$

    public static final String NEW_REPOSITORY_NAME = "new-repository"; //$NON-NLS-1$
    /**
     * Path of the repository XML file. Until a repository is loaded or named, saving writes to
     * this bare name in the working directory.
     */
    public String repositoryFileName = NEW_REPOSITORY_NAME;

    public static String REPOSITORY_EXT = "Apollo"; //$NON-NLS-1$
    public static String REPOSITORY_EXT_DESC = "Apollo project files"; //$NON-NLS-1$

    /**
     * Maps plugin name to IOPlugin, filled by setupFormats. A mapping's formatName is a key into
     * this map.
     */
    public Map pluginsIO = null;

    /**
     * Ontology name to OntologyMapping. A TreeMap, so iteration and saved entries follow name
     * order.
     */
    Map ontologyMappings = null;
    /**
     * Mapping of the built-in default ontology. saveRepositoryContent recognises it by identity
     * and never writes it to the file.
     */
    public OntologyMapping defaultMapping = null;


    /**
     * True when the mapping list has changed since it was last loaded or saved.
     */
    protected boolean dirty = false;

    /**
     * Format names grouped by plugin IO type. A BOTH plugin appears in all three arrays.
     */
    Object[] inputFormats = null;
    Object[] outputFormats = null;
    Object[] bothFormats = null;

    /**
     * Set by work() or checkoutAll() when a background load fails, and read by onWorkCompleted.
     */
    protected String m_errorString;
    /**
     * Handed from loadOntologyFromRepository to work(). work() reads mapping and stores its result
     * in ontology, because the background thread has no other way to pass values back.
     */
    private OntologyMapping mapping;
    private KOntology ontology;
    /**
     * Creation time in milliseconds, which identifies this client instance.
     */
    private Long m_clientID = new Long(new Date().getTime());


    /**
     * this() runs first so that the formats and the default mapping exist. Only the file name is
     * set here, and nothing is read until LoadRepositoryContent is called.
     */
    public RepositoryClient(String repositoryFileName) {
        this();
        this.repositoryFileName = repositoryFileName;
    }

    public RepositoryClient() {
        // Reads plugins from Apollo.pluginManager, so that manager must be populated before any
        // client is built.
        setupFormats();

        // Allocate storage for information about loaded ontologies
        ontologyMappings = new TreeMap();

        // Insert the default ontology to mappings
        defaultMapping = new OntologyMapping(KOntology.defaultOntology.getName(), "", "", -1); //$NON-NLS-1$ //$NON-NLS-2$
        // Marked loaded with the shared default ontology attached, so a checkout of it returns at
        // once and never reads a file. Its empty file name and format and its -1 time are never
        // used for loading.
        defaultMapping.ontology = KOntology.defaultOntology;
        defaultMapping.bLoaded = true;
        ontologyMappings.put(KOntology.defaultOntology.getName(), defaultMapping);

        dirty = false;

    }

    public KOntology getDefaultOntology() {
        return getDefaultMapping().ontology;
    }

    private OntologyMapping getDefaultMapping() {
        // Looked up under the literal key "default". resetRepository re-inserts defaultMapping
        // under the same key.
        return (OntologyMapping) ontologyMappings.get("default"); //$NON-NLS-1$
    }

    public void setDirty(boolean value) {
        dirty = value;
    }

    public boolean getDirty() {
        return dirty;
    }

    public void LoadRepositoryContent() throws RepositoryException {
        // Re-reads the file named by repositoryFileName.
        LoadRepositoryContent(repositoryFileName);
    }

    // loads content of the repository and maps the ontologies to file names
    public void LoadRepositoryContent(String contentFileName)
            throws RepositoryException {
        LoadRepositoryContent(new File(contentFileName));
    }

    /**
     * Rebuilds ontologyMappings from the repository XML. Only names, files and formats are
     * recorded, and no ontology is read. After success the list is not dirty. An unreadable file
     * throws before anything is parsed, and that message is not given the corrupt-file prefix.
     */
    public void LoadRepositoryContent(File repository) throws RepositoryException {
        // Reset the ontology mappings. Make sure to keep the default ontology mapping though
        OntologyMapping defaultMapping = getDefaultMapping();
        ontologyMappings.clear();
        // The default mapping is taken out before the clear and put back, so it survives every
        // reload.
        ontologyMappings.put(defaultMapping.ontologyName, defaultMapping);

        if (!repository.canRead()) {
            throw new RepositoryException(
                    Messages.getString("RepositoryClient.Can__t_read_the_repository_content_file,_using_defaults._12")); //$NON-NLS-1$
        }
        // Set before parsing so that ontology file names below resolve against this repository's
        // directory.
        repositoryFileName = repository.getPath();

        try {
            // load the ontology content file with the jdom library
            SAXBuilder builder = new SAXBuilder();
            // Both SAX features turn off resolution of external entities while the repository XML
            // is parsed.
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            Document contentDocument = builder.build(repository);

            // Children are handled in document order. Mappings added before a later failure stay
            // in the map, except in the missing-attribute case below, which resets to the default
            // only.
            for (Iterator i = contentDocument.getRootElement().getChildren().iterator(); i.hasNext(); ) {
                Element ontologyElement = (Element) i.next();
                if (!ontologyElement.getName().equals(ONTOLOGY_ELEMENT)) {
                    throw new RepositoryException(Messages.getString("RepositoryClient.Unknown_element____16") + ontologyElement.getName() //$NON-NLS-1$
                    );
                }

                String ontologyName = ontologyElement.getAttributeValue(NAME_ATTRIBUTE);
                String fileName = ontologyElement.getAttributeValue(FILENAME_ATTRIBUTE);
                String formatName = ontologyElement.getAttributeValue(FORMAT_ATTRIBUTE);
                // An ontology element lacking one of these is reported with its text, and only the
                // default mapping is kept.
                if (ontologyName == null || fileName == null || formatName == null) {
                    ontologyMappings.clear();
                    ontologyMappings.put(defaultMapping.ontologyName, defaultMapping);
                    throw new RepositoryException(new XMLOutputter().outputString(ontologyElement));
                }
                // A relative name is tried against the repository's directory. For example, with
                // repository /data/p/r.Apollo and filename a.owl, the name becomes /data/p/a.owl
                // if that file exists. Otherwise the name is kept exactly as written.
                File repFile = new File(repositoryFileName).getAbsoluteFile();
                File ontFile = new File(repFile.getParent() + File.separator + fileName);
                if (ontFile.exists()) {
                    // file found
                    fileName = ontFile.getAbsolutePath();
                }

                long lastModif = 0;
                try {
                    lastModif = Long.parseLong(ontologyElement.getAttribute(CHANGED_ATTRIBUTE).getValue());
                } catch (Exception ex) {
                    // missing or malformed timestamp keeps 0
                }

                // pluginsIO is filled in the constructor. An ontology whose format has no loaded
                // IO plugin aborts the whole load.
                if (!pluginsIO.containsKey(formatName)) {
                    throw new RepositoryException(Messages.getString("RepositoryClient.Format___13") + formatName + //$NON-NLS-1$
                            Messages.getString("RepositoryClient.__of_the_file___14") + fileName + //$NON-NLS-1$
                            Messages.getString("RepositoryClient.__is_not_supported._15")); //$NON-NLS-1$
                }

                OntologyMapping mapping = new OntologyMapping(ontologyName, fileName, formatName, lastModif);
                ontologyMappings.put(ontologyName, mapping);
            }
            setDirty(false);
        }
        catch (RepositoryException ex) {
            // This also catches the exceptions thrown inside the loop, so each of them reaches the
            // caller with the corrupt-file prefix added.
            throw new RepositoryException(Messages.getString("RepositoryClient.Repository_file_corrupt,_using_defaults._n_17") + ex.getMessage()); //$NON-NLS-1$
        }
        catch (JDOMException ex) {
            throw new RepositoryException(
                    Messages.getString("RepositoryClient.Exception_during_parsing_repository._n_18") + ex.getMessage()); //$NON-NLS-1$
        }
        catch (IOException ex) {
            throw new RepositoryException(
                    Messages.getString("RepositoryClient.Exception_during_parsing_repository._n_18") + ex.getMessage()); //$NON-NLS-1$
        }
    }

    // loads properties of all plugins supporting Input and/or Output of ontologies
    public void setupFormats() {
        // Only plugins that are IOPlugin instances are kept, keyed by name. Because the map is
        // sorted, the format arrays below come out in name order.
        pluginsIO = new TreeMap();
        for (Iterator i = Apollo.pluginManager.getPlugins().values().iterator(); i.hasNext(); ) {
            Plugin p = (Plugin) i.next();
            if (p instanceof IOPlugin) {
                pluginsIO.put(p.getName(), p);
            }
        }

        Iterator i = pluginsIO.values().iterator();
        LinkedList inputList = new LinkedList();
        LinkedList outputList = new LinkedList();
        LinkedList bothList = new LinkedList();
        while (i.hasNext()) {
            IOPlugin plugin = (IOPlugin) i.next();

            // IO type: 0 = output only, 1 = input only, 2 = input and output
            switch (plugin.getIOType()) {
                case IOPlugin.OUTPUT:
                    outputList.add(plugin.getName());
                    break;
                case IOPlugin.INPUT:
                    inputList.add(plugin.getName());
                    break;
                case IOPlugin.BOTH:
                    inputList.add(plugin.getName());
                    outputList.add(plugin.getName());
                    bothList.add(plugin.getName());
                    break;
            }
        }
        inputFormats = inputList.toArray();
        outputFormats = outputList.toArray();
        bothFormats = bothList.toArray();
    }


    // loads ontology from this repository
    public KOntology loadOntologyFromRepository(String ontologyName)
            throws RepositoryException {

        // Stored in the field because work() on the background thread reads it.
        mapping = getOntologyMapping(ontologyName);
        if (mapping == null) {
            // An unknown name yields null, not an exception.
            return null;
        }

        if (mapping.bLoaded) {
            return mapping.ontology;
        } else {
            // Check if the ontology is already loaded as a sub-ontology of the default one
            ontology = getDefaultOntology().findSubOntology(ontologyName);
            if (ontology != null) {
                return ontology;
            }


            // work() loads the ontology into the field in a background thread
            startWorking(
                    "Load Ontology",
                    "Loading ontology sub-tree...");

            // Reads the ontology field that work() set. The loaded ontology starts clean and is
            // cached so later calls skip the file.
            ontology.setDirty(false);
            mapping.bLoaded = true;
            mapping.ontology = ontology;

            return ontology;
        }
    }

    /**
     * Same lookup order as loadOntologyFromRepository, but the file is read on the calling thread
     * with no dialog. Loaded ontologies are cached in their mapping, and an unknown name returns
     * null.
     */
    public KOntology checkout(String ontologyName) throws RepositoryException {
        KOntology resultOntology = null;

        OntologyMapping ontoMapping = getOntologyMapping(ontologyName);
        if (ontoMapping == null) {
            return null;
        }

        if (ontoMapping.bLoaded) {
            return ontoMapping.ontology;
        } else {
            // Check if the ontology is already loaded as a sub-ontology of the default one
            resultOntology = getDefaultOntology().findSubOntology(ontologyName);
            // A sub-ontology of the default is reused only when it belongs to this repository.
            // Otherwise the mapped file is read.
            if (resultOntology != null && resultOntology.getRepository() == this) {
                return resultOntology;
            }

            // This may show the rename confirmation and re-key the mapping, which is why
            // checkoutAll iterates over a copy of the names.
            resultOntology = loadOntology(ontoMapping);

            resultOntology.setDirty(false);
            ontoMapping.bLoaded = true;
            ontoMapping.ontology = resultOntology;

            return resultOntology;
        }
    }

    /**
     * Writes a loaded ontology back to its mapped file and format. The existing file is first
     * moved to a .bck sibling, so onto.owl becomes onto.owl.bck.
     */
    public void commit(String ontologyName) throws RepositoryException {
        // Retrieve the ontology mapping from the repository
        OntologyMapping mapping = getOntologyMapping(ontologyName);
        assert (mapping.bLoaded);

        // Backup the old file
        File oldFile = new File(mapping.fileName);
        File backupFile = new File(mapping.fileName + ".bck");
        if (oldFile.exists()) {
            if (backupFile.exists()) {
                // The previous backup is deleted first, because renameTo may fail when the target
                // exists.
                backupFile.delete();
            }
            // If the backup cannot be made, the user is told and the save still goes ahead over
            // the original file.
            if (!oldFile.renameTo(backupFile)) {
                JOptionPane.showMessageDialog(null, Messages.getString("RepositoryClient.It_was_not_possible_to_create_backup_file_!_20"));
            }//if
        }//if

        // Save the ontology
        try {
            saveOntology(mapping.ontology, mapping.fileName, mapping.formatName);
            // Nothing was written to the old file when it was saved elsewhere or not at all.
            if (!oldFile.exists()) {
                // An input-only format leads saveOntology to a save-as dialog, and if the user
                // cancels it no file is written. The backup is then moved back into place.
                backupFile.renameTo(oldFile);
            }
        }//try
        catch (RepositoryException e) {
            // The backup is moved back toward the original name and the failure is rethrown to the
            // caller.
            backupFile.renameTo(oldFile);
            throw (e);
        }//catch
    }

    /**
     * The mapping is re-keyed under newName and the ontology is renamed, then it is saved to its
     * existing file and format. The list is marked dirty before the save, so it stays dirty even
     * if writing fails.
     */
    public void rename(String ontologyName, String newName) throws RepositoryException {
        OntologyMapping mapping = getOntologyMapping(ontologyName);
        assert (mapping.bLoaded);

        ontologyMappings.remove(ontologyName);
        mapping.ontology.rename(newName);
        mapping.ontologyName = newName;
        ontologyMappings.put(newName, mapping);
        setDirty(true);

        saveOntology(mapping.ontology, mapping.fileName, mapping.formatName);
    }

    /**
     * Registers an ontology that is already in memory. An existing mapping of the same name is
     * replaced. The -1 time stands until saveRepositoryContent reads the file's real time.
     */
    public void addOntologyMapping(KOntology ontology, String fileName, String formatName)
            throws RepositoryException {
        OntologyMapping mapping = new OntologyMapping(ontology.getName(), fileName, formatName, -1);
        // Attaching the repository lets checkout accept this ontology when it is found as a
        // sub-ontology of the default.
        ontology.setRepository(this);
        ontologyMappings.put(ontology.getName(), mapping);
        mapping.bLoaded = true;
        mapping.ontology = ontology;

        setDirty(true);
    }

    /**
     * Only the mapping is dropped. The ontology file and any loaded ontology are left untouched.
     */
    public void removeOntologyMapping(String ontologyName)
            throws RepositoryException {
        ontologyMappings.remove(ontologyName);
        setDirty(true);
    }

    /**
     * Asks for a target file and writes the ontology in formatName. The repository mapping is not
     * changed, unlike saveOntologyAs.
     */
    public void exportOntology(KOntology ontology, String formatName,
                               boolean recursively, JComponent parent)
            throws RepositoryException {
        KObjectList list;
        Iterator i;
        KOntology on;

        JFileChooser fc = new JFileChooser();
        // The plugin's extension drives the single file filter, and the all-files filter is turned
        // off.
        IOPlugin plugin = (IOPlugin) pluginsIO.get(formatName);
        FileExtensionFilter filter = new FileExtensionFilter(
                "." + plugin.strDefaultExtension, formatName + Messages.getString("RepositoryClient._files_22")); //$NON-NLS-1$ //$NON-NLS-2$
        fc.addChoosableFileFilter(filter);
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        if (recursively) {
            // Exports the super-ontologies and then the ontology itself, each through its own
            // dialog, and skips the default ontology.
            list = ontology.getSuperOntologies();

            list.add(ontology);
            for (i = list.getIterator(); i.hasNext(); ) {
                on = (KOntology) i.next();
                if (on != getDefaultOntology()) {
                    fc.setCurrentDirectory(Apollo.ontologyPathProperty);
                    File tmpFile = new File(on.getName() + "." + plugin.getDefaultExtension()); //$NON-NLS-1$
                    fc.setSelectedFile(tmpFile);
                    fc.setDialogTitle(Messages.getString("RepositoryClient.Exporting_ontology___24") + on.getName() + //$NON-NLS-1$
                            Messages.getString("RepositoryClient.__into_the_file___25")); //$NON-NLS-1$
                    if (fc.showDialog(parent, Messages.getString("RepositoryClient.Export_26")) == JFileChooser.APPROVE_OPTION) { //$NON-NLS-1$
                        // The chosen location is kept globally so the next chooser opens there.
                        Apollo.ontologyPathProperty = fc.getSelectedFile();
                        String fileName = Apollo.ontologyPathProperty.getAbsolutePath();
                        // A path with no dot gets the filter's extension appended. For example,
                        // /x/onto becomes /x/onto plus the mask.
                        if (fileName.lastIndexOf(".") == -1) { //$NON-NLS-1$
                            fileName = fileName + filter.getMask();
                        }
                        Apollo.ontologyPathProperty = new File(fileName);
                        if (Apollo.ontologyPathProperty.exists()) {
                            int res = JOptionPane.showConfirmDialog(fc,
                                    Messages.getString("RepositoryClient.File_already_exists._nOverwrite___28"), Messages.getString("RepositoryClient.Overwite_file_29"), //$NON-NLS-1$ //$NON-NLS-2$
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);
                            if (res != JOptionPane.OK_OPTION) {
                                // Declining to overwrite ends the loop, so the remaining
                                // ontologies are not exported. Cancelling the chooser skips only
                                // the current one.
                                break;
                            }
                        }
                        saveOntology(on, fileName, formatName);
                    }
                }
            }
        } else {
            fc.setCurrentDirectory(Apollo.ontologyPathProperty);
            File tmpFile = new File(ontology.getName() + "." + plugin.getDefaultExtension()); //$NON-NLS-1$
            fc.setSelectedFile(tmpFile);
            fc.setDialogTitle(Messages.getString("RepositoryClient.Exporting_ontology___31") + ontology.getName() + //$NON-NLS-1$
                    Messages.getString("RepositoryClient.__into_the_file___32")); //$NON-NLS-1$
            if (fc.showDialog(parent, Messages.getString("RepositoryClient.Export_33")) == JFileChooser.APPROVE_OPTION) { //$NON-NLS-1$
                Apollo.ontologyPathProperty = fc.getSelectedFile();
                String fileName = Apollo.ontologyPathProperty.getAbsolutePath();
                if (fileName.lastIndexOf(".") == -1) { //$NON-NLS-1$
                    fileName = fileName + filter.getMask();
                }
                Apollo.ontologyPathProperty = new File(fileName);
                if (Apollo.ontologyPathProperty.exists()) {
                    int res = JOptionPane.showConfirmDialog(fc,
                            Messages.getString("RepositoryClient.File_already_exists._nOverwrite___35"), Messages.getString("RepositoryClient.Overwite_file_36"), //$NON-NLS-1$ //$NON-NLS-2$
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);
                    if (res != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
                saveOntology(ontology, fileName, formatName);
            }
        }
    }

    /**
     * Reads one ontology file through the named format's plugin, which reads from the stream set
     * on it. Any failure in the plugin closes the stream and is rethrown with the file and format
     * named.
     */
    public KOntology loadOntologyEx(String fileName, String formatName)
            throws RepositoryException {
        IOPlugin plugin = null;
        FileInputStream file = null;
        KOntology ontology = null;

        plugin = (IOPlugin) pluginsIO.get(formatName);

        try {
            file = new FileInputStream(fileName);
        }//try
        catch (FileNotFoundException e) {
            throw new RepositoryException(Messages.getString("RepositoryClient.Cannot_read_file__n__37") + fileName + "\"."); //$NON-NLS-1$ //$NON-NLS-2$
        }//catch

        plugin.setStream(file);

        // The global last-used path is updated before reading, even when the read then fails.
        Apollo.ontologyPathProperty = new File(fileName);
        try {
            ontology = plugin.readOntology(this);
        }//try
        catch (Exception e) {
            closeAfterError(file);
            throw new RepositoryException(Messages.getString("RepositoryClient.Cannot_load_ontology_from_the_file__n__39") //$NON-NLS-1$
                    + fileName + Messages.getString("RepositoryClient.__nin_format___40") + formatName + //$NON-NLS-1$
                    "\".\n\n" + e.getMessage());	  //$NON-NLS-1$
        }//catch

        try {
            file.close();
        }//try
        catch (IOException e) {
            throw new RepositoryException(Messages.getString("RepositoryClient.Cannot_close_the_file__n__42") + fileName + "\"."); //$NON-NLS-1$ //$NON-NLS-2$
        }//catch

        // Checked after the stream is closed, so a plugin that returns null without throwing still
        // leaves no open file.
        if (ontology == null) {
            throw new RepositoryException(Messages.getString("RepositoryClient.Unknown_load_error._Possibly_plug-in_error_44")); //$NON-NLS-1$
        }
        return ontology;
    }

    /**
     * Runs checkoutAll on a background thread under a progress dialog. The first failure aborts
     * the rest and is rethrown here.
     */
    public void checkoutAllOntologies() throws RepositoryException {
        startCheckoutAllOntologies(
                "Checkout all ontologies",
                "Loading all ontologies...");
    }

    // The format is taken from the mapping
    public KOntology loadOntology(OntologyMapping mapping)
            throws RepositoryException {
        KOntology ontology = loadOntologyEx(mapping.fileName, mapping.formatName);
        if (!mapping.ontologyName.equals(ontology.getName())) {
            int result = JOptionPane.showConfirmDialog(null,
                    Messages.getString("RepositoryClient.Ontology___45") + mapping.ontologyName + //$NON-NLS-1$
                            Messages.getString("RepositoryClient.__nhas_been_renamed_to___46") + ontology.getName() + "\"\n" + //$NON-NLS-1$ //$NON-NLS-2$
                            Messages.getString("RepositoryClient.Do_you_accept_changes_and_continue__48"), Messages.getString("RepositoryClient.Ontology_renamed__49"), //$NON-NLS-1$ //$NON-NLS-2$
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            // YES_OPTION and OK_OPTION share the value 0 in JOptionPane, so this accepts the Yes
            // button.
            if (result != JOptionPane.OK_OPTION) {
                ontology.disconnect(); // the rejected ontology leaves the model
                throw new RepositoryException(Messages.getString("RepositoryClient.Renamed_ontology_has_been_rejected._50")); //$NON-NLS-1$
            }
            // The mapping is re-keyed under the ontology's real name, and the list becomes dirty
            // because the saved entry no longer matches.
            ontologyMappings.remove(mapping.ontologyName);
            mapping.ontologyName = ontology.getName();
            ontologyMappings.put(mapping.ontologyName, mapping);
            setDirty(true);
        }
        return ontology;
    }

    /**
     * Writes the ontology to fileName with the plugin registered for formatName. On success the
     * ontology is marked clean. On failure the stream is closed and the error is rethrown.
     */
    public void saveOntology(KOntology ontology, String fileName, String formatName)
            throws RepositoryException {
        IOPlugin plugin = null;
        FileOutputStream file = null;

        plugin = (IOPlugin) pluginsIO.get(formatName);
        // input-only plugins cannot write, so the ontology is saved as a file of the default format
        if (plugin.getIOType() == IOPlugin.INPUT) {
            saveOntologyAs(ontology, false, null);
            return;
        }

        try {
            // Opening truncates any existing file, which is why commit moves the old file aside
            // before calling this.
            file = new FileOutputStream(fileName);
        }//try
        catch (FileNotFoundException e) {
            throw new RepositoryException(Messages.getString("RepositoryClient.Cannot_write_to_the_file__n__51") + fileName + "\"."); //$NON-NLS-1$ //$NON-NLS-2$
        }//catch

        plugin.setStream(file);

        try {
            plugin.writeOntology(ontology);
            ontology.setDirty(false);
        }//try
        catch (IOPluginException e) {
            closeAfterError(file);
            throw new RepositoryException(e.getMessage());
        }//catch
        catch (Exception e) {
            closeAfterError(file);
            throw new RepositoryException(Messages.getString("RepositoryClient.Can_not_write_ontology___53") + ontology.getName() + "\"."); //$NON-NLS-1$ //$NON-NLS-2$
        }//catch


        try {
            file.close();
        }//try
        catch (IOException e) {
            throw new RepositoryException(Messages.getString("RepositoryClient.Cannot_close_the_file__n__55") + fileName + "\"."); //$NON-NLS-1$ //$NON-NLS-2$
        }//catch
    }

    /**
     * Lets the user pick a new file in Apollo.DEFAULT_FILTER_FORMAT for each mapped ontology and
     * points its mapping there, so later commits write to the new file. Ontologies with no mapping
     * are skipped without a dialog.
     */
    public void saveOntologyAs(KOntology ontology, boolean recursively,
                               JComponent parent) throws RepositoryException {

        KObjectList list;
        Iterator i;
        KOntology on;
        OntologyMapping mapping;

        String formatName = Apollo.DEFAULT_FILTER_FORMAT;

        JFileChooser fc = new JFileChooser();
        IOPlugin plugin = (IOPlugin) pluginsIO.get(formatName);
        FileExtensionFilter filter = new FileExtensionFilter(
                "." + plugin.strDefaultExtension, formatName + Messages.getString("RepositoryClient._files_58")); //$NON-NLS-1$ //$NON-NLS-2$
        fc.addChoosableFileFilter(filter);
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Opens in the directory of the last used file. ontologyPathProperty must be non-null
        // here.
        fc.setCurrentDirectory(Apollo.ontologyPathProperty.getParentFile());

        if (recursively) {
            list = ontology.getSuperOntologies();
            list.add(ontology);
            for (i = list.getIterator(); i.hasNext(); ) {
                on = (KOntology) i.next();
                if (on != getDefaultOntology()) {
                    mapping = getOntologyMapping(on.getName());
                    if (mapping != null) {
                        File tmpFile = new File(on.getName() + "." + plugin.getDefaultExtension()); //$NON-NLS-1$
                        fc.setSelectedFile(tmpFile);
                        fc.setDialogTitle(Messages.getString("RepositoryClient.Save_ontology___60") + on.getName() + //$NON-NLS-1$
                                Messages.getString("RepositoryClient.__as___61")); //$NON-NLS-1$
                        if (fc.showDialog(parent, Messages.getString("RepositoryClient.Save_As_62")) == JFileChooser.APPROVE_OPTION) { //$NON-NLS-1$
                            Apollo.ontologyPathProperty = fc.getSelectedFile();
                            String fileName = Apollo.ontologyPathProperty.getAbsolutePath();
                            if (fileName.lastIndexOf(".") == -1) { //$NON-NLS-1$
                                fileName = fileName + filter.getMask();
                            }
                            Apollo.ontologyPathProperty = new File(fileName);
                            if (Apollo.ontologyPathProperty.exists()) {
                                int res = JOptionPane.showConfirmDialog(fc,
                                        Messages.getString("RepositoryClient.File_already_exists._nOverwrite___64"), Messages.getString("RepositoryClient.Overwite_file_65"), //$NON-NLS-1$ //$NON-NLS-2$
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.QUESTION_MESSAGE);
                                if (res != JOptionPane.OK_OPTION) {
                                    // Declining to overwrite stops the loop, while cancelling the
                                    // chooser skips just this ontology.
                                    break;
                                }
                            }
                            // The mapping is updated before the write. If saveOntology throws, the
                            // mapping already points to the new file while the list is not yet
                            // marked dirty.
                            mapping.fileName = fileName;
                            mapping.formatName = plugin.getName();
                            saveOntology(on, fileName, formatName);
                            // Reached only after a successful write, because saveOntology throws
                            // on failure.
                            setDirty(true);
                        }
                    }
                }
            }
        } else {
            mapping = getOntologyMapping(ontology.getName());
            if (mapping != null) {
                File tmpFile = new File(ontology.getName() + "." + plugin.getDefaultExtension()); //$NON-NLS-1$
                fc.setSelectedFile(tmpFile);
                fc.setDialogTitle(Messages.getString("RepositoryClient.Save_ontology___67") + ontology.getName() + //$NON-NLS-1$
                        Messages.getString("RepositoryClient.__as___68")); //$NON-NLS-1$
                if (fc.showDialog(parent, Messages.getString("RepositoryClient.Save_As_69")) == JFileChooser.APPROVE_OPTION) { //$NON-NLS-1$
                    Apollo.ontologyPathProperty = fc.getSelectedFile();
                    String fileName = Apollo.ontologyPathProperty.getAbsolutePath();
                    if (fileName.lastIndexOf(".") == -1) { //$NON-NLS-1$
                        fileName = fileName + filter.getMask();
                    }
                    Apollo.ontologyPathProperty = new File(fileName);
                    if (Apollo.ontologyPathProperty.exists()) {
                        int res = JOptionPane.showConfirmDialog(fc,
                                Messages.getString("RepositoryClient.File_already_exists._nOverwrite___71"), Messages.getString("RepositoryClient.Overwite_file_72"), //$NON-NLS-1$ //$NON-NLS-2$
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE);
                        if (res != JOptionPane.OK_OPTION) {
                            return;
                        }
                    }
                    mapping.fileName = fileName;
                    mapping.formatName = plugin.getName();
                    saveOntology(ontology, fileName, formatName);
                    setDirty(true);
                }
            }
        }
    }

    /**
     * True when the name is mapped in this repository or is a sub-ontology of the default
     * ontology, even if it is not mapped.
     */
    public boolean findOntology(String ontologyName) {
        boolean bOntologyExists = (ontologyMappings.get(ontologyName) != null);
        if (!bOntologyExists) {
            bOntologyExists = getDefaultOntology().findSubOntology(ontologyName) != null;
        }
        return bOntologyExists;
    }

    public OntologyMapping getOntologyMapping(String ontologyName) {
        return (OntologyMapping) ontologyMappings.get(ontologyName);
    }

    /**
     * Returns the live map, so changes by callers act directly on this repository.
     */
    public Map getOntologyMappings() {
        return ontologyMappings;
    }

    public void setOntologyMappings(Map ontologyMappings)
            throws RepositoryException {
        // The caller's map is used as is, without a copy, and is written to the repository file at
        // once.
        this.ontologyMappings = ontologyMappings;

        saveRepositoryContent();
    }

    public Collection getAllOntologyNames() {
        // A live key set. Anything that may re-key mappings while iterating needs a copy.
        return ontologyMappings.keySet();
    }

    /**
     * The returned arrays are the stored ones and are not copied.
     */
    public Object[] getInputFormats() {
        return inputFormats;
    }

    public Object[] getOutputFormats() {
        return outputFormats;
    }

    public Object[] getBothFormats() {
        return bothFormats;
    }

    /**
     * Writes every mapping except the default one to repositoryFileName and clears dirty on
     * success. Each entry's time is refreshed from its file when the file exists, otherwise the
     * stored value is kept.
     */
    public void saveRepositoryContent() throws RepositoryException {

        Element root = new Element(ROOT_ELEMENT);
        Document contentDocument = new Document(root);

        if (ontologyMappings.size() > 0) {
            // for all ontologies in the content
            Iterator i = ontologyMappings.values().iterator();
            while (i.hasNext()) {
                OntologyMapping o = (OntologyMapping) i.next();

                // For example, with repository /data/p/r.Apollo and ontology /data/p/sub/a.owl,
                // the stored name is sub/a.owl. An ontology outside that tree keeps its absolute
                // path.
                String ontologyFileName = getRelativePath(new File(repositoryFileName), new File(o.fileName));

                if (o != defaultMapping) {
                    Element ontologyElement = new Element(ONTOLOGY_ELEMENT);
                    ontologyElement.setAttribute(NAME_ATTRIBUTE, o.ontologyName);
                    ontologyElement.setAttribute(FILENAME_ATTRIBUTE, ontologyFileName);
                    ontologyElement.setAttribute(FORMAT_ATTRIBUTE, o.formatName);
                    long lastModif = o.lastModified;
                    File tmpFile = new File(o.fileName);
                    if (tmpFile.exists()) {
                        lastModif = tmpFile.lastModified();
                    }
                    o.lastModified = lastModif;
                    // Both the in-memory time and the changed flag are brought in line with what
                    // is written, so the next load sees the same time.
                    o.changed = false;
                    ontologyElement.setAttribute(CHANGED_ATTRIBUTE, Long.toString(lastModif));
                    root.addContent(ontologyElement);
                }
            }
        }
        FileOutputStream file = null;
        try {
            file = new FileOutputStream(repositoryFileName);
        }//try
        catch (FileNotFoundException ex) {
            throw new RepositoryException(Messages.getString("RepositoryClient.Can__t_open_file__n__73") + repositoryFileName //$NON-NLS-1$
                    + Messages.getString("RepositoryClient.__for_writing._74")); //$NON-NLS-1$
        }//catch
        try {
            XMLOutputter outputter = new XMLOutputter();
            outputter.setNewlines(true);
            // The output is indented by three spaces with newlines, which keeps the repository
            // file readable.
            outputter.setIndent("   "); //$NON-NLS-1$
            outputter.output(contentDocument, file);
            setDirty(false);
        }//try
        catch (Exception ex) {
            // The stack trace goes to stderr because the rethrown message does not carry the
            // cause.
            ex.printStackTrace();
            closeAfterError(file);
            throw new RepositoryException(Messages.getString("RepositoryClient.JDOM_error_75")); //$NON-NLS-1$
        }//catch

        try {
            file.close();
        }//try
        catch (IOException ex) {
            throw new RepositoryException(Messages.getString("RepositoryClient.Couldn__t_close_the_file__n__76") + repositoryFileName + "\"."); //$NON-NLS-1$ //$NON-NLS-2$
        }//catch
    }

    // closes the stream of a failed read or write; that failure, not the close, is the error reported
    private static void closeAfterError(Closeable stream) {
        try {
            stream.close();
        }//try
        catch (IOException ex) {
        }//catch
    }

    // returns the path of 'to' relative to the directory of 'from', or the absolute path if it lies elsewhere
    private static String getRelativePath(File from, File to) {
        try {
            // A bare name such as new-repository has no parent, so getParentFile returns null. The
            // exception lands in the catch, and absolute paths are stored until the repository
            // file has a directory.
            String fromAbsolueFileName = from.getParentFile().getAbsolutePath() + File.separator;
            String toAbsolueFileName = to.getAbsolutePath();
            String result = null;
            if (toAbsolueFileName.startsWith(fromAbsolueFileName)) {
                result = toAbsolueFileName.substring(fromAbsolueFileName.length());
                // Confirms that the prefix cut rebuilds the exact original path before the
                // relative form is trusted.
                if ((fromAbsolueFileName + result).equals(toAbsolueFileName)) {
                    return result;
                }
            }
            return to.getAbsolutePath();
        } catch (Exception ex) {
            return to.getAbsolutePath();
        }
    }

    public static void main(String[] args) {

    }

    /**
     * Only mappings that have been checked out are included, keyed by their map name, so unread
     * ontologies are never loaded here.
     */
    public KObjectMap getAllLoadedOntologies() {
        KObjectMap result = new KObjectMap();

        for (Iterator itrOntologyNames = getAllOntologyNames().iterator(); itrOntologyNames.hasNext(); ) {
            String ontologyName = (String) itrOntologyNames.next();
            OntologyMapping ontologyMapping = (OntologyMapping) ontologyMappings.get(ontologyName);
            if (ontologyMapping.bLoaded) {
                result.add(ontologyName, ontologyMapping.ontology);
            }
        }

        return result;
    }

    /**
     * Drops every mapping except the default one and marks the list clean, while
     * repositoryFileName is kept.
     */
    public void resetRepository() {
        ontologyMappings.clear();
        ontologyMappings.put("default", defaultMapping); //$NON-NLS-1$

        dirty = false;
    }

    public String debugString() {
        return repositoryFileName;
    }

    /**
     * Wraps checkoutAll in a thread handed to the progress dialog. Whether a failure is raised
     * depends on what m_errorString holds when show returns.
     */
    protected void startCheckoutAllOntologies(String taskTitle, String taskMessage) throws RepositoryException {
        preProcessing();

        // Requires an active ontology view, because the dialog needs its frame as parent.
        Frame parentFrame = Apollo.getActiveOntologyView().getFrame();

        // Start the thread to load the ontologies
        Thread doIt = new Thread() {
            public void run() {
                try {
                    checkoutAll();
                } catch (Exception e) {
                    logger.severe(e.getMessage());
                    JOptionPane.showMessageDialog(null, e.getMessage());
                }
            }
        };

        // Show the progress dialog
        InProcessDialog dlgProcess = new InProcessDialog(
                parentFrame,
                taskTitle,
                taskMessage,
                doIt, false, true);

        dlgProcess.show();

        onWorkCompleted();
    }

    /**
     * Same flow as startCheckoutAllOntologies but runs work(), so the mapping field must be set
     * before this call.
     */
    protected void startWorking(String taskTitle, String taskMessage) throws RepositoryException {
        preProcessing();

        Frame parentFrame = Apollo.getActiveOntologyView().getFrame();

        // Start the thread to load the ontology 
        Thread doIt = new Thread() {
            public void run() {
                try {
                    work();
                } catch (Exception e) {
                    logger.severe(e.getMessage());
                    JOptionPane.showMessageDialog(null, e.getMessage());
                }
            }
        };

        // Show the progress dialog
        InProcessDialog dlgProcess = new InProcessDialog(
                parentFrame,
                taskTitle,
                taskMessage,
                doIt, false, true);

        dlgProcess.show();

        onWorkCompleted();

    }

    /**
     * Throws with the recorded message when the background task failed. Otherwise the
     * postProcessing hook runs. The message is reset only when the next task starts.
     */
    protected void onWorkCompleted() throws RepositoryException {
        if (m_errorString != null) {
            logger.severe(m_errorString);
            throw new RepositoryException(m_errorString);
        }

        postProcessing();
    }

    /**
     * Checks out every mapped ontology in name order. The first failure stops the loop and is
     * recorded. Ontologies already loaded stay cached.
     */
    protected void checkoutAll() {
        m_errorString = null;
        try {

            // get all ontologies of the repository

            // A copy, as a checkout may re-key a mapping when the user accepts a rename.
            Collection ontologyNames = new LinkedList(getAllOntologyNames());

            // load each ontology
            for (Iterator itrOntologyNames = ontologyNames.iterator(); itrOntologyNames.hasNext(); ) {
                String strOntologyName = (String) itrOntologyNames.next();

                checkout(strOntologyName);
            }
        } //try
        catch (RepositoryException re) {
            // The message has a localized prefix from the editor's bundle, followed by the
            // repository error text.
            m_errorString = Editor.current_bundle.getString("importOntoErr") + //$NON-NLS-1$
                    "\n\n" + re.getMessage(); //$NON-NLS-1$
        } //catch
        catch (Exception ex) {
            m_errorString = ex.getMessage();
        } //catch

    }

    /**
     * Loads the ontology for the mapping field into the ontology field. On failure the field keeps
     * its previous value and m_errorString is set.
     */
    protected void work() {
        m_errorString = null;
        try {
            // load the specific ontology from the repository
            ontology = loadOntology(mapping);

        } //try
        catch (RepositoryException re) {
            m_errorString = Editor.current_bundle.getString("importOntoErr") + //$NON-NLS-1$
                    "\n\n" + re.getMessage(); //$NON-NLS-1$

        } //catch
        catch (Exception ex) {
            m_errorString = ex.getMessage();

        } //catch

    }

    /**
     * Empty here. It is called before the progress dialog opens.
     */
    protected void preProcessing() {
    }

    /**
     * Empty here. It is called only when the background task recorded no error.
     */
    protected void postProcessing() {
    }

    public Long getClientID() {
        return m_clientID;
    }
}
