/*
 * Robolectric tests of the browser reached through the home screen's browser button. A video
 * resource seen while a page loads leads VideoDownloaderBrowserActivity to save it from the test
 * server. Page scripts can hand over a video only once a Facebook page is loaded. The address
 * bar's go and action controls load, search, block and toggle as the last test checks.
 */
package com.lanrovex.avdapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.activity.MainActivity;
import com.lanrovex.avdapp.activity.VideoDownloaderBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Set by openBrowser so the tests can read the intents this activity started.
     */
    private MainActivity main;

    /**
     * Builds a fresh MainActivity and clicks the browser button. Idling the main looper lets the
     * fragment transaction commit, and only then does the container hold the BrowserFragment that
     * is returned.
     */
    private BrowserFragment openBrowser() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab_browser).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (BrowserFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void videoThatAPageLoadsIsSavedInTheDownloadFolder() throws Exception {
        String server = StandInServer.start();
        BrowserFragment browser = openBrowser();
        WebView webView = browser.mWebView;
        // A new browser starts on the bundled welcome page.
        assertEquals("file:///android_res/raw/welcome.html", shadowOf(webView).getLastLoadedUrl());

        // Passing an .mp4 resource to the client, as the WebView would while loading a page, is
        // expected to start the download activity.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, server + "media/story.mp4");
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDownloaderBrowserActivity.class.getName(), download.getComponent().getClassName());
        // The download activity is built from the captured intent, so it receives the same data
        // URI the browser chose.
        VideoDownloaderBrowserActivity saving = Robolectric.buildActivity(VideoDownloaderBrowserActivity.class, download).setup().get();
        // The download runs on an AsyncTask, so the looper is idled until onPostExecute calls
        // finish.
        StandInServer.waitFor(saving::isFinishing);
        File saved = new File(Environment.getExternalStorageDirectory(), "AVDApp/story.mp4");
        // The saved copy must match, byte for byte, the file the test server serves.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/instagram/media/story.mp4")), Files.readAllBytes(saved.toPath()));
        assertEquals("Video saved in " + saved.getPath(), ShadowToast.getTextOfLatestToast());

        // A path the test server has no file for makes the download fail. That must still end with
        // the failure toast and finish.
        Intent missing = new Intent(Intent.ACTION_VIEW, Uri.parse(server + "media/missing.mp4"));
        VideoDownloaderBrowserActivity failing = Robolectric.buildActivity(VideoDownloaderBrowserActivity.class, missing).setup().get();
        StandInServer.waitFor(failing::isFinishing);
        assertEquals("The video could not be downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageScriptsReachTheVideoBridgeOnlyOnFacebook() throws Exception {
        BrowserFragment browser = openBrowser();
        WebView webView = browser.mWebView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A resource that loads before any page address is committed.
        client.onLoadResource(new WebView(main), "https://example.org/style.css");

        webView.loadUrl("https://example.org/");
        client.onLoadResource(webView, "https://example.org/style.css");
        callFromPageScript(browser, "https://example.org/private.bin");
        // Off Facebook, the bridge call starts nothing, even for a URL the script passes.
        assertNull(shadowOf(main).getNextStartedActivity());

        webView.loadUrl("https://m.facebook.com/watch/");
        client.onLoadResource(webView, "https://m.facebook.com/app.js");
        callFromPageScript(browser, "https://video.example.org/clip.mp4");
        // On m.facebook.com the same kind of call starts an activity whose data is exactly the URL
        // passed.
        assertEquals("https://video.example.org/clip.mp4", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** Calls the bridge as a page's script does: on a thread of its own. */
    private static void callFromPageScript(BrowserFragment browser, String url) throws InterruptedException {
        // The call runs on a new thread, and join waits for it to return before the test reads the
        // started activities.
        Thread script = new Thread(() -> browser.processVideo(url, "1"));
        script.start();
        script.join();
    }

    @Test
    public void goLoadsTheAddressByCheckUrlRulesAndActionTogglesReloadAndStop() {
        BrowserFragment browser = openBrowser();
        EditText urlText = main.findViewById(R.id.urlText);
        urlText.setText("www.example.org");
        main.findViewById(R.id.go).performClick();
        assertEquals("http://www.example.org", shadowOf(browser.mWebView).getLastLoadedUrl());
        urlText.setText("funny cats");
        browser.go();
        // Text that is not an address becomes a Google search, with the space encoded as %20.
        assertEquals("http://www.google.com/search?q=funny%20cats", shadowOf(browser.mWebView).getLastLoadedUrl());
        urlText.setText("www.youtube.com");
        browser.go();
        // A YouTube address is not opened; the last loaded URL is the welcome page.
        assertEquals("file:///android_res/raw/welcome.html", shadowOf(browser.mWebView).getLastLoadedUrl());

        android.view.View action = main.findViewById(R.id.action);
        // The action button's tag names its current role, and each click switches it between stop
        // and reload.
        assertEquals("stop", action.getTag());
        action.performClick();
        assertEquals("reload", action.getTag());
        action.performClick();
        assertEquals("stop", action.getTag());
    }
}
