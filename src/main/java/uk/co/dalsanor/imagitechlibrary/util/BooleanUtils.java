package uk.co.dalsanor.imagitechlibrary.util;

public class BooleanUtils
{
	/**
	 * Counts how many Trues exist in a boolean array.
	 * 
	 * @param test_results
	 *            Eg. {@code boolean[] test_results = {true, false, false, true, true};}
	 * @return A count of the number of true values in the array, or ZERO if the array is NULL
	 */
	public static int count(boolean[] test_results){
		int total = 0;
		// A null array counts as zero instead of throwing, e.g. {true, false, true} gives 2.
		if (test_results != null)
		for (boolean comp : test_results) {
			if (comp) total++;
		}
		return total;
	}
}
