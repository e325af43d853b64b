package edu.ou.kmi.apollo.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * KObjectList implements an ordered list of object. The user is given no control on ordering items in the list. Each
 * item may be removed from the list by reference, i.e. for find me the item equals to me and remove it. @usage <code>
 * KObjectList list = new KObjectList(); list.add( frame); ...list.remove( frame);</code>
 *  
 */
public class KObjectList extends KObject implements KObjectStorage {
	// Storage holding the objects in insertion order.
	ArrayList storage = null;

	/**
	 * Create an empty KObjectList.
	 *  
	 */
	public KObjectList() {
		storage = new ArrayList();
	}

	/**
	 * Create a KObjectList from a collection.
	 *  
	 */
	public KObjectList(Collection c) {
		storage = new ArrayList( c);
	}

	/**
	 * Return the number of elements in the list.
	 *  
	 */
	public int size() {
		return (storage.size());
	}

	/**
	 * Add an object to this list.
	 * 
	 * @return true if the list has changed.
	 */
	public boolean add( KObject object) {
		return(storage.add( object));
	}

	/**
	 * Get first item. You should avoid using this method in the iterator framewor since it leaves to the user the
	 * responsibility of removing the object from the list.
	 * @return the first item in the list or null if list is empty.
	 *  
	 */
	public KObject first() {
		if ( storage.size() > 0) {
			return((KObject)storage.get(0));
		}
		else {
			return null;
		}
	}

	/**
	 * Find the first object with the given name.
	 * @return the object found or null if no match.
	 */
	public KObject find( String name) {
		Iterator i = this.getIterator();
		while( i.hasNext()) {
			KObject result = (KObject) i.next();
			if( result != null) {
				String resultName = result.getName();
				// Reference equality first lets a null name match an object whose name is null.
				// Otherwise names are compared exactly and case-sensitively, unlike
				// KObjectMap.find. Null entries are skipped.
				if(resultName == name) {
					// Reference identical, return
					return(result);
				} 
				else
					if(resultName != null && name != null){
						if(resultName.equals(name)) {
							// Names identical, return
							return(result);
						}
					}
			}
		}
		return(null);
	}

	/**
	 * Return a KObjectMap of this list. This allows to use map find() function. WARNING: If you use this method then
	 * the iterator must be used carefully as remove method does not remove the item in map. As a consequence one must
	 * add the removal in loop code after using the item.
	 *  
	 */
	public KObjectMap createMap() {
		KObjectMap result = new KObjectMap();
		Iterator i = getIterator();
		while( i.hasNext()) {
			KObject o = (KObject) i.next();
			// Names equal ignoring case collapse to one map entry, and the first one in list order
			// is kept.
			result.add( o);
		}
		return result;
	}

	/**
	 * Remove an object from this list.
	 * 
	 * @return true if the object was found and removed.
	 */
	public boolean remove( KObject object) {
		return(storage.remove( object));
	}

	/**
	 * Remove an object from a collection.
	 * 
	 * @param strObject
	 *            String defining name of the object.
	 * @return true if the object was found and removed.
	 */
	public boolean remove( String strObject) {
		return(remove( find( strObject)));
	}

	/**
	 * Add all objects to this list.
	 * 
	 * @return true if the list has changed.
	 */
	public boolean addAll( KObjectList list) {
		return (storage.addAll( list.storage));
	}

	/**
	 * Add all objects of the given list that are not yet in this list.
	 * 
	 * @return true if at least one item has been added.
	 */
	public boolean mergeByValue( KObjectList list) {
		boolean result = false;
		Iterator i = list.getIterator();
		while( i.hasNext()) {
			KObject o = (KObject) i.next();
			// Duplicates inside the argument are added only once, since each addition is seen by
			// the next contains check.
			if ( ! this.contains( o)) {
				result |= this.add( o);
			}
		}
		return(result);
	}

