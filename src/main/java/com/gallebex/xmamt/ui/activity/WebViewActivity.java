/*
 * Shows a web page in a ProgressWebView, with a title chosen by the "type" extra. Types 1, 2 and 4
 * open fixed detail pages under homeUrl with fixed titles. Any other type loads the "url" extra
 * under the "title" extra. Links open in the same view, and each finished page gets a script that
 * fits its images to the width. The back key and the title back button step back through the page
 * history before closing the screen.
 */
package com.gallebex.xmamt.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.gallebex.xmamt.ui.widget.ProgressWebView;
import com.gallebex.xmamt.ui.widget.PublicTitle;

public class WebViewActivity extends BaseActivity implements OnItemClickListener {

    PublicTitle titleBar;
    private ProgressWebView webView;

    //页面类型
    private int pageType = 0;
    String homeUrl;
    private String currentUrl;
    private String targetUrl;
    private String pageTitle;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        webView = findViewById(R.id.webview);
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        pageType = intent.getIntExtra("type",0);
        targetUrl = intent.getStringExtra("url");
        pageTitle = intent.getStringExtra("title");
        titleBar.setDefaultStyle();
        homeUrl = "http://www.webhost.example/";
        // currentUrl starts at homeUrl; loadPage appends the detail path for types 1, 2 and 4.
        currentUrl = homeUrl;

        setupWebView();
        loadPage();
    }

    @Override
    public void onClick(View view, Object event) {
        if(view.getId() == R.id.public_title_left){
            if(canGoBack()){
                goBack();
            }else{
                finish();
            }
        }
    }

    /**
     * 设置WebView属性
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(){
        // Same type mapping as loadPage: 1, 2 and 4 get fixed titles, and any other type uses the
        // title extra.
        if(pageType == 2){
            titleBar.setTitleTv(getString(R.string.setting_about));
        }else if(pageType == 1){
            titleBar.setTitleTv(getString(R.string.user_agreement));
        }else if(pageType == 4){
            titleBar.setTitleTv("隐私权政策");
        }else {
            titleBar.setTitleTv(pageTitle);
        }
        WebSettings webSettings = webView.getSettings();

        if(webSettings !=null){
            //设置支持js
            webSettings.setJavaScriptEnabled(true);
            //关闭内置缩放控件
            webSettings.setBuiltInZoomControls(false);
            // LOAD_NO_CACHE makes every page load come from the network instead of the cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                injectImageScaling();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // Consuming long clicks suppresses the WebView's default long-press behaviour, such as
        // text selection.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * 加载页面
     */
    public void loadPage(){
        if(webView == null){
            return;
        }
        // Types 1, 2 and 4 append a detail path to currentUrl; any other type replaces it with the
        // url extra unchanged.
        if(pageType == 1){
            currentUrl += "index/index/detail?id=122";
        }else if(pageType == 2){
            currentUrl += "index/index/detail?id=123";
        }else if(pageType == 4){
            currentUrl += "index/index/detail?id=124";
        }else{
            currentUrl = targetUrl;
        }
        webView.loadUrl(currentUrl);
    }

    /**
     * 缩放图片
     */
    private void injectImageScaling() {
        // Runs after each page finishes loading. It caps every img at the view width and sets its
        // height to auto, so the aspect ratio is kept.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                " {var img = objs[i];       " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    public boolean canGoBack(){
        // webView is null once onDestroy has run, so the back handling then falls through to
        // finishing.
        if(webView==null){
            return false;
        }
        return webView.canGoBack();
    }

    public void goBack(){
        if(webView==null){
            return;
        }
        webView.goBack();
    }

    @Override
    public void onBackPressed() {
        //返回到上一页
        if (canGoBack()) {
            goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                // The view is hidden, stopped and detached from its parent before destroy(). Then
                // the field is nulled so the later null checks short-circuit. Any exception thrown
                // during teardown is swallowed, so super.onDestroy always runs.
                webView.setVisibility(View.GONE);
                webView.stopLoading();
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                webView = null;
            }
        }
        catch (Exception e){

        }
        super.onDestroy();
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

}
