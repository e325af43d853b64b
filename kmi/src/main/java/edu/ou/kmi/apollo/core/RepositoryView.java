package edu.ou.kmi.apollo.core;

import java.awt.Frame;

/**
 * A view that shows a repository.
 */
public interface RepositoryView
{
    RepositoryClient getActiveRepository();

    void setActiveRepository(RepositoryClient repository) throws Exception;

    Frame getFrame();
}
