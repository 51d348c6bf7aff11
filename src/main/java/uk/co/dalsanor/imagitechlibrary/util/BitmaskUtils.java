package uk.co.dalsanor.imagitechlibrary.util;

/**
 * Bitmask Utilities
 * 
 */
public abstract class BitmaskUtils {

	/**
	 * Checks whether a bitmask has the specified flag (exactly)
	 * 
	 * @param values
	 *            A bitmask, such as 101100
	 * @param bit
	 *            A bitmask flag, such as 100000
	 * @return true IF THE VALUES BITMASK HAS THE BIT SET.
	 * 
	 * @see {@link #hasPartialCode(int, int)}
	 */
	public static boolean hasCode(int values, int bit){
		// Every bit of the flag must be set, e.g. 101100 & 100100 = 100100 gives true.
		return (values & bit) == bit && bit != 0;
	}

	/**
	 * Checks whether a bitmask has ONE OR MORE of the bits present in the partial code.
	 * 
	 * @param code
	 *            A bitmask, such as 101100
	 * @param partialCode
	 *            A bitmask flag, such as 100000
	 * @return true IF THE code BITMASK HAS ANY OF THE partialCode BITS present
	 * 
	 * @see {@link #hasCode(int, int)}
	 */
	public static boolean hasPartialCode(int code, int partialCode){
		// One shared bit is enough, e.g. 101100 & 000110 = 000100 gives true.
		return (code & partialCode) > 0;
	}
}
