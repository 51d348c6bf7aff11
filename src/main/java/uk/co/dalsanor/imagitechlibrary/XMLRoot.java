package uk.co.dalsanor.imagitechlibrary;

/**
 * Top level class for objects parsed from XML
 */
@Deprecated
public class XMLRoot {}
