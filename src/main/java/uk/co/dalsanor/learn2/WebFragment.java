/*
 * Shows a list of URLs in a web view one page at a time, with an optional previous/next button
 * bar. onCreate splits the comma-separated URL argument and reads the starting index, then lets a
 * saved index override it. onViewCreated wires the bar only when it is enabled and there is more
 * than one URL. onActivityCreated installs the client and settings, then either loads the current
 * URL or restores the saved web view state. setCurrentItem, onClick, updateButtonBar and
 * onSaveInstanceState all read or write mUrlIndex, and subclasses supply the web view client,
 * which is given the saved scroll fraction.
 */
package uk.co.dalsanor.learn2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bricolsoftconsulting.webview.WebViewClientEx;
import com.bricolsoftconsulting.webview.WebViewEx;

import java.util.Arrays;

import timber.log.Timber;

import uk.co.dalsanor.searchabledocuments.R;

public abstract class WebFragment extends Fragment implements View.OnClickListener {
	
	public static final String ARG_FIRST_POSITION = "first_position";
	public static final String ARG_URLS_AS_STRING = "url";
	public static final String ARG_SHOW_BUTTON_BAR = "show_button_bar";

	private static final boolean ARG_SHOW_BUTTON_BAR_DEF = true;
	public static final String KEY_PROGRESS_Y = "progress_y";
	public static final String KEY_WEBVIEW_STATE  = "webview_state";
	
	protected static final String KEY_URL_INDEX = "url_index";

	private WebViewEx mWebView;
	private String[] mUrlsArray;
	private int mUrlIndex = 0;
	private View mBtn_prev;
	private View mBtn_next;
	private TextView mTv_buttonBar;

	private boolean mShowButtonBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//args
		Bundle args = getArguments();

		if (args != null) {
			// A missing URL argument gives null here, and splitting null throws; an argument "a,b"
			// gives two pages.
			mUrlsArray = AssetUrlUtils.stringToArray(args.getString(ARG_URLS_AS_STRING));
			mUrlIndex = args.getInt(ARG_FIRST_POSITION, mUrlIndex);
			mShowButtonBar = args.getBoolean(ARG_SHOW_BUTTON_BAR, ARG_SHOW_BUTTON_BAR_DEF);
		}
		if (savedInstanceState != null) {
			// The saved index takes precedence over the argument, so a recreated fragment stays on
			// the page it was showing.
			mUrlIndex = savedInstanceState.getInt(KEY_URL_INDEX, mUrlIndex);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_document, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mWebView = view.findViewById(R.id.webView1);

		// The button fields are only assigned in this branch, so each later use of them sits
		// behind the same mustShowButtonBar check.
		if (mustShowButtonBar()) {
			Timber.d("Has multiple URLs!");
			//set the top bar to VISIBLE
			View buttonBar = view.findViewById(R.id.button_bar_navigation);
			buttonBar.setVisibility(View.VISIBLE);

			mBtn_prev = buttonBar.findViewById(R.id.button_prev);
			mBtn_prev.setOnClickListener(this);

			mBtn_next = buttonBar.findViewById(R.id.button_next);
			mBtn_next.setOnClickListener(this);

			mTv_buttonBar = buttonBar.findViewById(R.id.button_bar_text);
		}
	}

	public boolean mustShowButtonBar() {
		return mShowButtonBar && hasMultipleUrls();
	}
	
	private boolean hasMultipleUrls() {
		return mUrlsArray != null && mUrlsArray.length > 1;
	}

	private void setCurrentItem(int position) {
		if (mUrlsArray == null || mUrlsArray.length == 0){
			throw new IllegalStateException("No Urls loaded in!");
		}

		// A position past the end is clamped, e.g. position 5 with 3 URLs loads index 2.
		if (position > mUrlsArray.length - 1) {
			Timber.w("Can't load a URL at " + position + " from " + Arrays.toString(mUrlsArray) + ". Setting to last entry");
			position = mUrlsArray.length - 1;
		}
		final String url = mUrlsArray[position];
		if (!TextUtils.isEmpty(url)) {
			// The load starts inside this call, so updateButtonBar below already sees the new URL.
			// An empty entry loads nothing, but the index still moves.
			mWebView.loadUrl(url);
		}
		mUrlIndex = position;

		if (mustShowButtonBar()) {
			updateButtonBar();	
		}
	}

