package edu.ou.kmi.util;

import javax.swing.JSplitPane;

/**
 * A split pane that gives the left (top) side the given share of any change in size.
 */
public class CustomSplitPane extends JSplitPane {

	public CustomSplitPane(int orientation, double resizeWeight) {
		super(orientation);
		setResizeWeight(resizeWeight);
	}
}
