/*
 * Builds a document web fragment from a URL, a start position and a button-bar flag stored in its
 * arguments bundle, and gives it a web view client that opens any URL beginning with "http"
 * through the external-link dialog instead of loading it in the page. Every other URL goes to the
 * document client's own handling.
 */
package uk.co.dalsanor.citb.cdmplanning.docs;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bricolsoftconsulting.webview.WebViewClientEx;

import uk.co.dalsanor.learn2.WebFragment;
import uk.co.dalsanor.learn2.base.ExternalLinkDialogFragment;
import uk.co.dalsanor.searchabledocuments.DocumentWebViewClient;

public class CitbWebFragment extends WebFragment
{
	/**
	 * Shows the button bar by default.
	 */
	public static Fragment newInstance(String url, int startPosition)
	{
		return newInstance(url, startPosition, true);
	}

	public static Fragment newInstance(String url, int startPosition, boolean showButtonBar)
	{
		Fragment fragment = new CitbWebFragment();
		// Storing values in the arguments bundle keeps them when the framework recreates the
		// fragment.
		Bundle arguments = new Bundle();
		arguments.putString("url", url);
		arguments.putInt("first_position", startPosition);
		arguments.putBoolean("show_button_bar", showButtonBar);
		fragment.setArguments(arguments);
		return fragment;
	}

// WebFragment

	@Override
	protected WebViewClientEx createWebViewClient(float percent)
	{
		return new CitbWebViewClient(getActivity(), percent);
	}

	private static class CitbWebViewClient extends DocumentWebViewClient
	{
		CitbWebViewClient(FragmentActivity fragmentActivity, float percent)
		{
			// The same activity is passed for both of the first two constructor parameters.
			super(fragmentActivity, fragmentActivity, percent);
		}

		@Override
		public boolean shouldOverrideUrlLoadingEx(final WebView view, final String url)
		{
			// http(s) links are handed to the external link dialog instead of loading in the document.

			if (!TextUtils.isEmpty(url) && url.startsWith("http"))
			{
				// The test is a prefix match, so it also catches https links.
				ExternalLinkDialogFragment.showDialogOrFollowLink(mActivity, url);
				// Returning true tells the WebView the load is handled, so the current page stays
				// loaded.
				return true;
			}

			return super.shouldOverrideUrlLoadingEx(view, url);
		}
	}
}
