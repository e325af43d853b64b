package edu.ou.kmi.apollo.core;

import java.util.HashMap;

/* This is the interface for the repository list. Repository clients are
 * registered here and looked up by their client ID. */
public class MetaRepository
{
    /** Singleton pattern - this is the only instance allowed! */
    private static MetaRepository _metarepository;

    /** Initialise the repository.
     * Contains key : in form of RepositoryClient.ClientID;
     * value : in form of RepositoryClient
     */
    private HashMap repositoryMap;

    /** Get MetaRepository */
    public static synchronized MetaRepository getMetaRepository()
    {
        // Lazy creation inside the synchronized getter yields a single instance even when the
        // first calls run concurrently.
        if (_metarepository==null)
            _metarepository = new MetaRepository();
        return _metarepository;
    }

    /** Private constructor here */
    private MetaRepository()
    { repositoryMap=new HashMap(); }

    /** The newly created RepClient has to have a unique ID .
     * @return true if added; false if not added
     */
    public static boolean addRepositoryClient(RepositoryClient repositoryClient)
    {
        Long repositoryKey=repositoryClient.getClientID();

        // If the element doesn't already exist
        if ( ! getMetaRepository().repositoryMap.containsKey(repositoryKey)  )
        {
            // The field is non-null here because getMetaRepository in the condition has created
            // it. A duplicate ID returns false and leaves the existing client in place.
            _metarepository.repositoryMap.put(repositoryKey, repositoryClient);
            return true;
        }
        else
            return false;
    }

    /** Looks up a registered RepClient by its ID.
     * @return the repositoryClient, or null if none is registered under the key
     */
    public static RepositoryClient getRepositoryClient(Long repositoryKey)
    {
        return (RepositoryClient) getMetaRepository().repositoryMap.get(repositoryKey);
    }
}
