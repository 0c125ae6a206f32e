/*
 * Hosts a shop page in a WebView and keeps navigation inside it where it can. initView binds the
 * WebView and initData passes a fixed address to setupWebView. setupWebView starts the load, then
 * sets the settings, the page client, the download listener and back-key handling. Addresses that
 * match the web pattern load in place. Any other scheme is parsed into an intent and given to an
 * installed app, or to a market page for the intent's package when no app resolves it.
 */
package com.jalvatro.dogthree.ui.fragment.shop;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvatro.dogthree.R;
import com.jalvatro.dogthree.ui.base.BaseFragment;

import java.util.regex.Pattern;

public class ShopFragment extends BaseFragment {

    public WebView webView;
    public static ShopFragment newInstance() {
        return new ShopFragment();
    }


    @Override
    public View initView() {
        View view = inflateView(R.layout.fragment_shop);
        webView = view.findViewById(R.id.fs_webview);
        return view;
    }

    @Override
    public void initData() {
        setupWebView("https://shop.example/v2/showcase/homepage?alias=demo");
    }

    @Override
    public void initListener() {

    }

    /**
     * Everything below attaches to the same WebView, so later pages and links use these settings
     * and handlers.
     */
    private void setupWebView(String url) {

        webView.loadUrl(url);
        //设置此属性，可任意比例缩放
        webView.getSettings().setUseWideViewPort(true);
        //加载进来，将大小设置为适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        //是否支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        //缩放按钮是否显示
        webView.getSettings().setDisplayZoomControls(false);
        //设置WebView支持缩放(当分辨率较低时，页面元素巨小无法操作，可设置为支持缩放)
        webView.getSettings().setSupportZoom(true);
        //设置缩放按钮是否可见
        webView.getSettings().setDisplayZoomControls(false);
        // 不加载缓存数据
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 使用缓存
        webView.getSettings().setAppCacheEnabled(true);
        // 允许JavaScript执行
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置默认的文本编码名称
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 调整告诉页面：单列布局
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置此属性，可任意比例缩放。
        webView.getSettings().setUseWideViewPort(true);
        //将大小设置为适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        // 设置可以访问本地文件
        webView.getSettings().setAllowFileAccess(true);
        // 启用DOM存储
        webView.getSettings().setDomStorageEnabled(true);


        //设置WebViewClient类
        webView.setWebViewClient(new WebViewClient() {

            // The pattern is case-insensitive and matches http, https, ftp and file addresses,
            // inline, data, about and javascript ones, and any string with a colon followed later
            // by an @. For example, "mailto:a@b" matches through the @ branch and stays in the
            // WebView, while "tel:123" does not match and goes down the intent path.
            public final Pattern urlPattern = Pattern.compile("(?i)((?:http|https|ftp|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the address itself, and true means the
                // address was handled here and the page does not navigate.
                if (handleUrl(view, url, true)) {
                    return true;
                }
                return false;
            }

            @SuppressLint("NewApi")
            private boolean handleUrl(WebView view, String url, boolean fallback) {
                if (isWebUrl(url)) {
                    return false;
                }
                Intent intent;
                try {
                    // URI_INTENT_SCHEME also accepts "intent:" URIs, so a page can describe a full
                    // intent, including a target package.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (Exception e) {
                    return fallback;
                }
                // Adding the browsable category and clearing the component and selector limits the
                // intent to apps that accept browsable links, so the page cannot name a specific
                // component to start.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                PackageManager packageManager = activity.getPackageManager();
                ResolveInfo info = packageManager.resolveActivity(intent, 0);
                if (info == null) {
                    return startMarket(intent) || fallback;
                }
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return fallback;
                }
                return true;
            }


            // Returns false when the intent names no package or when nothing can open a market
            // link, and the caller then falls back.
            private boolean startMarket(Intent intent) {
                String packageName = intent.getPackage();
                if (packageName == null) {
                    return false;
                }
                try {
                    final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    startActivity(marketIntent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }


            @SuppressLint("DefaultLocale")
            private boolean isWebUrl(String url) {
                String lowerUrl = url.toLowerCase();
                return urlPattern.matcher(lowerUrl).matches();
            }
        });


        // 当WebView中有http和https混情况，设置WebView的MIXED_CONTENT模式。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http content instead of blocking all
            // of it.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置下载监听
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                //调用系统浏览器下载
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadUrl));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app views this URL: the page stays as it is.
                }
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is acted on, so one back press steps back one page while
                // there is history. Once the history is used up it returns false and the host
                // handles back as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    webView.goBack();   //后退
                    return true;
                }
                return false;
            }
        });
    }
}
