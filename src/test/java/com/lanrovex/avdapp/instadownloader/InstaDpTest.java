/*
 * Robolectric tests of InstaDp, which looks up an Instagram user from a typed name or profile link
 * and opens FullImageActivity with the picture's URL in the StringURL extra. open() reaches
 * InstaDp through InstaActivity's navigation menu. lookUp() types the text, taps check and keeps
 * the started intent in started for the assertions.
 */
package com.lanrovex.avdapp.instadownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import android.support.design.widget.NavigationView;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstaDpTest {

    /**
     * Set on every lookUp poll, so after a lookup that ends on the toast it holds null.
     */
    private final Intent[] started = new Intent[1];

    private InstaDp open() {
        InstaActivity insta = Robolectric.buildActivity(InstaActivity.class).setup().get();
        ((NavigationView) insta.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.insta, 0);
        return Robolectric.buildActivity(InstaDp.class, shadowOf(insta).getNextStartedActivity()).setup().get();
    }

    /** Types the text and taps check a while after the previous tap, then waits for a picture or a toast. */
    private void lookUp(InstaDp dp, String text) throws Exception {
        // Idling the main looper for 2 s also runs any delayed work left over from the last
        // lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Clears earlier toasts so the not-found check below can only match this lookup's toast.
        ShadowToast.reset();
        ((EditText) dp.findViewById(R.id.editTextField)).setText(text);
        dp.findViewById(R.id.check).performClick();
        StandInServer.waitFor(() -> (started[0] = shadowOf(dp).getNextStartedActivity()) != null
                || "UserName Not Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nameOrProfileLinkOpensHdPicture() throws Exception {
        String server = StandInServer.start();
        InstaDp dp = open();
        lookUp(dp, "sunny_days");
        assertEquals(server + "media/green.png", started[0].getStringExtra("StringURL"));
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class, started[0]).setup().get();
        assertEquals("sunny_days", full.getTitle().toString());
        // Picasso batches its results on a delayed message, so the clock has to move.
        StandInServer.waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(300));
            return ((ImageView) full.findViewById(R.id.full_image)).getDrawable() != null;
        });

        // A profile link gives the same kind of result as a bare user name.
        lookUp(dp, "https://www.instagram.com/mountain.view/");
        assertEquals(server + "media/blue.png", started[0].getStringExtra("StringURL"));
    }

    @Test
    public void unknownNameAfterFoundOneIsNotFound() throws Exception {
        StandInServer.start();
        InstaDp dp = open();
        lookUp(dp, "sunny_days");
        lookUp(dp, "nobody_here");
        assertEquals("UserName Not Found", ShadowToast.getTextOfLatestToast());
        // Null because each poll of the failed lookUp set started[0] from getNextStartedActivity,
        // which found no new intent.
        assertNull(started[0]);

        // A page without a profile id sends no request for the user's picture.
        List<String> sent = new ArrayList<>();
        // Added only now, so it records just the requests that finish during the next lookup.
        dp.queue.addRequestFinishedListener(request -> sent.add(request.getUrl()));
        lookUp(dp, "https://www.instagram.com/accounts/login/");
        assertNull(started[0]);
        assertEquals(Collections.emptyList(), sent);
    }
}
