/*
 * Robolectric tests of start-up and the home screen. The splash screen shows its title, then after
 * a timed delay starts MainActivity and finishes. The home screen shows internal storage use, a
 * disclaimer that appears only until it is accepted, a help link and the browser button.
 */
package com.lanrovex.avdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belledor.download.video.downloader.R;
import com.lanrovex.avdapp.activity.MainActivity;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashAnimatesThenOpensHome() {
        SecondAnimationActivity splash = Robolectric.buildActivity(SecondAnimationActivity.class).setup().get();
        // The splash's title is the second child of the root view of its content layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Yeah Video Downloader", ((TextView) root.getChildAt(1)).getText().toString());
        // Advancing the looper's clock by four seconds runs the splash's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void homeShowsStorageDisclaimerHelpAndBrowser() {
        // The data directory is registered as 1000 blocks with 250 free and 250 available, so a
        // quarter is free. The ring is therefore expected at 75 percent used and the label to end
        // with (25%).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets posted work, such as the disclaimer dialog, run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        ColorfulRingProgressView ring = main.findViewById(R.id.progress1);
        assertEquals(75f, ring.getPercent(), 0f);
        assertTrue(((TextView) main.findViewById(R.id.internalSpace)).getText().toString().endsWith("(25%)"));

        AlertDialog disclaimer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(disclaimer.isShowing());
        // Accepting the disclaimer must store disclaimerFull as false. Reading it with a default
        // of true means a missing key would fail the check.
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("disclaimerFull", true));
        // Clearing the recorded dialogs lets the next check see that a second MainActivity does
        // not show the disclaimer again.
        ShadowAlertDialog.reset();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        again.findViewById(R.id.browser_help).performClick();
        assertEquals(help.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The browser button swaps the browser into the container once the looper runs the
        // transaction.
        again.findViewById(R.id.fab_browser).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserFragment browser = (BrowserFragment) again.getSupportFragmentManager().findFragmentById(R.id.container);
        // The ad view, with no ad, leaves the page the spare height (measured: Robolectric's
        // WebView provider sets no frame).
        assertTrue(browser.mWebView.getMeasuredHeight() > 0);
    }
}
