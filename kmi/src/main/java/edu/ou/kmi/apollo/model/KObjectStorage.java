package edu.ou.kmi.apollo.model;

/**
 * KObjectStorage marks the collections of model objects: the ordered KObjectList and the
 * name-sorted KObjectMap.
 */
public interface KObjectStorage {
}
