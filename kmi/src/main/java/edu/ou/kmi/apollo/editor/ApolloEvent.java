package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFrame;

import java.util.EventObject;

/**
 * An event among the views. Types: 0 frame focused, 1 slot selected, 10 current ontology loaded,
 * 11 ontology focused, 12 ontology saved, 13 ontology created.
 */
public class ApolloEvent extends EventObject {

	private KFrame frame;
	private int type;

	public ApolloEvent(Object source, KFrame frame, int type) {
		super(source);
		this.frame = frame;
		this.type = type;
	}

	/** @return the frame, slot or ontology the event is about, or null */
	public KFrame getFrame() {
		return frame;
	}

	public int getType() {
		return type;
	}
}
