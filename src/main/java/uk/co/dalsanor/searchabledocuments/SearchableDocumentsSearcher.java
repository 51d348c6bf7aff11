/*
 * Searches a book index, loaded from an app asset, for entries that match a query. The constructor
 * builds the XML parser for the asset path. Each findResultsForQuery call runs the parser again,
 * keeps entries whose description or text matches case-insensitively at a word boundary, and sorts
 * the matches by description.
 */
package uk.co.dalsanor.searchabledocuments;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import timber.log.Timber;

import uk.co.dalsanor.parsnip.parser.XMLParser;

public class SearchableDocumentsSearcher {
	public final XMLParser<BookIndex> indexParser;


	/**
	 * Create a new searcher over the book index at the given asset path.
	 */
	public SearchableDocumentsSearcher(Context applicationContext, String bookIndexAssetPath) {
		indexParser = new BookIndexXMLParser(bookIndexAssetPath, applicationContext);
	}

	public ArrayList<BookIndexEntry> findResultsForQuery(String query) {
		final ArrayList<BookIndexEntry> results = new ArrayList<BookIndexEntry>();
		// An empty or null query yields an empty list, while any failure below yields null, so
		// callers must handle both.
		if(TextUtils.isEmpty(query)) {
			return new ArrayList<>();
		}

		try {
			// Parse XML
			indexParser.process();
			BookIndex book = indexParser.getDataSet();

			// Filter based on search text
			List<BookIndexEntry> index = book.mEntryList;

			// Match the query at a word boundary in the description or text
			String queryPattern = ".*\\b" + Pattern.quote(query) + ".*";
			int regexFlags = Pattern.CASE_INSENSITIVE |
					Pattern.DOTALL;

			// matches() must cover the whole string, so the surrounding .* allow any text around a
			// match that starts at a word boundary, and DOTALL lets them cross line breaks. For
			// example, "art" matches "Modern art" but not "Start".
			Pattern queryRegex = Pattern.compile(queryPattern, regexFlags);

			for(BookIndexEntry entry : index) {
				if(
						(!TextUtils.isEmpty(entry.description) && queryRegex.matcher(entry.description).matches()) ||
						(!TextUtils.isEmpty(entry.text) && queryRegex.matcher(entry.text).matches())
						) {
					results.add(entry);
				}
			}

			// Sort alphanumerically by description
			AlphanumericComparator comparator = new AlphanumericComparator(Locale.US);
			// Orders the matches by description, using the comparator built for Locale.US.
			Collections.sort(results, new Comparator<BookIndexEntry>() {
				@Override
				public int compare(BookIndexEntry one, BookIndexEntry two) {
					return comparator.compare(one.description, two.description);
				}
			});

			return results;
		} catch (Exception e) {
			Timber.e(e, "Failed to parse");
			return null;
		}
	}

}
