package edu.ou.kmi.apollo.editor;

import edu.ou.kmi.apollo.model.KFrame;
import edu.ou.kmi.util.Messages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

 /**
  * Back and forwards buttons with a position label, driven by a FocusHistoryModel.
  */
 public class FocusHistoryView extends JPanel {
	private FocusHistoryModel historyModel;
	private JButton backButton, forwardsButton;
	private JLabel historyPosition;
	/**
	 * The ontology view whose frames this history holds.
	 */
	private OntologyView ontologyView;
	
	
	public FocusHistoryView(OntologyView ontoView) {
		super(new BorderLayout());

		ontologyView = ontoView;
		historyModel = new FocusHistoryModel(this);

		// Button text stays empty until updateHistoryPane runs.
		backButton = new JButton();
		backButton.addActionListener(	new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					applyHistory(historyModel.getPrevious());
				}
			});

		forwardsButton = new JButton();
		forwardsButton.addActionListener(	new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					applyHistory(historyModel.getNext());
				}
			});

		historyPosition = new JLabel();
		historyPosition.setHorizontalAlignment(SwingConstants.CENTER);
		this.add(backButton, BorderLayout.WEST);
		this.add(forwardsButton, BorderLayout.EAST);
		this.add(historyPosition, BorderLayout.CENTER);
	}


	private void applyHistory(KFrame frame) {
		refreshHistory();
		if (frame != null) {
			// Goes through the no-history setter so that moving back or forwards does not append
			// to the history. Null, from an empty history, leaves focus unchanged.
			ontologyView.setFocusedFrameNoHistory(frame);
		}
	}
	
	/**
	 * Updates the back/forwards button states 
	 *
	 */
	public void refreshHistory() {
		backButton.setEnabled(historyModel.isBackPossible());
		forwardsButton.setEnabled(historyModel.isForwardsPossible());
		historyPosition.setText(historyModel.getPositionText());
		historyPosition.setEnabled(historyModel.getHistorySize() > 0);
	}


	
	/**
	 * Add the frame to the end of the current series of history.  Ie trim
	 * does not trim anything past the current point (just add it to the end!) 
	 * @param frame the frame to add
	 *
	 */
	public void addToHistory(KFrame frame) {
		historyModel.add(frame);		
		refreshHistory();
	}
	
	public void updateHistoryPane() {
		backButton.setText(Messages.getString("OntologyView.Back_button")); //$NON-NLS-1$
		forwardsButton.setText(Messages.getString("OntologyView.Forwards_button")); //$NON-NLS-1$
	}
	
	/**
	 * Clear the history list
	 *
	 */
	protected void clearHistory() {
		// Also unregisters the model from every ontology it listened to.
		historyModel.reset();
		refreshHistory();
	}


}
