/*
 * Gives each facet kind a distinct single-bit int flag, so a set of kinds fits in one int, and
 * predefines masks that group kinds. A facet's type flag can be tested against a mask with a
 * bitwise AND, where a nonzero result means the kind is in the group.
 */
package edu.ou.kmi.apollo.model.facets;

/**
 * Map of facet types
 */
public class FacetTypeMap 
{
	/**
	 * Each flag below is the next power of two. A new kind must take an unused bit, such as
	 * 0x80000, or the masks would confuse it with an existing kind.
	 */
	public static final int TFacetAlias = 0x01;				// :ALIAS
	public static final int TFacetValueType = 0x02;			// :VALUE-TYPE
	public static final int TFacetValueClass = 0x04;		// :VALUE-CLASS	
	public static final int TFacetValue = 0x08;				// :VALUE
	public static final int TFacetMinCardinality = 0x10;	// :MIN-CARDINALITY
	public static final int TFacetMaxCardinality = 0x20;	// :MAX-CARDINALITY
	public static final int TFacetCardinality = 0x40;		// :CARDINALITY
	public static final int TFacetDefaultValue = 0x80;		// :DEFAULT-VALUE
	public static final int TFacetDocumentation = 0x100;	// :DOCUMENTATION
	public static final int TFacetInheritance = 0x200;		// :INHERITANCE
	public static final int TFacetIsInherited = 0x400;		// :IS-INHERITED
	public static final int TFacetIsOwn = 0x800;			// :IS-OWN
	public static final int TFacetIsDefined = 0x1000;		// :IS-DEFINED
	public static final int TFacetIsReadOnly = 0x2000;		// :IS-READ-ONLY
	public static final int TFacetIsRedefined = 0x4000;		// :IS-REDEFINED
	public static final int TFacetIsShared = 0x8000;		// :IS-SHARED
	public static final int TFacetMemberOf = 0x10000;		// :MEMBER-OF
	public static final int TFacetStatus = 0x20000;			// :STATUS
	public static final int TFacetConflict = 0x40000;		// :CONFLICT
	
	/**
	 * Combines eight flags: 0x01|0x02|0x04|0x08|0x10|0x20|0x40|0x100 gives 0x17F.
	 */
	public static final int Mask_Alias_Card_Docs_MaxCard_MinCard_Value_ValueClass_ValueType = 
		(TFacetAlias | TFacetCardinality | TFacetDocumentation | TFacetMaxCardinality | TFacetMinCardinality | 
				TFacetValue | TFacetValueClass | TFacetValueType);
	
	public static final int Mask_Value_DefaultValue =  (TFacetDefaultValue | TFacetValue);
	
	public static final int Mask_ValueType_ValueClass = (TFacetValueType | TFacetValueClass);
	
	/**
	 * Equals 0x10088, which differs from Mask_Value_DefaultValue (0x88) only in the :MEMBER-OF
	 * bit.
	 */
	public static final int Mask_MemberOf_Value_DefaultValue =  (TFacetMemberOf | TFacetValue | TFacetDefaultValue);
}
