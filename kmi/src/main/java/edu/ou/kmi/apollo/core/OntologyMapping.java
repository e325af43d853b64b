package edu.ou.kmi.apollo.core;

import edu.ou.kmi.apollo.model.KOntology;

/**
 * The repository's record of one ontology: its name, file and format, and the loaded ontology.
 */
public class OntologyMapping
{
    public String ontologyName;
    public String fileName;
    public String formatName;
    /** Last modification of the file in milliseconds; -1 when it was never written. */
    public long lastModified;
    public boolean bLoaded = false;
    public boolean changed = false;
    public KOntology ontology = null;

    public OntologyMapping(String ontologyName, String fileName, String formatName, long lastModified)
    {
        this.ontologyName = ontologyName;
        this.fileName = fileName;
        this.formatName = formatName;
        this.lastModified = lastModified;
    }
}