	/**
	 * Delete all items in this collection and add all items of given collection.
	 */
	public void copyFrom( KObjectList list) {
		storage.clear();
		storage.addAll( list.storage);
	}

	/**
	 * Gets an iterator to all items in the list.
	 *  
	 */
	public Iterator getIterator() {
		return (storage.iterator());
	}

	/**
	 * Clear this list.
	 *  
	 */
	public void clear() {
		storage.clear();
	}
	
	/*
	 * Get the item at the given index, or null if the index is out of range.
	 * @see edu.ou.kmi.apollo.model.KObjectStorage#get(int)
	 */
	public KObject get( int index) {
		Object o = null;
		try
		{
			// Out-of-range indices, negative ones included, return null instead of throwing.
			o = storage.get( index);
		} catch (IndexOutOfBoundsException e)
		{
			return(null);
		}
		return((KObject)o);
	}

	/**
	 * @see edu.ou.kmi.apollo.model.KObjectStorage#contains(KObject)
	 */
	public boolean contains( KObject object) {
		return(storage.contains( object));
	}

	/**
	 * Examine if objects stored in this collection are homogeneous values.
	 * @return true if every item is an instance of the given class or of one of its subclasses
	 */
	public boolean isHomogeneous( KClass type) {
		boolean result = true;

		// An empty list is homogeneous. Every item must be a KAbstractInstance.
		for( Iterator i = getIterator(); i.hasNext();) {
			KAbstractInstance in = (KAbstractInstance)i.next();
			KClass c = in.getInstanceOf();
			if ( c != type && ! c.isSubclass( type)) {
				result = false;
				break;
			}
		}

		return(result);
	}

	/**
	 * Get the underlying collection.
	 */
	public Collection collection() {
		return(storage);
	}

	/**
	 * @return a string with all ObjectList items separated by comas
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();
		if ( this.size() == 0) {
			str.append("");
		}
		else {
			for( Iterator i = getIterator(); i.hasNext(); ) {
				str.append( i.next().toString());
				if ( i.hasNext()) {
					str.append( ", ");
				}
			}
		}
		return(new String( str));
	}

	/**
	 * Compares KObjectList elements with another object. Note that we don't check if both lists are sorted also.
	 * 
	 * @param obj
	 *            List of objects to check
	 * @return true of object is a KObjectList with same identical size and items.
	 *  
	 */
	public boolean equals( Object obj) {
		if (obj instanceof KObjectList){
			return equals(this, (KObjectList)obj);
		} else
			return false;
	}

	/**
	 * Compares the values of two KObjectList elements. Note that we don't check if both lists are sorted also.
	 * 
	 * @param list1
	 *            KObjectList compare
	 * @param list2
	 *            KObjectList value compare
	 * @return true if two lists holds an identical values.
	 *  
	 */
	public static boolean equals( KObjectList list1, KObjectList list2)
	{
		boolean sameValues = true;
		
		// Identical references, including both null, are equal; exactly one null is not.
		if(list1 != list2) {
			if( (list1 != null) && (list2 != null))	{
				if(list1.size() == list2.size()) {
					Iterator i = list1.getIterator();
					Iterator j = list2.getIterator();
					// Order matters: items are compared position by position, so the same items in
					// another order make the lists unequal.
					while(i.hasNext()) {
						// Every item must be a KAbstractInstance, or the cast throws
						// ClassCastException.
						KAbstractInstance absin1 = (KAbstractInstance)i.next();
						KAbstractInstance absin2 = (KAbstractInstance)j.next();
						if(absin1.getInstanceOf() != absin2.getInstanceOf()) {
							//different classes
							sameValues = false;
							break;
						} else {
							// classes are the same, now check names
							if( ! absin1.equals(absin2)) {
								// Classes are the same, but names are are not.
								sameValues = false;
								break;
							}
						}
					}
				} else {
					// list has changed
					sameValues = false;
				}
			} else {
				sameValues = false;
			}
		}
		
		return(sameValues);
	}

}
