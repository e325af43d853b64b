/*
 * Callbacks through which views receive ApolloEvents; the six methods line up with the six type
 * codes that ApolloEvent lists.
 */
package edu.ou.kmi.apollo.editor;

import java.util.EventListener;

/**
 * Receives the ApolloEvents of the views.
 */
public interface ApolloEventListener extends EventListener {

	void frameFocused(ApolloEvent event);

	void slotSelected(ApolloEvent event);

	void ontologyLoaded(ApolloEvent event);

	void ontologyFocused(ApolloEvent event);

	void ontologySaved(ApolloEvent event);

	void ontologyCreated(ApolloEvent event);
}
