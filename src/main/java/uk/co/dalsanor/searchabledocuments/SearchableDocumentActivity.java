/*
 * Hosts a searchable document: a web content fragment plus, once a search runs, a results list.
 * Callers fill the launching Intent with the static helpers. onCreate reads those extras, loads
 * either a starting URL or a starting result set, then handles any search action the Intent
 * carries. Searches go through SearchableDocumentsSearcher into showResults, and result taps come
 * back through onResultClicked into loadUrl. The back stack listener keeps the list pane and the
 * menu in step with whether a results fragment exists, and two-pane mode is detected by whether
 * the container_list view, held in mListContainer, is present.
 */
package uk.co.dalsanor.searchabledocuments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

import uk.co.dalsanor.learn2.AssetUrlUtils;
import uk.co.dalsanor.learn2.WebFragment;

public abstract class SearchableDocumentActivity extends AppCompatActivity implements SearchResultFragment.Callbacks, FragmentManager.OnBackStackChangedListener {
	/** Show the web fragment and search results. Search results will not be present if a starting url is given. */
	public static void searchableDocument(Intent intent, int titleResId, int defaultUrlBasePatternResId, int defaultStartingUrlResId, String bookIndexAssetPath) {
		// The starting URL here is a string resource id, which onCreate resolves with getString.
		intent.putExtra(KEY_TITLE, titleResId);
		intent.putExtra(KEY_URL_BASE_PATTERN, defaultUrlBasePatternResId);
		intent.putExtra(KEY_STARTING_URL, defaultStartingUrlResId);
		intent.putExtra(KEY_BOOK_INDEX_ASSET_PATH, bookIndexAssetPath);
	}

	/** @see #searchableDocument(Intent, int, int, int, String) */
	public static void searchableDocument(Intent intent, int titleResId, int defaultUrlBasePatternResId, String defaultStartingUrl, String bookIndexAssetPath) {
		// The starting URL is stored as a String under the same key; onCreate first reads it as an
		// int, which falls back to the default 0 for a String value, and then reads the String.
		intent.putExtra(KEY_TITLE, titleResId);
		intent.putExtra(KEY_URL_BASE_PATTERN, defaultUrlBasePatternResId);
		intent.putExtra(KEY_STARTING_URL, defaultStartingUrl);
		intent.putExtra(KEY_BOOK_INDEX_ASSET_PATH, bookIndexAssetPath);
	}

	/** Show the web fragment on the given starting results and position. */
	public static void searchableDocumentWithResults(Intent intent, int titleResId, int defaultUrlBasePatternResId, String bookIndexAssetPath, ArrayList<BookIndexEntry> results, int startingPosition) {
		// No starting URL is set, so onCreate takes the results branch and loads all result URLs
		// joined by commas, opening at startingPosition.
		intent.putExtra(KEY_TITLE, titleResId);
		intent.putExtra(KEY_URL_BASE_PATTERN, defaultUrlBasePatternResId);
		intent.putExtra(KEY_BOOK_INDEX_ASSET_PATH, bookIndexAssetPath);
		intent.putParcelableArrayListExtra(KEY_STARTING_RESULTS, results);
		intent.putExtra(KEY_STARTING_POSITION, startingPosition);
	}

	/** Search and search view disabled. */
	public static void noSearch(Intent intent) {
		// onCreate treats an absent extra as true.
		intent.putExtra(KEY_SEARCH_ENABLED, false);
	}

	public static final String KEY_STARTING_URL = "startingUrl";
	public static final String KEY_TITLE = "title";
	public static final String KEY_URL_BASE_PATTERN = "urlBasePattern";
	public static final String KEY_BOOK_INDEX_ASSET_PATH = "bookIndexAssetPath";
	public static final String KEY_STARTING_RESULTS = "starting_results";
	public static final String KEY_STARTING_POSITION = "starting_position";

	public static final String KEY_SEARCH_ENABLED = "search_enabled";

	public static final String BACKSTACK_RESULTS = "backstack_results";

	private String bookIndexAssetPath;
	private int urlBasePattern;
	private String startingUrl;

	private String mQuery;

	private MenuItem mSearchMenuItem;
	private SearchView mSearchView;
	private View mListContainer;

