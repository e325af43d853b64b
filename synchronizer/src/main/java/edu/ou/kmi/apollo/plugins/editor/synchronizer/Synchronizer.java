/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package edu.ou.kmi.apollo.plugins.editor.synchronizer;

public class Synchronizer {
}
