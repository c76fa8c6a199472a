/*
 * Robolectric tests of the story saver's sign-in, stories tray, auto-download setting, search,
 * profile and logout against the test server. The static helpers are shared with StoryMediaTest.
 * signInPage gets real cookies from the server's login page into the WebView cookie store, and
 * signIn also copies them into the app's own cookie holder. One test swaps RxJava's IO scheduler
 * for a TestScheduler. It checks that a screen destroyed before its request completes drops the
 * result.
 */
package com.lanrovex.avdapp.StoryDownloader;

import static com.lanrovex.avdapp.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.StandInServer;
import com.lanrovex.avdapp.StoryDownloader.data.local.DBManager;
import com.lanrovex.avdapp.StoryDownloader.fragments.ProfileFragment;
import com.lanrovex.avdapp.StoryDownloader.fragments.SearchFragment;
import com.lanrovex.avdapp.StoryDownloader.viewholder.Search_holder;
import com.lanrovex.avdapp.StoryDownloader.viewholder.Stories_holder;
import com.lanrovex.avdapp.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class StorySaverTest {

    private String server;

    @Before
    public void startServer() throws Exception {
        // start only creates the server once, so every test gets the same base URL.
        server = StandInServer.start();
    }

    /** Signs in on the stand-in server and leaves its cookies in the WebView's cookie store. */
    static String signInPage(String server, String username) throws Exception {
        // The username query parameter picks which account the server signs in, here sunny_days or
        // mountain.view.
        String page = server + "accounts/login/?username=" + username;
        // Reading the header fields performs the request. Each Set-Cookie value is then stored
        // against the page URL, so it can be looked up by that address.
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // Header names are compared ignoring case. The status line's null key never matches,
            // because equalsIgnoreCase returns false for null.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    CookieManager.getInstance().setCookie(page, cookie);
                }
            }
        }
        connection.disconnect();
        // The page URL is returned so callers can read the cookies back, or pass it to Login's
        // onPageFinished, under the same address.
        return page;
    }

    /** Stores the cookies of a real sign-in as Login does. */
    static void signIn(String server) throws Exception {
        String page = signInPage(server, "sunny_days");
        // The WebView store's full cookie string for the page is copied into the app's cookie
        // holder, as after a real sign-in.
        InstaStoryApplication.getInstance().getCookieManager().setCookie(CookieManager.getInstance().getCookie(page));
    }

    /**
     * Returns the first fragment of the given type held by StoriesHome's fragment manager. The
     * test fails if that tab's fragment was never created.
     */
    static <T extends Fragment> T fragment(StoriesHome home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static String started(android.app.Activity activity) {
        // Reads, and so consumes, the next intent the activity started and returns its target
        // class name.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuOpensSignInWhichOpensHomeOnceSignedIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu_stories item starts Splash, which here starts Login and finishes.
        shadowOf(main).clickMenuItem(R.id.menu_stories);
        Intent toSplash = shadowOf(main).getNextStartedActivity();
        assertEquals(Splash.class.getName(), toSplash.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, toSplash).setup().get();
        assertEquals(Login.class.getName(), started(splash));
        assertTrue(splash.isFinishing());

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        WebView web = login.findViewById(R.id.web_view);
        // Login loads the login page of the server set as instagram.url.
        assertEquals(server + "accounts/login/", shadowOf(web).getLastLoadedUrl());
        // The sign-in form itself leaves no cookie: the screen stays.
        shadowOf(web).getWebViewClient().onPageFinished(web, server + "accounts/login/");
        // A page that sets no session cookie leaves Login showing.
        assertNull(shadowOf(login).getNextStartedActivity());

        String page = signInPage(server, "sunny_days");
        // Finishing a page that did set session cookies moves Login on to StoriesHome. The app's
        // cookie holder then carries the account's ds_user_id, 5101 for sunny_days.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertEquals(StoriesHome.class.getName(), started(login));
        assertTrue(login.isFinishing());
        assertTrue(InstaStoryApplication.getInstance().getCookieManager().getCookie().contains("ds_user_id=5101"));
    }

    @Test
    public void storiesTrayListsUsersAndKeepsAutoDownload() throws Exception {
        signIn(server);
        StoriesHome home = Robolectric.buildActivity(StoriesHome.class).setup().get();
        RecyclerView list = home.findViewById(R.id.stories_recycler);
        // The tray loads asynchronously, so the looper is run until both rows exist.
        waitFor(() -> list.getChildCount() == 2);
        // The header counts the two users in the tray.
        assertEquals("2 users posted new stories", ((TextView) home.findViewById(R.id.stories_info_txt)).getText().toString());
        Stories_holder row = (Stories_holder) list.findViewHolderForAdapterPosition(1);
        assertEquals("mountain.view", row.user_name.getText().toString());
        assertEquals("Mountain View", row.full_name.getText().toString());
        // Clicking auto_download on the second row stores its username as the only row in
        // DBManager.
        row.auto_download.performClick();
        assertEquals(Collections.singletonList("mountain.view"), new DBManager(home).fetchAllUsername());

        // A second StoriesHome reads the stored choice back. Row 1 is tagged enabled and row 0
        // disabled.
        StoriesHome again = Robolectric.buildActivity(StoriesHome.class).setup().get();
        RecyclerView list2 = again.findViewById(R.id.stories_recycler);
        waitFor(() -> list2.getChildCount() == 2);
        assertEquals("disabled", ((Stories_holder) list2.findViewHolderForAdapterPosition(0)).auto_download.getTag());
        Stories_holder row2 = (Stories_holder) list2.findViewHolderForAdapterPosition(1);
        assertEquals("enabled", row2.auto_download.getTag());
        // Turning it off again removes the stored row.
        row2.auto_download.performClick();
        assertEquals("disabled", row2.auto_download.getTag());
        // The database is empty again after the second click.
        assertEquals(Collections.emptyList(), new DBManager(home).fetchAllUsername());
    }

    @Test
    public void searchListsMatchesAndClears() throws Exception {
        signIn(server);
        StoriesHome home = Robolectric.buildActivity(StoriesHome.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        View search = fragment(home, SearchFragment.class).getView();
        EditText text = search.findViewById(R.id.search_edittext);
        RecyclerView list = search.findViewById(R.id.search_recycler);
        View clear = search.findViewById(R.id.clear_search_image);
        View progress = search.findViewById(R.id.progress_bar);

        // Typing shows the clear button at once. The search runs asynchronously, so the test waits
        // for one match and a hidden progress bar.
        text.setText("light");
        assertEquals(View.VISIBLE, clear.getVisibility());
        waitFor(() -> list.getChildCount() == 1 && progress.getVisibility() == View.GONE);
        Search_holder found = (Search_holder) list.findViewHolderForAdapterPosition(0);
        assertEquals("city_lights", found.user_name.getText().toString());
        found.cell_back.performClick();
        Intent toUser = shadowOf(home).getNextStartedActivity();
        assertEquals(UserStories.class.getName(), toUser.getComponent().getClassName());
        // The found user's pk, 5103, is passed to UserStories as an extra.
        assertEquals("5103", toUser.getStringExtra("pk"));

        // Clearing empties the text and the list and hides the clear button.
        clear.performClick();
        assertEquals("", text.getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        // Empty text starts no search.
        assertEquals(View.GONE, progress.getVisibility());

        // An expired session's search ends the wait and says so.
        InstaStoryApplication.getInstance().getCookieManager().setCookie("sessionid=expired");
        // With the session cookie replaced by an invalid one the search fails. The progress bar
        // must still end hidden, and a failure toast must be shown.
        text.setText("light");
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals("The search failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingStoriesDropsTheTrayRequest() throws Exception {
        signIn(server);
        // Every task RxJava schedules on the IO scheduler goes to this TestScheduler, so the tray
        // request waits until triggerActions.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            ActivityController<StoriesHome> home = Robolectric.buildActivity(StoriesHome.class).setup();
            TextView info = home.get().findViewById(R.id.stories_info_txt);
            // The activity is destroyed before the request runs. Triggering it afterwards and
            // idling the looper must leave the info text empty, which shows the result was
            // dropped.
            home.pause().stop().destroy();
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", info.getText().toString());
        } finally {
            // The hooks are reset in finally, so the test scheduler does not carry over into later
            // tests even when an assertion fails.
            RxJavaHooks.reset();
        }
    }

    @Test
    public void profileShowsUserRatesThisAppLogsOutAndAnotherUserSignsIn() throws Exception {
        signIn(server);
        StoriesHome home = Robolectric.buildActivity(StoriesHome.class).setup().get();
        // Waits until the profile shows the signed-in user's full name.
        View profile = profileOf(home, "Sunny Days");

        profile.findViewById(R.id.rate_review_layout).performClick();
        // Rate and review opens the store page using the market scheme and this app's package id.
        assertEquals("market://details?id=com.belledor.download.video.downloader",
                shadowOf(home).getNextStartedActivity().getDataString());

        // Logout empties the app's cookie holder, starts Splash and finishes StoriesHome, and
        // Splash then goes to Login.
        profile.findViewById(R.id.logout_layout).performClick();
        assertEquals("", InstaStoryApplication.getInstance().getCookieManager().getCookie());
        Intent toSplash = shadowOf(home).getNextStartedActivity();
        assertEquals(Splash.class.getName(), toSplash.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals(Login.class.getName(), started(Robolectric.buildActivity(Splash.class, toSplash).setup().get()));

        // The old session in the WebView does not sign the user back in.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        WebView web = login.findViewById(R.id.web_view);
        // Finishing the earlier sign-in address again, with no new cookies set, must start nothing
        // and leave the holder empty.
        shadowOf(web).getWebViewClient().onPageFinished(web, server + "accounts/login/?username=sunny_days");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", InstaStoryApplication.getInstance().getCookieManager().getCookie());

        // A fresh sign-in as mountain.view sets new cookies and moves on, now carrying ds_user_id
        // 5102.
        shadowOf(web).getWebViewClient().onPageFinished(web, signInPage(server, "mountain.view"));
        assertEquals(StoriesHome.class.getName(), started(login));
        assertTrue(InstaStoryApplication.getInstance().getCookieManager().getCookie().contains("ds_user_id=5102"));
        // A new StoriesHome's profile must show the new account's full name.
        profileOf(Robolectric.buildActivity(StoriesHome.class).setup().get(), "Mountain View");
    }

    /** Opens the Profile tab and waits until it shows the signed-in user's full name. */
    private static View profileOf(StoriesHome home, String fullName) throws InterruptedException {
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(3);
        // Tab index 3 is the Profile tab, and its fragment is looked up after the pager has been
        // moved there.
        View profile = fragment(home, ProfileFragment.class).getView();
        TextView name = profile.findViewById(R.id.username);
        // The name is filled in asynchronously, so the looper runs until it matches.
        waitFor(() -> name.getText().toString().equals(fullName));
        return profile;
    }
}
