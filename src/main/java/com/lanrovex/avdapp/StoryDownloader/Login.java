package com.lanrovex.avdapp.StoryDownloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.Config;

/**
 * Instagram's sign-in page, opened signed out (the WebView's cookies are removed first, so a
 * logged-out session does not come back); once a page leaves the ds_user_id cookie, the cookies
 * are stored and the story saver's home opens.
 */
public class Login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String cookie = CookieManager.getInstance().getCookie(url);
                if (cookie != null && cookie.contains("ds_user_id")) {
                    InstaStoryApplication.getInstance().getCookieManager().setCookie(cookie);
                    startActivity(new Intent(Login.this, StoriesHome.class));
                    finish();
                }
            }
        });
        CookieManager.getInstance().removeAllCookie();
        webView.loadUrl(Config.instagramUrl() + "accounts/login/");
    }
}