	private boolean searchEnabled;
	private SearchableDocumentsSearcher searchableDocumentsSearcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchable_document);

		mListContainer = findViewById(R.id.container_list);

		getSupportFragmentManager().addOnBackStackChangedListener(this);

		supportInvalidateOptionsMenu();

		Bundle args = getIntent().getExtras();
		urlBasePattern = args.getInt(KEY_URL_BASE_PATTERN);

		bookIndexAssetPath = args.getString(KEY_BOOK_INDEX_ASSET_PATH);
		searchEnabled = args.getBoolean(KEY_SEARCH_ENABLED, true);

		setTitle(args.getInt(KEY_TITLE));

		// Starting content is loaded only on first creation, because after recreation the
		// FragmentManager restores the fragments; startingUrl is assigned only in this branch.
		if(savedInstanceState == null) {
			// Get starting URL
			int defaultStartingUrlResId = args.getInt(KEY_STARTING_URL, 0);
			// A value of 0 means no resource id was given, or the value was stored as a String, so
			// the String form is read instead.
			if (defaultStartingUrlResId != 0) {
				startingUrl = getString(defaultStartingUrlResId);
			} else {
				startingUrl = args.getString(KEY_STARTING_URL);
			}

			// Load the starting url, if not empty, otherwise load the starting results at the starting position.
			if(startingUrl != null && !startingUrl.isEmpty()) {
				loadUrl(startingUrl, 0, false);
			} else {
				ArrayList<BookIndexEntry> results;
				results = args.getParcelableArrayList(KEY_STARTING_RESULTS);

				if (results != null) {
					int startingPosition = args.getInt(KEY_STARTING_POSITION, 0);
					// For example, with two results and startingPosition 1, the web fragment
					// receives both URLs and opens on the second.
					loadUrl(getResultUrls(results, urlBasePattern), startingPosition, false);
				}
			}
		}

		// The searcher must exist before handleIntent runs, because handleIntent may start a
		// search straight away.
		searchableDocumentsSearcher = new SearchableDocumentsSearcher(getApplicationContext(), bookIndexAssetPath);

		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Only ACTION_SEARCH intents carry a query. It is kept in mQuery so the options menu can show
	 * it again in the search view.
	 */
	private void handleIntent(Intent intent) {
		if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
			mQuery = intent.getStringExtra(SearchManager.QUERY);
			doSearch(mQuery);
		}
	}

	private void doSearch(String query) {
		ArrayList<BookIndexEntry> startingResults = searchableDocumentsSearcher.findResultsForQuery(query);

		// The searcher returns null when parsing fails and an empty list when nothing matched or
		// the query was empty; both cases show the same message.
		if (startingResults == null || startingResults.isEmpty()) {
			Toast.makeText(this, "No results found", Toast.LENGTH_LONG).show();
		} else {
			showResults(startingResults);
		}
	}

	/**
	 * Requires at least one result, since the two-pane branch reads entry 0; doSearch ensures
	 * this.
	 */
	private void showResults(ArrayList<BookIndexEntry> startingResults) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// In two-pane mode, the results go into the list pane and the first result opens in the
		// content pane, and one back press undoes both because they share a single back stack
		// entry. In single-pane mode, the results list takes over the content pane.
		if(mListContainer != null) {
			String firstUrl = startingResults.get(0).url;
			firstUrl = AssetUrlUtils.linksStringToAssetString(this, firstUrl, urlBasePattern);

			ft.replace(R.id.container_list, SearchResultFragment.newInstance(startingResults, urlBasePattern), SearchResultFragment.TAG)
					.replace(R.id.container_content, createWebFragment(firstUrl, 0, false))
					.addToBackStack(BACKSTACK_RESULTS);
		} else {
			ft.replace(R.id.container_content, SearchResultFragment.newInstance(startingResults, urlBasePattern), SearchResultFragment.TAG)
					.addToBackStack(BACKSTACK_RESULTS);
		}
		ft.commit();

		// Drops input focus from the search field once results are shown.
		if(mSearchView != null) {
			mSearchView.clearFocus();
		}
	}

	public void loadUrl(String url, int startingPosition, boolean addToBackstack) {
		FragmentManager fm = getSupportFragmentManager();

		// The web fragment is full screen in single-pane layouts, or when search is off, because
		// no results pane sits beside it.
		boolean fullScreen = (mListContainer == null || !searchEnabled);

		FragmentTransaction ft = fm.beginTransaction()
				.replace(R.id.container_content, createWebFragment(url, startingPosition, fullScreen));
		// A page is added to the back stack only in single-pane mode, so back returns to the
		// results list it replaced; in two-pane mode the list stays visible, so no entry is
		// needed.
		if (addToBackstack && mListContainer == null) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	/**
	 * Subclasses supply the fragment that displays url, which may be several URLs joined by
	 * commas, opened at startingPosition.
	 */
	protected abstract Fragment createWebFragment(String url, int startingPosition, boolean fullScreen);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(!searchEnabled) {
			return super.onCreateOptionsMenu(menu);
		} else {
			getMenuInflater().inflate(R.menu.searchable_document, menu);

			mSearchMenuItem = menu.findItem(R.id.search);
			mSearchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

			if(!TextUtils.isEmpty(mQuery)) {
				// After recreation or a new search intent, the previous query is put back into the
				// expanded search view without being submitted again.
				mSearchMenuItem.expandActionView();
				mSearchView.setQuery(mQuery, false);
				mSearchView.clearFocus();
			}

			return true;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(!searchEnabled) {
			return super.onPrepareOptionsMenu(menu);
		} else {
			MenuItem maximiseItem = menu.findItem(R.id.menu_maximise);
			MenuItem minimiseItem = menu.findItem(R.id.menu_minimise);
			// Maximise shows while results are present and the list pane is visible, and minimise
			// shows while results are present but the pane is hidden; with no results, both are
			// hidden.
			if (maximiseItem != null && minimiseItem != null) {
				boolean resultsPresent = isResultsPresent();
				boolean resultsVisible = mListContainer.getVisibility() == View.VISIBLE;
				maximiseItem.setVisible(resultsPresent && resultsVisible);
				minimiseItem.setVisible(resultsPresent && !resultsVisible);
			}

			// Hide help menu if there is no help content
			if (TextUtils.isEmpty(getString(R.string.help_content_searchable_document))) {
				MenuItem menuHelp = menu.findItem(R.id.menu_help);
				if (menuHelp != null) menuHelp.setVisible(false);
			}

			return true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.menu_maximise || id == R.id.menu_minimise) {
			toggleResultsVisible();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void toggleResultsVisible() {
		// Single-pane layouts have no list pane to toggle.
		if(mListContainer == null) return;
		boolean visible = isResultsVisible();
		mListContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
		// Invalidating the menu makes onPrepareOptionsMenu swap the maximise and minimise items.
		supportInvalidateOptionsMenu();
	}

	private boolean isResultsPresent() {
		FragmentManager fm = getSupportFragmentManager();
		// Presence is judged by the tag that showResults assigns, whether or not the pane is
		// currently shown.
		Fragment resultsFragment = fm.findFragmentByTag(SearchResultFragment.TAG);
		return resultsFragment != null;
	}

	private boolean isResultsVisible() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment resultsFragment = fm.findFragmentByTag(SearchResultFragment.TAG);
		return resultsFragment != null && resultsFragment.isVisible() && mListContainer != null && mListContainer.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onBackPressed() {
		// Back first steps through web history. Only when the web fragment cannot go back does
		// normal back handling pop the stack or finish the activity.
		if(!canWebGoBack()) {
			super.onBackPressed();
		}
	}

	protected boolean canWebGoBack() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentById(R.id.container_content);
		// True only when the content pane holds an added WebFragment and its goBack() call reports
		// that it went back.
		return f instanceof WebFragment && f.isAdded() && ((WebFragment) f).goBack();
	}

	/**
	 * Prefixes each entry's url with the resolved pattern string and joins the results with
	 * commas; for example, pattern "base/" with entries a.html and b.html gives
	 * "base/a.html,base/b.html".
	 */
	public String getResultUrls(List<BookIndexEntry> results, int urlBasePatternResId) {
		String urlBasePattern = getString(urlBasePatternResId);
		List<String> startingPages = new ArrayList<>(results.size());
		for(BookIndexEntry entry : results) {
			startingPages.add(urlBasePattern + entry.url);
		}
		return StringUtils.join(startingPages, ",");
	}

	/**
	 * Callback when a result is clicked.
	 */
	@Override
	public void onResultClicked(List<BookIndexEntry> entries, int position) {
		// The whole list is passed so the web fragment can page through every result, starting at
		// the tapped one.
		String urls = getResultUrls(entries, urlBasePattern);
		loadUrl(urls, position, true);
	}

	/**
	 * Update visibility of list container when on a two pane layout depending on whether
	 * search results exist.
	 */
	@Override
	public void onBackStackChanged() {
		Timber.d("onBackStackChanged() called");
		supportInvalidateOptionsMenu();
		// Popping the results entry removes the results fragment, which hides the list pane;
		// committing a new results entry shows the pane again.
		if(mListContainer != null) {
			boolean resultsVisible = isResultsPresent();
			Timber.d("results visible: %b", resultsVisible);
			mListContainer.setVisibility(resultsVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Set only during first creation in onCreate.
	 */
	protected String getStartingUrl() {
		return startingUrl;
	}

}
