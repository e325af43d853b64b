package edu.ou.kmi.apollo.core;

import java.io.IOException;

/**
 * An IO plugin could not read or write an ontology; the message says why.
 */
public class IOPluginException extends IOException
{
    public IOPluginException(String msg)
    {
        super(msg);
    }
}
