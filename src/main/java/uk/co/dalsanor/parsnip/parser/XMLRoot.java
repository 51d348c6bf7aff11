package uk.co.dalsanor.parsnip.parser;

/**
 * Root level class for XML Page parser.
 */
public class XMLRoot {

}
