/*
 * Runs an in-app web browser, with an address bar, a go button and a reload/stop button all
 * driving one WebView, and passes any video links it finds to a downloader activity. User input
 * goes through go and checkUrl, which turn the text into an address and load it. onLoadResource
 * either rewrites Facebook inline videos so that a tap calls processVideo through the script
 * bridge, or forwards .mp4 resource URLs straight to it. The action button's tag, "reload" or
 * "stop", is the shared state that refreshOrStop reads and the other methods set.
 */
package com.lanrovex.avdapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belledor.download.video.downloader.R;

public class BrowserFragment extends Fragment {

    private static final String TAG = "BrowserFragment";

    public WebView mWebView;
    private EditText url;
    private ImageButton go, action;
    private ProgressBar progressBar;
    private String homeString;
    private SharedPreferences settings;
    private Boolean javascript;
    private boolean download = false;
    private String PACKAGE_NAME;
    /**
     * Holds the last URL handled by processVideo or typed by the user; onLoadResource skips an
     * .mp4 resource equal to it, ignoring case, so the same video is not passed on again at each
     * load.
     */
    private String previosUrl = "";
    // The page shown, for processVideo's calls from page scripts, which come on another thread.
    private volatile String pageUrl = "";
    private int counter = 0;
    private AdView mAdView;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_browser, container, false);

        mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        progressBar = rootView.findViewById(R.id.browserProgress);
        mWebView = rootView.findViewById(R.id.webView);

        // Load user settings
        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A "tag" argument overrides the saved home page; without one the "home" preference is
        // used, and the bundled welcome page is its default.
        if (getArguments() != null && getArguments().containsKey("tag")) {
            homeString = getArguments().getString("tag");
        } else {
            homeString = settings.getString("home", "file:///android_res/raw/welcome.html");
        }

        // An empty stored home value would give a blank address, so it also falls back to the
        // welcome page.
        if (homeString.equals("")) {
            homeString = "file:///android_res/raw/welcome.html";
        }

        go = rootView.findViewById(R.id.go);
        go.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                go();
            }
        });

        action = rootView.findViewById(R.id.action);
        action.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                refreshOrStop();
            }
        });

        url = rootView.findViewById(R.id.urlText);
        // Besides normalizing the start address, checkUrl sets the action button's tag to "stop",
        // so refreshOrStop finds a tag from the first click on.
        url.setText(checkUrl(homeString));
        url.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    go();
                    return true;
                }
                return false;
            }
        });


        PACKAGE_NAME = getActivity().getPackageName();

        // Setup WebView settings
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setBuiltInZoomControls(true);

        // JavaScript is on unless the user turned off the "javascript" preference; with it off,
        // the injected Facebook script cannot run.
        javascript = settings.getBoolean("javascript", true);
        if (javascript) {
            webSettings.setJavaScriptEnabled(true);
        } else {
            webSettings.setJavaScriptEnabled(false);
        }

        // Exposes this fragment to page scripts under the name BrowserFragment, which is how the
        // script injected in onLoadResource reaches processVideo.
        mWebView.addJavascriptInterface(this, "BrowserFragment");

        // Setup some WebView behaviour
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Shows the bar again when a new load starts after a finished one, and hides it
                // once progress reaches 100.
                if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            public void onLoadResource(WebView view, String url) {
                // Runs for each resource the page fetches; it records the top-level page address
                // so that processVideo can check the host when a script calls it.
                pageUrl = String.valueOf(view.getUrl());
                if (pageUrl.contains("facebook")) {

                    // Make inline videos call processVideo when clicked
                    view.loadUrl("javascript:(function prepareVideo() {" +
                            " var el = document.querySelectorAll('div[data-sigil]');" +
                            "for(var i=0;i<el.length; i++){" +
                            "var sigil = el[i].dataset.sigil;" +
                            "if(sigil.indexOf('inlineVideo') > -1){" +
                            "delete el[i].dataset.sigil;" +
                            "console.log(i);" +
                            "var jsonData = JSON.parse(el[i].dataset.store);" +
                            "el[i].setAttribute('onClick', 'BrowserFragment.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                            "}}})()");

                    view.loadUrl("javascript:( window.onload=prepareVideo;)()");
                } else {
                    // Outside Facebook, any resource whose URL contains .mp4 in any case counts as
                    // a video, unless it equals the last one handled.
                    if (!previosUrl.equalsIgnoreCase(url) && url.toUpperCase().contains(".MP4")) {
                        processVideo(url, null);
                    }
                }
            }

            public void onPageFinished(WebView view, String url) {

                // Pages whose address contains youtube are replaced by the welcome page; any other
                // page updates the address bar and sets the action button back to reload.
                if (mWebView.getUrl().toLowerCase().contains("youtube")) {
                    mWebView.loadUrl("file:///android_res/raw/welcome.html");
                } else {
                    BrowserFragment.this.url.setText(mWebView.getUrl());
                    action.setTag("reload");
                    action.setImageResource(R.drawable.ic_refresh_black_24dp);
                }
            }

        });

        // Load the initial URL
        mWebView.loadUrl(url.getText().toString());

        return rootView;
    }


    @JavascriptInterface
    public void processVideo(String url, String videoId) {
        // From a page's script, only Facebook's (whose videos prepareVideo sets to call this).
        String host = Uri.parse(pageUrl).getHost();
        // Calls from onLoadResource come on the main thread and pass; bridge calls come on another
        // thread and pass only when the current page's host is facebook.com or ends in
        // .facebook.com.
        if (Looper.myLooper() != Looper.getMainLooper() && (host == null || !host.matches("(.+\\.)?facebook\\.com"))) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");

        if (PACKAGE_NAME.equals("com.belledor.download.video.downloader")) {
            intent.setClassName("com.belledor.download.video.downloader", "com.lanrovex.avdapp.activity.VideoDownloaderBrowserActivity");
        } else {
            intent.setClassName("com.belledor.download.video.downloader", "com.lanrovex.avdapp.activity.VideoDownloaderBrowserActivity");
        }
        startActivity(intent);
        previosUrl = url;
        download = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Above API 11 the WebView is paused in place and resumed in onResume; on older versions
        // the welcome page is loaded instead.
        if (Build.VERSION.SDK_INT > 11) {
            mWebView.onPause();
        } else {
            mWebView.loadUrl("file:///android_res/raw/welcome.html");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 11) {
            mWebView.onResume();
        }
    }

    public void go() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        Log.d("URL", url.getText().toString());
        mWebView.loadUrl(checkUrl(url.getText().toString()));
        // Stores the raw typed text, not the normalized address, as the last handled URL.
        previosUrl = url.getText().toString();
        action.setTag("stop");
        action.setImageResource(R.drawable.ic_close_black_24dp);
    }

    public void refreshOrStop() {
        // The tag names the button's current role: "stop" while a page loads, "reload" after
        // onPageFinished; each click does that action and flips the tag.
        if (action.getTag().equals("reload")) {
            mWebView.reload();
            action.setTag("stop");
            action.setImageResource(R.drawable.ic_close_black_24dp);
        } else if (action.getTag().equals("stop")) {
            mWebView.stopLoading();
            action.setTag("reload");
            action.setImageResource(R.drawable.ic_refresh_black_24dp);
        }
    }

    private String checkUrl(String address) {
        Log.i("URL START - ", address);
        action.setTag("stop");
        action.setImageResource(R.drawable.ic_close_black_24dp);
        if (!address.toLowerCase().contains("http://")
                && !address.toLowerCase().contains("https://")
                && !address.toLowerCase().contains("file:///android_res/raw/welcome.html")) {

            if (address.toLowerCase().contains("www.")) {
                address = "http://" + address;
            } else {
                address = "http://www.google.com/search?q=" + Uri.encode(address);
            }
            if (address.toLowerCase().contains("youtube")) {
                address = "file:///android_res/raw/welcome.html";
            }
        }
        url.setText(address);
        Log.i("URL END - ", address);
        return address;
    }

}
