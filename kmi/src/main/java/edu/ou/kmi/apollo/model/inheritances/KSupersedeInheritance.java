/*
 * Resolves facet values by a "supersede" rule, where a facet's own non-empty defined value wins
 * over anything from its parents. Parents come from the frame that owns the facet's slot: the
 * class of an instance, or the direct superclasses of a class. The two search methods differ in
 * when they stop. getResultFacetValue(facet) stops at the first parent that has the slot, even if
 * that parent's facet is empty. getInheritedFacetValue ignores the facet's own value and keeps
 * scanning until some parent gives a non-empty value. The two-argument overload lets a caller
 * supply an inherited value it has already computed.
 */
package edu.ou.kmi.apollo.model.inheritances;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KFacet;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KInheritance;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KObjectMap;
import edu.ou.kmi.apollo.model.KSlot;

import java.util.Iterator;

public class KSupersedeInheritance extends KObject
        implements KInheritance {

    public static final String NAME = "Supersede";

    public KSupersedeInheritance() {
        setName(NAME);
    }

    /**
     * Parents are tried in the map's iteration order. Example: class C has superclasses A and B,
     * both with slot s; A's facet is empty and B's holds values. This method returns an empty
     * list, while getInheritedFacetValue returns B's values.
     */
    public KObjectList getResultFacetValue(KFacet facet) {
        KObjectList resultValue = null;

        KObjectList definedValue = facet.getDefinedValue();
        if (definedValue != null && definedValue.size() > 0) {
            resultValue = definedValue;
        } else {
            // If the owner is an instance, its single class is wrapped in a one-entry map; if it
            // is a class, its direct superclasses are used; any other frame type leaves
            // parentClasses null and the result is an empty list.
            KSlot slot = facet.getParentSlot();
            KFrame memberOf = slot.getMemberOf();
            KObjectMap parentClasses = null;
            if (memberOf instanceof KInstance) {
                KInstance memberOfInst = (KInstance) memberOf;
                KClass parentClass = memberOfInst.getInstanceOf();
                parentClasses = new KObjectMap();
                parentClasses.add(parentClass);
            } else if (memberOf instanceof KClass) {
                KClass memberOfClas = (KClass) memberOf;
                parentClasses = memberOfClas.getDirectSuperClasses();
            }
            if (parentClasses != null) {
                Iterator itrParentClasses = parentClasses.getIterator();
                while (itrParentClasses.hasNext()) {
                    KClass parentClass = (KClass) (itrParentClasses.next());
                    KSlot parentSlot = parentClass.findSlot(slot.getName());
                    if (parentSlot != null) {
                        KFacet parentFacet = parentSlot.getFacet(facet.getName());
                        KObjectList parentFacetValue = null;
                        if (parentFacet != null) {
                            parentFacetValue = parentFacet.getDefinedValue();
                        }
                        if (parentFacetValue != null && parentFacetValue.size() > 0) {
                            resultValue = parentFacetValue;
                        }
                        // only the first parent class that has the slot is consulted
                        break;
                    }
                }
            }
        }
        // Both search methods never return null; an empty list means no value was found.
        if (resultValue == null) {
            resultValue = new KObjectList();
        }
        return resultValue;
    }

    /**
     * The facet's own defined value is not checked here, so callers get only what parents define.
     */
    public KObjectList getInheritedFacetValue(KFacet facet) {
        KObjectList resultValue = null;

        KSlot slot = facet.getParentSlot();
        KFrame memberOf = slot.getMemberOf();
        KObjectMap parentClasses = null;
        if (memberOf instanceof KInstance) {
            KInstance memberOfInst = (KInstance) memberOf;
            KClass parentClass = memberOfInst.getInstanceOf();
            parentClasses = new KObjectMap();
            parentClasses.add(parentClass);
        } else if (memberOf instanceof KClass) {
            KClass memberOfClas = (KClass) memberOf;
            parentClasses = memberOfClas.getDirectSuperClasses();
        }
        if (parentClasses != null) {
            Iterator itrParentClasses = parentClasses.getIterator();
            while (itrParentClasses.hasNext()) {
                KClass parentClass = (KClass) (itrParentClasses.next());
                KSlot parentSlot = parentClass.findSlot(slot.getName());
                if (parentSlot != null) {
                    KFacet parentFacet = parentSlot.getFacet(facet.getName());
                    KObjectList parentFacetValue = null;
                    if (parentFacet != null) {
                        parentFacetValue = parentFacet.getDefinedValue();
                    }
                    if (parentFacetValue != null && parentFacetValue.size() > 0) {
                        resultValue = parentFacetValue;
                        // The loop stops only on a non-empty value, so parents with the slot but
                        // an empty facet are skipped rather than ending the search.
                        break;
                    }
                }
            }
        }
        if (resultValue == null) {
            resultValue = new KObjectList();
        }
        return resultValue;
    }

    /**
     * Unlike the other methods, this one passes inheritedValue through as given, so a null
     * argument yields null when the facet has no own value.
     */
    public KObjectList getResultFacetValue(KFacet facet,
                                           KObjectList inheritedValue) {
        KObjectList resultValue = null;

        KObjectList definedValue = facet.getDefinedValue();
        if (definedValue != null && definedValue.size() > 0) {
            resultValue = definedValue;
        } else {
            resultValue = inheritedValue;
        }
        return resultValue;
    }
}
