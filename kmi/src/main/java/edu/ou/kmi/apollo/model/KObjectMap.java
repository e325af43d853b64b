package edu.ou.kmi.apollo.model;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * KObjectMap implements an automatically sorted list of object. Each item must implement getName and the list is sorted
 * according to names. Each item may be removed from the list by reference, i.e. for find me the item equals to me and
 * remove it. @usage <code>KObjectMap list = new KObjectMap(); list.add( frame); ...list.remove( frame);</code>
 *  
 */
public class KObjectMap implements KObjectStorage {
	// Storage used to sort object list. We use a TreeMap collection to sort keys.
	// Keys are lower-cased names, items are KObject
	TreeMap storage = null;

	/**
	 * Create a KObjectMap
	 *  
	 */
	public KObjectMap() {
		storage = new TreeMap();
	}

	/**
	 * Return the number of elements in the map.
	 *  
	 */
	public int size() {
		return (storage.size());
	}

	/**
	 * Add an object to this map. If object already exists, returns false and place back object. Note that if object
	 * already in map it won't be added twice.
	 *  
	 */
	public boolean add(String name, KObject object) {
		// Keys are lower-cased, so names differing only in case share one entry. find and remove
		// lower-case too, which keeps lookups case-insensitive.
		String lname = name.toLowerCase();
		// TreeMap.put has already overwritten the entry, so putting the previous object back keeps
		// the first one added. For example, add("Foo") then add("foo") returns false, and
		// find("FOO") still gives the first.
		Object previous = storage.put( lname, object);
		if ( previous != null) {
			storage.put( lname, previous);
			return(false); // Fails silently, no exception is thrown
		}
		else {
			return(true);
		}
	}

	/**
	 * Add an object to this map. If object already exists, returns false and place back object. Note that if object
	 * already in map it won't be added twice.
	 *  
	 */
	public boolean add( KObject object) {
		return(add( object.getName(), object));
	}

	/**
	 * Remove an object from a collection only if object exists.
	 * 
	 * @param name
	 *            String defining name of the object.
	 * @return false if object does not exist.
	 */
	public boolean remove(String name) {
		Object previous = storage.remove(name.toLowerCase());
		if ( previous == null) {
			return(false);
		}
		else {
			return(true);
		}
	}

	/**
	 * Remove an object from this collection only if object exists.
	 * 
	 * @return false if object does not exist.
	 */
	public boolean remove( KObject object) {
		return(remove( object.getName()));
	}

	/**
	 * Add all objects to this map.
	 */
	public void addAll( KObjectMap map) {
		// Caution: item put B over A will be used
		storage.putAll( map.storage);
	}

	/**
	 * @return the object with the given name, or null if not in collection.
	 */
	public KObject find( String name) {
		if ( name == null) {
			return(null);
		}
		else {
			return((KObject)storage.get( name.toLowerCase()));
		}
	}

	/**
	 * Get the collection of stored objects.
	 */
	public Collection collection() {
		return(storage.values());
	}

	/**
	 * Get first item. You should avoid using this method in the iterator framewor since it leaves to the user the
	 * responsibility of removing the object from the list.
	 */
	public KObject first() {
		// On an empty map firstKey throws NoSuchElementException, unlike KObjectList.first, which
		// returns null.
		return((KObject)storage.get( storage.firstKey()));
	}

	/**
	 * Delete all items in this collection and add all items of given collection.
	 */
	public void copyFrom( KObjectMap map) {
		storage.clear();
		// Only references are copied, so the same objects then sit in both maps.
		storage.putAll( map.storage);
	}

	/**
	 * Gets an iterator to all items in the list. TreeMaps are sorted by keys. Keys are case independant (for sensible
	 * sort ordering) while KObjects are processed case dependant. For instance keys "abcde" and "ABCDE" keys are
	 * equivalent, but corresponding objects may be different.
	 *  
	 */
	public Iterator getIterator() {
		// Values come in lower-cased name order, e.g. "apple", "Banana", "cherry", not String
		// order, which would put "Banana" first.
		return(storage.values().iterator());
	}
	
	/**
	 * Gets a sorted iterator on all items in the map.
	 * @return iterator over the sorted items
	 *  
	 */
	public Iterator getSortedIterator() {
		Iterator i = getIterator();
		boolean bAllClasses = true;
		while (i.hasNext() && bAllClasses)
			bAllClasses = i.next() instanceof KClass;
		if (!bAllClasses) {
			List list = new LinkedList(storage.values());
			Collections.sort( list, Collections.reverseOrder());
			return( list.iterator());
		}
		return(KObjectMap.getSortedClasses( this.getList()).getIterator());
	}
	
	/**
	 * Returns a sorted ObjectList (we know we sort classes) where super classes come before their sub-classes.
	 * @param unsortedClasses = ObjectList containing unsorted classes
	 * @return sorted KObjectList, or null if not all classes could be ordered
	 */
	public static KObjectList getSortedClasses( KObjectList unsortedClasses) {
		KObjectList result = new KObjectList();
		Iterator itrUnsortedClasses = unsortedClasses.getIterator();
		int resultOldSize = -1;
		// Repeat passes as long as each pass adds at least one class
		while (unsortedClasses.size() > 0 && resultOldSize != result.size()) {
			resultOldSize = result.size();
			itrUnsortedClasses = unsortedClasses.getIterator();
			while (itrUnsortedClasses.hasNext()) {
				KClass cls = (KClass) itrUnsortedClasses.next();
				if (!result.contains(cls)) {
					KObjectList superClasses = cls.getSuperClasses();
					Iterator itrSuperClasses = superClasses.getIterator();
					boolean bSuperClassesWritten = true;
					// a class may be added once all its super classes from the original list are in the result
					while (itrSuperClasses.hasNext() && bSuperClassesWritten) {
						KClass superClass = (KClass) itrSuperClasses.next();
						// Superclasses outside the input list do not hold a class back.
						if (unsortedClasses.contains(superClass) && !result.contains(superClass)) {
							bSuperClassesWritten = false;
						}
					}
					if (bSuperClassesWritten) {
						result.add(cls);
					}
				}
			}
		}
		// Leftover classes mean a superclass cycle within the list, and the caller gets null
		// rather than a partial list.
		if (result.size() != unsortedClasses.size()) {
			return null;
		}
		return result;
	}
	
	 /**
	 * Get a list of all stored objects.
	 */
	public KObjectList getList() {
		// Each call returns a new list, so changing it does not change the map.
		return(new KObjectList( storage.values()));
	}

	/**
	 * Clear this list.
	 *  
	 */
	public void clear() {
		storage.clear();
	}

	/**
	 * Maps are display by listing all items and joining names by lines.
	 */
	public String toString() {
		Iterator i = getIterator();
		StringBuffer result = new StringBuffer();
		while( i.hasNext()) {
			result.append( i.next().toString() + "\n");
		}
		return(result.substring( 0));
	}

	/*
	 * Create a list from a map,
	 * @return list of all stored objects
	 */
	public KObjectList createList() {
		KObjectList result = new KObjectList();
		for( Iterator itr = getIterator(); itr.hasNext();) {
			result.add( (KObject) itr.next());
		}
		return(result);
	}

}
