/*
 * Integer error codes shared by the ontology parsers, grouped by tens: 10 to 15 for missing
 * syntax, 20 to 29 for undefined, redefined or cyclic objects, 30 to 35 for an unexpected kind of
 * token, 40 and 41 for inconsistent values, 50 and 51 for parser failures.
 */
package edu.ou.kmi.apollo.core;

/**
 * Error codes of the ontology parsers; IOPlugin.errorString gives their messages.
 */
public interface ParserErrors
{
    /**
     * The codes are all distinct, and a new code should not reuse one of them.
     */
    int OBJECT_NAME_MISSING = 10;
    int OPENING_BRACE_MISSING = 11;
    int CLOSING_BRACE_MISSING = 12;
    int SLOT_TYPE_MISSING = 13;
    int INSTANCE_TYPE_MISSING = 14;
    int SEMICOLON_MISSING = 15;
    int ONTOLOGY_NOT_DEFINED = 20;
    int CLASS_NOT_DEFINED = 21;
    int SLOT_NOT_DEFINED = 22;
    int UNKNOWN_OBJECT = 23;
    int REDEFINITION = 24;
    int SLOT_TYPE_REDEFINITION = 25;
    int CYCLIC_DEFINITION = 26;
    int CANNOT_ADD_SUPERCLASS = 27;
    int CANNOT_ADD_SUPERONTOLOGY = 28;
    int ONTOLOGY_REDEFINITION = 29;
    int STRING_EXPECTED = 30;
    int NUMBER_EXPECTED = 31;
    int BOOLEAN_EXPECTED = 32;
    int LIST_EXPECTED = 33;
    int INHERITANCE_EXPECTED = 34;
    int COMMA_OR_BRACE_EXPECTED = 35;
    int VALUE_NOT_HOMOGENEOUS = 40;
    int DIFFERENT_CARDINALITY = 41;
    int PARSER_ERROR = 50;
    int FATAL_PARSER_ERROR = 51;
}
