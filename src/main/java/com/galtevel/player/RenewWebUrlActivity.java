/*
 * Shows a web page whose URL arrives in the starting Intent under the WebUrl extra, in a
 * BridgeWebView with JavaScript on. Links followed inside the page load in the same view rather
 * than being handed to another app. On destroy, the activity clears cookies, cache and history,
 * then destroys the web view.
 */
package com.galtevel.player;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.util.Logger;
import com.itheima.view.BridgeWebView;

public class RenewWebUrlActivity extends BaseActivity {

    @BindView(R.id.bdwebview)
    BridgeWebView mBdwebview;

    /**
     * Callers must put the page URL under this key. An absent or empty value leaves the view
     * blank.
     */
    public static String webUrlExtraKey= "WebUrl";

    /**
     * CookieManager is process-wide, so this removes cookies for every web view in the app, not
     * just this one. clearCache(true) also deletes the disk cache files.
     */
    public void clearWebCookies(){
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        mBdwebview.clearCache(true);
        mBdwebview.clearHistory();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        mBdwebview.getSettings().setJavaScriptEnabled(true);
        if(getIntent() != null) {
            String url = getIntent().getStringExtra(webUrlExtraKey);
            if (TextUtils.isEmpty(url) == false) {
                Logger.logWarning("要显示的网页："+ url);
                mBdwebview.loadUrl(url);
            }
        }

        mBdwebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this web view.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String  info =   "跳转结束+" + url ;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBdwebview != null) {
            // Cookies, cache and history are cleared before destroy, because clearCache and
            // clearHistory need a live view.
            clearWebCookies();
            mBdwebview.destroy();
        }

    }

}
