package edu.ou.kmi.apollo.core;

/**
 * A repository operation failed; the message says why.
 */
public class RepositoryException extends Exception
{
    public RepositoryException(String msg)
    {
        super(msg);
    }
}
