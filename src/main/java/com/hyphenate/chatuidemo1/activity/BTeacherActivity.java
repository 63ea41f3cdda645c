/*
 * Opens a web page whose address and title come from the launching intent, with JavaScript, zoom
 * and DOM storage on, and hides the progress bar once loading reaches 100. The last WebViewClient
 * set loads each clicked link inside this view and records every started page's URL in mUrl. The
 * back key steps back through web history and stamps the time in backPressTime. A navigation to a
 * URL other than mUrl that arrives within 600 ms of that press is treated as a redirect and
 * triggers one more step back.
 */
package com.hyphenate.chatuidemo1.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hyphenate.chatuidemo1.R;

public class BTeacherActivity extends BaseActiviity  {

    private String name;
    private String mUrl;
    /**
     * 进度条
     */
    private ProgressBar mProgressBar;
    /**
     * 具体的浏览器
     */
    private WebView mWebView;

    @Override
    int setBaseContentView() {
        // The title is read here, not in initView, because the base onCreate asks for
        // setActivityName right after the layout and before initView runs.
        name = getIntent().getStringExtra("name");
        return R.layout.activity_bteacher;
    }

    @Override
    String setActivityName() {
        return name;
    }

    @Override
    void initView() {
        //找到进度条控件
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mUrl = getIntent().getStringExtra("url");

        mWebView = (WebView) findViewById(R.id.web_view);
        WebSettings mSettings = mWebView.getSettings();

        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过js打开新窗口
        // Enable Javascript
        mSettings.setJavaScriptEnabled(true);
         /* 设置支持缩放 --webview自带缩放setting*/
        mSettings.setSupportZoom(true);
        mSettings.setBuiltInZoomControls(true);

        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);

        mSettings.setLoadWithOverviewMode(true);
        mSettings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient());

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    //网页加载完毕关闭ProgressBar
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 按返回键后短时间内的跳转视为重定向，继续后退
                if (!TextUtils.isEmpty(mUrl) && !mUrl.equals(url) && isGoBack && System.currentTimeMillis() - backPressTime < 600) {
                    isGoBack = false;
                    if (BTeacherActivity.this.mWebView.canGoBack()) {
                        BTeacherActivity.this.mWebView.goBack();
                    }
                    return false;
                }
                // Loading the link here and returning true keeps it inside this WebView. Clearing
                // isGoBack stops later ordinary clicks from being mistaken for redirects.
                view.loadUrl(url);


                isGoBack = false;
                return true;
            }

            @Override
            public void onPageStarted(WebView view,String url,Bitmap bitmap){
                super.onPageStarted(view,url,bitmap);
                // mUrl follows the page in view, so the redirect test compares against the latest
                // page rather than the intent URL.
                mUrl = url; //把当前的url保存
            }


        });

        mWebView.loadUrl(mUrl);


    }

    /**
     * Shared between onKeyDown, which sets them, and shouldOverrideUrlLoading, which reads and
     * clears isGoBack.
     */
    private long backPressTime = 0;
    boolean isGoBack = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            isGoBack = true;
            backPressTime = System.currentTimeMillis();
            mWebView.goBack();
            return true;
        }

        // With no web history left, the default back handling runs.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    void initData() {

    }
}
