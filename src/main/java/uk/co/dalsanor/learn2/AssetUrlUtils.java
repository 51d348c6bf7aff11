package uk.co.dalsanor.learn2;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import timber.log.Timber;

public class AssetUrlUtils {

	public static String linksStringToAssetString(Context context, String linkLocation, int basePatternRes){
		return linksStringToAssetString(linkLocation, context.getString(basePatternRes));
	}

	/**
	 * Changes a comma separated string of links to the asset string
	 * 
	 * @param linkLocation comma separated links
	 * @param basePattern the base url pattern for every entry
	 * @return the comma separated asset links, or null if {@code linkLocation} is empty
	 */
	public static String linksStringToAssetString(String linkLocation, String... basePattern){
		// Both null and "" give null; whitespace is not treated as empty.
		if ( isEmpty(linkLocation)) {
			return null;
		}

		// Link i uses basePattern[i], and a single pattern serves every link.
		String[] bookLinkArray = stringToArray(linkLocation); 
		if (basePattern.length == 1) {
			basePattern = Collections.nCopies(bookLinkArray.length, basePattern[0]).toArray(new String[0]);
		}

		return linksArrayToAssetString(bookLinkArray, basePattern);
	}

	private static boolean isEmpty(String string) {
		return (string == null || string.length() == 0);
	}

	/**
	 * Changes an array of links such as "\\assets\\bookHeaders\\header_2304.png" to the asset string
	 * 
	 * @param bookLinkArray
	 * @param urlBasePatternsRes an array the same size as {@code bookLinkArray} containing the base url pattern for every entry.
	 * @return the comma separated asset links
	 */
	public static String linksArrayToAssetString(Context context, String[] bookLinkArray, int... urlBasePatternsRes) {

		// Both checks run before any resource lookup, so a mismatch fails without reading strings.
		if (urlBasePatternsRes.length == 0) {
			Timber.e("urlBasePatternsRes array is empty");
			Timber.e("urlBasePatternsRes: " + Arrays.toString(urlBasePatternsRes));
			Timber.e("bookLinkArray: " + Arrays.toString(bookLinkArray));
			throw new ArrayIndexOutOfBoundsException ("urlBasePatternsRes array is empty");
		}

		if (urlBasePatternsRes.length != bookLinkArray.length) {
			Timber.e("urlBasePatternsRes array isn't same size as links string");
			Timber.e("urlBasePatternsRes: " + Arrays.toString(urlBasePatternsRes));
			Timber.e("bookLinkArray: " + Arrays.toString(bookLinkArray));
			throw new ArrayIndexOutOfBoundsException ("urlBasePatternsRes array isn't same size as links string");	
		}

		String[] basePatternsArray = new String[urlBasePatternsRes.length];
		for (int i = 0; i < urlBasePatternsRes.length; i++) {
			basePatternsArray[i] = context.getString(urlBasePatternsRes[i]);
		}

		return linksArrayToAssetString(bookLinkArray, basePatternsArray);
	}

	/**
	 * Changes an array of links such as "\\assets\\bookHeaders\\header_2304.png" to the asset string
	 * 
	 * @param bookLinkArray
	 * @param urlBasePatterns an array the same size as {@code bookLinkArray} containing the base url pattern for every entry.
	 * @return the comma separated asset links, or null if {@code bookLinkArray} is empty
	 */
	public static String linksArrayToAssetString(String[] bookLinkArray, String... urlBasePatterns) {
		String showLink = null;
		int linkNo = bookLinkArray.length;
		if (linkNo > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < linkNo; i++) {
				// Quotes are removed first. The regex "\\\\" matches a single backslash, so with
				// base B, "\\assets\\x\\h.png" becomes "Bh.png". A link with no backslash is kept
				// whole.
				String dirtyLink = bookLinkArray[i].replaceAll("\"", "");

				// keep only the part after the last backslash
				String[] splitLink = dirtyLink.split("\\\\");
				String linkend = splitLink[splitLink.length-1];
				String link = urlBasePatterns[i] + linkend;
				Timber.d("reading link: %s, assets full link: %s", builder, link);
				builder.append(link);
				// Separators go between entries only, never after the last one.
				if (i != linkNo-1) {
					builder.append(",");
				}
			}
			showLink = builder.toString();
		}
		return showLink;
	}

	public static String[] stringToArray(String stringListOfBooks) {
		// String.split drops trailing empty entries, e.g. "a,b," gives two. A null input throws.
		return stringListOfBooks.split(",");
	}
}
