/*
 * WebView client for the document screens. After each page load it sets the action bar title,
 * restores a saved scroll position once, and refreshes the button bar of the WebFragment in the
 * content container. Links that match a PDF path are turned into a path under the docs assets and
 * opened through Documents, while other URLs go to the parent class.
 */
package uk.co.dalsanor.searchabledocuments;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bricolsoftconsulting.webview.WebViewClientEx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

import uk.co.dalsanor.learn2.WebFragment;

public class DocumentWebViewClient extends WebViewClientEx {

    public static final Pattern PATTERN_PDF = Pattern.compile(".*(PDF/.*\\.pdf)");

    protected final FragmentActivity mActivity;
    protected float mProgressY;

    public DocumentWebViewClient(Context context, FragmentActivity activity, float progressY) {
        super(context);

        mActivity = activity;
        mProgressY = progressY;
    }

    /**
     * Maps a fraction of the page to a scroll offset: with top 100, content height 2100 and
     * progress 0.5, it returns 100 + 2000 × 0.5 = 1100.
     */
    private static int getTranslatedPositionY(WebView view, float progress) {
        int top = view.getTop();

        return Math.round(top + ((view.getContentHeight() - top) * progress));
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);

        if (mActivity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
            actionBar.setTitle(view.getTitle());
        }

        // The scroll is applied 300 ms after the load and mProgressY is then zeroed, so only the
        // first finished page is scrolled.
        if (mProgressY > 0) {
            // Restore the scroll position after a short delay
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final int y = getTranslatedPositionY(view, mProgressY);
                    view.setScrollY(y);
                    mProgressY = 0;
                }
            }, 300);
        }

        if (!TextUtils.isEmpty(url)) {
            // Only the fragment in the content view container is updated
            if (mActivity instanceof SearchableDocumentActivity) {
                // Find the fragment
                Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.container_content);

                if (fragment instanceof WebFragment) {
                    WebFragment webFragment = (WebFragment) fragment;

                    if (webFragment.mustShowButtonBar()) {
                        webFragment.updateButtonBar();
                    }
                }
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoadingEx(WebView view, String url) {
        Matcher matcher = PATTERN_PDF.matcher(url);
        Context context = view.getContext();
        if (matcher.matches()) {
            final String group = matcher.group(1);
            Timber.d("pdf relative file: %s", group);
            String original = view.getOriginalUrl();
            Timber.d("url: %s", original);
            // Keeps the part of the current page URL between android_asset/docs/ (19 characters)
            // and its last slash. For .../android_asset/docs/guide/page.html this gives guide/,
            // and with group PDF/form%201.pdf the asset path becomes guide/PDF/form 1.pdf.
            original = original.substring(original.lastIndexOf("android_asset/docs/") + 19, original.lastIndexOf("/") + 1);
            if (group != null) {
                // Open a PDF linked from the WebView in a suitable viewer

                Intent intent = Documents.openPdfFromAssetsOrDownloadViewer(context, (original + group).replace("%20", " "), group.contains("charter"));
                if (intent != null) {
                    view.getContext().startActivity(intent);
                }

                // Returns true even when no intent could be built, so the WebView never loads a
                // matched PDF URL itself.
                return true;
            }
        }

        return super.shouldOverrideUrlLoadingEx(view, url);
    }
}
