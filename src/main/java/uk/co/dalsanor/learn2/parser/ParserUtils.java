package uk.co.dalsanor.learn2.parser;

/**
 * Utility methods used for the parsing process.
 */
public class ParserUtils {

    public static final int INVALID_XML = 0;

    /**
     * Zero and negative IDs are invalid. Any positive resource ID passes.
     */
    public static boolean isValidResource(int resource) {
        return resource > INVALID_XML;
    }
}
