package uk.co.dalsanor.imagitechlibrary;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class GeneralUtils {

	public static final char STRING_DELIMETER = ',';
	/**
	 * Converts a comma-separated string into a list
	 */
	public static List<String> convertStringToList(String aString) {

		List<String> destListToReturn = null;

		// A null string gives null, not an empty list. Parts are not trimmed, so "a, b" gives "a"
		// and " b".
		if (aString != null) {
			TextUtils.StringSplitter splitter =
					new TextUtils.SimpleStringSplitter(STRING_DELIMETER);
			splitter.setString(aString);
			destListToReturn = new ArrayList<>();
			for(String next : splitter) {
				destListToReturn.add(next);
			}
		}

		return destListToReturn;
	}

	/**
	 * Compares two Bundles and verifies whether the bundles are equal or not.
	 *
	 * @param bundle1
	 *            First bundle to be compared
	 * @param bundle2
	 *            Second bundle to be compared
	 * @return Boolean result of the comparison. TRUE if they are equal,
	 *         otherwise FALSE.
	 */
	public static boolean equalBundles(Bundle bundle1, Bundle bundle2) {
		// Bundles are not equal if their sizes are different.
		if (bundle1.size() != bundle2.size()) {
			return false;
		}

		// Check each element
		for (String key : bundle1.keySet()) {
			Object value1 = bundle1.get(key);
			Object value2 = bundle2.get(key);
			if (value1 instanceof Bundle && value2 instanceof Bundle) {
				if (!equalBundles((Bundle) value1, (Bundle) value2)) {
					return false;
				}
			} else if (value1 == null) {
				// A null value matches only when the other bundle holds the same key with null, so
				// a key that is missing does not count as null.
				if(! (value2 == null && bundle2.containsKey(key)) ) {
					return false;
				}
			} else if (value1 instanceof Object[] && value2 instanceof Object[]) {
				// Object arrays are compared by content. Primitive arrays such as int[] are not
				// Object[], so they reach deepEquals below, which compares them by content too.
				if (!Arrays.deepEquals((Object[]) value1, (Object[]) value2)) {
					return false;
				}
			} else if (!Objects.deepEquals(value1, value2)) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Converts a given {@link List} of {@link T}s into a comma separated {@link String}. Every
	 * element of {@link T} should override toString if they are to be fully represented
	 * in the returned {@link String}. If a list is given which doesnt override {@link Object#toString()},
	 * then this method will still work (but without totally representing the list).
	 *
	 * @param list The list to convert
	 * @param <T> The type which the list contains.
	 * @return The comma-separated string. An empty {@link String} is returned if the list is null
	 */
	public static <T> String convertListToString(List<T> list) {

		StringBuilder returnBuilder = new StringBuilder();

		if (list == null) {
			return "";
		} else {
			for(int i = 0; i<list.size(); i++) {
				// A null element throws. Commas inside an element are not escaped, so ["a,b"] and
				// ["a","b"] both give "a,b".
				returnBuilder.append(list.get(i).toString());
				if(i < list.size()-1) {
					returnBuilder.append(",");
				}
			}
		}


		return returnBuilder.toString();

	}
}