	private static float calculateProgression(WebView webView){
		float positionTopView = webView.getTop(); 
		float contentHeight = webView.getContentHeight();
		float currentScrollPosition = webView.getScrollY();
		// Scroll offset minus the view's top, divided by content height; scrollY 600, top 0 and
		// content height 2000 give 0.3. A content height of zero gives NaN or infinity.
		float percentWebview = (currentScrollPosition - positionTopView) / contentHeight;
		return percentWebview;
	}

	public void updateButtonBar() {
		int size = 0;
		if (mUrlsArray != null) {
			size = mUrlsArray.length;
		}
		
		// The index is re-derived from the URL the web view reports, so following a link that
		// equals another entry moves the counter; a URL matching no entry leaves the index
		// unchanged.
		String urlString = mWebView.getUrl();
		if (!TextUtils.isEmpty(urlString)) {
			for (int i = 0; i < mUrlsArray.length; i++) {
				if (urlString.equals(mUrlsArray[i])) {
					this.mUrlIndex = i;
				}
			}
		}
		mBtn_prev.setEnabled(hasPreviousUrl());
		mBtn_next.setEnabled(hasNextUrl());
		// Shown one-based, e.g. index 2 of 4 URLs passes 3 and 4 to the string resource.
		int currentIndex = mUrlIndex + 1;
		mTv_buttonBar.setText(getString(R.string.x_of_y_number, currentIndex, size));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		float yPos;
		if (savedInstanceState == null) {
			yPos = 0;
		}
		else {
			yPos = savedInstanceState.getFloat(WebFragment.KEY_PROGRESS_Y);
		}

		// The client is set before any page loads so it receives that load's callbacks; yPos is 0
		// on a fresh start.
		WebViewClientEx webViewClient = createWebViewClient(yPos);

		mWebView.setWebViewClient(webViewClient);

		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setDisplayZoomControls(false);

		// A fresh start loads by index; a restart restores the saved web view history and page,
		// and falls back to loading by index when no web view bundle was saved.
		if (savedInstanceState == null) {
			setCurrentItem(mUrlIndex);
		}
		else {
			Bundle webviewState = savedInstanceState.getBundle(KEY_WEBVIEW_STATE);
			if (webviewState != null) {
				mWebView.restoreState(webviewState);
				//update the page numbers in the button bar!
				if (mustShowButtonBar()) {
					updateButtonBar();
				}
			}
			else {
				setCurrentItem(mUrlIndex);
			}
		}
	}

	protected abstract WebViewClientEx createWebViewClient(float yPos);
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These three values are read back by onCreate and onActivityCreated when the fragment is
		// recreated.
		outState.putInt(KEY_URL_INDEX, mUrlIndex);

		//position
		outState.putFloat(KEY_PROGRESS_Y, calculateProgression(mWebView));

		// save the webview state so it can be restored
		Bundle bundle = new Bundle();
		mWebView.saveState(bundle);
		outState.putBundle(KEY_WEBVIEW_STATE, bundle);
	}



	// ---------- Button Bar Methods -------------

	@Override
	public void onClick(View view) {
		if (mUrlsArray != null) {
			if (view.getId() == R.id.button_prev ) {
				// The has-checks keep the requested position inside the array before
				// setCurrentItem runs.
				if (hasPreviousUrl()) {
					setCurrentItem(mUrlIndex - 1);
				}
			}
			else if (view.getId() == R.id.button_next) {
				if (hasNextUrl()) {
					setCurrentItem(mUrlIndex + 1);
				}
			}			
		}
	}

	public boolean hasPreviousUrl() {
		return mUrlIndex > 0;
	}

	public boolean hasNextUrl() {
		// Relies on mUrlsArray being set; onClick checks it before calling this.
		return mUrlIndex < mUrlsArray.length - 1;
	}
	
	//other methods

	/**
	 * if the internal webview can go back, let it.
	 * IF NOT:
	 * 	then we inform the fragment that it should bubble up to the parent activity
	 * 
	 * @return true if the back bubble is consumed
	 */
	public boolean goBack() {
		boolean consumed = true;

		// With any entry on the fragment back stack, back is left unconsumed before web view
		// history is considered.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			consumed = false;
		}
		else {
			//if we can go back with the webview, return true to inform the back button to treat the event as nothing
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			else {
				//otherwise return false to say the back event is still viable to return up to the parent activity
				consumed = false;
			}
		}
		return consumed;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// JavaScript is enabled again on every resume, not only in onActivityCreated.
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
	}

}
