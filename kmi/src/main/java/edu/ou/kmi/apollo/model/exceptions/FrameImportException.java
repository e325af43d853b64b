/*
 * Defines the model exception raised when importing a frame fails, carrying an integer reason code
 * alongside the message. During class initialization each reason constant takes the next value
 * from a static counter. The counter's final value then sizes a table of readable descriptions
 * indexed by those codes.
 */
package edu.ou.kmi.apollo.model.exceptions;

public class FrameImportException extends ModelException {

	/**
	 * Declared before the constants, so it is already 0 when their initializers call getUniqueID.
	 */
	private static int uniqueCounter = 0;
	
	public static final int REASON_UNSPECIFIED = getUniqueID();
	public static final int REASON_NOT_YET_IMPLEMENTED = getUniqueID();
	public static final int REASON_FRAME_NAME_ALREADY_USED = getUniqueID();
	
	public static final int REASON_ONTOLOGY_DOES_NOT_EXIST = getUniqueID();
	public static final int REASON_SUPERCLASS_DOES_NOT_EXIST = getUniqueID();
	
	public static final int REASON_PARENTCLASS_DOES_NOT_EXIST = getUniqueID();
	public static final int REASON_VALUE_OF_FACET_DOES_NOT_EXIST = getUniqueID();

	/**
	 * Must come after every reason constant: after the seven calls above the counter is 7, giving
	 * indices 0 to 6 in declaration order, e.g. REASON_FRAME_NAME_ALREADY_USED is 2.
	 */
	private static final String[] REASON_DESCRIPTION = new String[uniqueCounter];
	static {
		REASON_DESCRIPTION[REASON_UNSPECIFIED] = "Import failed due to an unspecified reason.";
		REASON_DESCRIPTION[REASON_NOT_YET_IMPLEMENTED] = "Import of this frame is not yet implemented.";
		REASON_DESCRIPTION[REASON_ONTOLOGY_DOES_NOT_EXIST] = "Parent ontology of imported frame does not exist in the repository.";
		REASON_DESCRIPTION[REASON_SUPERCLASS_DOES_NOT_EXIST] = "Supperclass of imported class does not exist in ontology.";
		REASON_DESCRIPTION[REASON_PARENTCLASS_DOES_NOT_EXIST] = "Parent class of imported instance does not exist.";
		REASON_DESCRIPTION[REASON_VALUE_OF_FACET_DOES_NOT_EXIST] = "Value defined in a facet does not exist in the ontology.";
		REASON_DESCRIPTION[REASON_FRAME_NAME_ALREADY_USED] = "Name of the imported frame is already used by a diferent frame.";
	}
	
	private static int getUniqueID() {
		return uniqueCounter++;
	}
	
	private int reason = REASON_UNSPECIFIED;
	public FrameImportException(int reason, String msg) {
		super(msg);
		this.reason = reason;
	}
	
	public String getReasonText() {
		// The constructor stores any int, so a reason outside 0 to 6 makes this throw
		// ArrayIndexOutOfBoundsException.
		return REASON_DESCRIPTION[reason];
	}
	
	public static String getReasonText(int idReason) {
		return REASON_DESCRIPTION[idReason];
	}
}
