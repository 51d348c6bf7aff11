/*
 * Stand-in for com.bricolsoftconsulting.webview.WebViewEx (WebViewIssue17535Fix), which no registry serves.
 * A plain WebView that layouts can inflate; the original's asset workaround for old Android versions is not needed.
 */
package com.bricolsoftconsulting.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        super(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
