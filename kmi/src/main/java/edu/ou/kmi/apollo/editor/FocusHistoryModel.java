package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.core.OntologyMapping;
import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.OntologyEvent;
import edu.ou.kmi.apollo.model.OntologyEventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Keeps the frames focused in this view in order, with index as the current position, and listens
 * to the ontology of every frame added so that deleted frames can be dropped.
 */
class FocusHistoryModel implements OntologyEventListener {
	private final int maxSize = 100;
	private ArrayList history;

	private int index = 0;

	private HashSet ontologiesListeningTo; 
	private FocusHistoryView focusHistoryView;
	
	
	
	public void frameDeleted(KOntology ont) {
		Iterator iter = history.iterator();
		int indexOfIter = -1;
		
		while (iter.hasNext()) {
			KFrame frame = (KFrame) iter.next();
			indexOfIter ++;
			// A frame of this ontology counts as deleted once neither its classes nor its
			// instances contain it.
			if ((frame.getOntology() == ont && !ont.getClasses().collection().contains(frame) && !ont.getInstances().collection().contains(frame)) ||
					(frame == null)) {
				// Removing an entry at or before the current position moves index down one, so it
				// stays on the same frame, or on the one before it if the current frame is the one
				// removed; at the first entry it stays, on the frame after the one removed.
				if(indexOfIter >=0 && indexOfIter <= index && index > 0){
					index--;
				}
				iter.remove();
				// Keeps the counter equal to the list position of the next element after a
				// removal.
				indexOfIter--;
			}
		}
		// Removing entries can leave the same frame twice in a row; those repeats are collapsed.
		removeIdenticalNeighbourFrames();
		focusHistoryView.refreshHistory();
	}
	
	public void ontologyDeleted(KOntology ont) {
		Iterator iter = history.iterator();
		int indexOfIter = -1;
		while (iter.hasNext()) {
			KFrame frame = (KFrame) iter.next();	
			indexOfIter ++;
			if (frame.getOntology() != ont && frame != null) 	
				continue;
			if(indexOfIter >=0 && indexOfIter <= index && index > 0){
				index--;
			}
			iter.remove();
			indexOfIter--;
		}
		removeIdenticalNeighbourFrames();
		focusHistoryView.refreshHistory();
	}
	
	public void ontologyEdited(OntologyEvent e) {
		/* we only tend to be interested in top level events for history */
		
		if (e.getType() == 1) {
			frameDeleted(e.getOntology());
			
		} else if (e.getType() == 7) {
			ontologyDeleted(e.getOntology());
		}
	}
	public void removeIdenticalNeighbourFrames(){
		Iterator iter = history.iterator();
		int indexOfIter = 0;
		KFrame previousFrame = null;
		if (iter.hasNext()) {
			KFrame frame = (KFrame) iter.next();	
			while (iter.hasNext()) {
				if (frame != null)
					previousFrame = frame;
				frame = (KFrame) iter.next();
				indexOfIter ++;
				// Matches by identity against the last non-null frame kept, so a run of three or
				// more collapses to one entry.
				if (frame == previousFrame) {
					if(indexOfIter >=0 && indexOfIter <= index){
						index--;
					}
					iter.remove();
					frame = null;
					indexOfIter--;
				}
			}
		}
	}
	
	/**
	 * Matches by identity against the active repository's mappings; null gives false.
	 */
	private boolean isFrameFromMyRepository(KOntology ontologyOfFrame){
		if(ontologyOfFrame != null){
			Iterator iter = Apollo.getActiveRepository().getOntologyMappings().values().iterator();
			while(iter.hasNext()) {
				OntologyMapping ontMapping = (OntologyMapping) iter.next();
				KOntology ont  = ontMapping.ontology;
				if (ont == ontologyOfFrame){
					return true;
				}
			} 
		}
		return false;
	}
	
	/**
	 * Add the frame to the end of the current series of history.  Ie trim
	 * does not trim anything past the current point (just add it to the end!) 
	 * @param frame the frame to add
	 */
	public void add(KFrame frame) {
		if(frame != null){
			KOntology ontologyOfFrame = frame.getOntology();
			if(isFrameFromMyRepository(ontologyOfFrame)){
				// Focusing the frame already at the end adds nothing.
				if(history.size()>0 && frame == history.get(history.size()-1)){
					return;
				}
				// Registers at most one listener per ontology; reset removes them all.
				if (!ontologiesListeningTo.contains(ontologyOfFrame)) {
					ontologyOfFrame.addOntologyEventListener(this);
					ontologiesListeningTo.add(ontologyOfFrame);
				}
				
				history.add(frame);
				// Capped at 100 entries; the oldest entry is dropped first.
				if (history.size() > maxSize){
					history.remove(0);
				}
				// Adding always makes the new end current, and later entries are kept.
				index = history.size()-1;
			}
		}
	}
	
	/**
	 * Clear the history list
	 *
	 */
	public void reset() {
		Iterator iter = ontologiesListeningTo.iterator();
		while (iter.hasNext()) {
			KOntology ont = (KOntology) iter.next();
			ont.removeOntologyEventListener(this);
		}
		ontologiesListeningTo.clear();
		history.clear();
		index = 0;
	}

	public boolean isHistoryEmpty(){
		return (history.size() == 0);
	}
	public int getHistorySize(){
		return history.size();
	}
	public KFrame getNext() {
		if (isHistoryEmpty()) {
			return null;
		}
		
		// At either end the position stays put and the current frame is returned again.
		if (isForwardsPossible()){
			index++;
		}
		return (KFrame) history.get(index);
	}
	
	public KFrame getPrevious() {
		if (isHistoryEmpty()) {
			return null;
		}
		
		if (isBackPossible()){
			index--;
		}
		return (KFrame) history.get(index);
	}
	
	public boolean isBackPossible() {
		return index > 0;
	}
 
	public boolean isForwardsPossible() {
		return index < (history.size()-1);
	}
	
	public String getPositionText(){
		// One-based, e.g. index 0 of 3 entries gives "1 / 3"; empty gives "0 / 0".
		return ("" + (isHistoryEmpty() ? 0 : index+1) + " / " + history.size());
	}

	public FocusHistoryModel(FocusHistoryView focusHistoryView) {
		history = new ArrayList();
		ontologiesListeningTo = new HashSet();
		index = 0;
		this.focusHistoryView = focusHistoryView;
	}

}
