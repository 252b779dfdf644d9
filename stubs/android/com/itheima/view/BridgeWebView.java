/*
 * Stand-in for BridgeWebView (jsbridge), which no registry serves. The app uses it as a plain
 * WebView, so that is what it is.
 */
package com.itheima.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BridgeWebView extends WebView {

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
