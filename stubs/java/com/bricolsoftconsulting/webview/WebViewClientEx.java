/*
 * Stand-in for com.bricolsoftconsulting.webview.WebViewClientEx (WebViewIssue17535Fix), which no registry serves.
 * Both forms of shouldOverrideUrlLoading go to shouldOverrideUrlLoadingEx, which subclasses override;
 * by default the WebView loads the page itself.
 */
package com.bricolsoftconsulting.webview;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientEx extends WebViewClient {

    public WebViewClientEx(Context context) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldOverrideUrlLoadingEx(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoadingEx(view, request.getUrl().toString());
    }

    public boolean shouldOverrideUrlLoadingEx(WebView view, String url) {
        return false;
    }
}
