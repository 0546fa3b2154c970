/*
 * Exercises MainActivity's own behaviour: the splash loader, interstitial ads and their interval
 * timer, the back-key dialogs and the rate dialog with its stored flag. The InterstitialAd classes
 * on the classpath load at once and show only while the activity is resumed. The tests therefore
 * take a different object from getInterstitialAd as the sign that an ad was shown and the next one
 * loaded. Time moves only through the main looper's clock, via AppHost.idle. Tests that reach the
 * grid run a ContentHost in try-with-resources, which frees its port when the test ends.
 */
package com.torbevia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.torbevia.AppHost;
import com.torbevia.R;

import example.contenthost.ContentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Matched exactly against the title of the dialog on screen by AppHost.dialog.
     */
    private static final String RATE = "Enjoying Our Games?";

    private MainActivity activity;

    @Test
    public void startsOnTheSplashWithItsLoader() throws Exception {
        // No server here: only the splash right after setup is checked, with its loader already
        // advanced.
        activity = AppHost.launch();
        assertEquals(0, AppHost.page(activity));
        ProgressBar loader = activity.findViewById(R.id.loader_bar);
        assertEquals(View.VISIBLE, loader.getVisibility());
        assertTrue(loader.getProgress() > 0);
    }

    @Test
    public void leavingTheSplashAsksForConsentAndLoadsAnInterstitialThatShowsOncePerInterval() throws Exception {
        try (ContentHost host = new ContentHost(ContentHost.WWW)) {
            activity = AppHost.launchToTheGrid();
            // Reaching the grid is expected to have asked for consent and loaded the first
            // interstitial.
            assertTrue(activity.showConsent());
            InterstitialAd loaded = activity.getInterstitialAd();
            assertNotNull(loaded);

            AppHost.tap(activity, R.id.all_games, 0);  // preroll ad
            InterstitialAd next = activity.getInterstitialAd();
            // A new object after the preroll ad, and a timer that is not ready, show the interval
            // restarted.
            assertNotSame(loaded, next);
            assertFalse(activity.getAdTimeReady());
            quitGame();  // grid ad, before the timer ends
            // The same object means the grid ad was held back, as the interval had not run out.
            assertSame(next, activity.getInterstitialAd());

            // Sixty seconds is the catalogue's interval, so the next tap may show an ad again.
            AppHost.idle(60);
            AppHost.tap(activity, R.id.all_games, 0);
            assertNotSame(next, activity.getInterstitialAd());
        }
    }

    @Test
    public void anInterstitialThatFailsToShowInTheBackgroundIsLoadedAgainAndShowsAfterTheInterval() throws Exception {
        try (ContentHost host = new ContentHost(ContentHost.WWW)) {
            activity = AppHost.launchToTheGrid();
            // The interval is let run out first, so only the paused state can stop the ad.
            AppHost.idle(60);
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            // While paused the activity is not resumed, so InterstitialAd.show reports a failure
            // to show.
            instrumentation.callActivityOnPause(activity);
            activity.showInterstitialAd();  // a game's ad request while the app is in the background
            instrumentation.callActivityOnResume(activity);

            // After the failure the test expects a reload, and the interval again, before the next
            // preroll ad is shown.
            AppHost.idle(60);
            InterstitialAd next = activity.getInterstitialAd();
            AppHost.tap(activity, R.id.all_games, 0);  // preroll ad
            assertNotSame(next, activity.getInterstitialAd());
        }
    }

    @Test
    public void backAsksToExitOnTheGridAndToQuitInAGame() throws Exception {
        try (ContentHost host = new ContentHost(ContentHost.WWW)) {
            activity = AppHost.launchToTheGrid();
            AppHost.tap(activity, R.id.all_games, 0);
            // The game's WebView is kept so the test can check that quitting destroys it.
            WebView game = (WebView) ((ViewGroup) activity.findViewById(R.id.webview)).getChildAt(0);

            back();
            AppHost.press("Quit", AlertDialog.BUTTON_POSITIVE);  // No
            // "No" leaves the game on the play page.
            assertEquals(2, AppHost.page(activity));
            back();
            AppHost.press("Quit", AlertDialog.BUTTON_NEGATIVE);  // Yes
            assertEquals(1, AppHost.page(activity));
            // "Yes" returns to the grid and destroys the game's WebView.
            assertTrue(shadowOf(game).wasDestroyCalled());

            back();
            AppHost.press("Exit", AlertDialog.BUTTON_POSITIVE);
            // The positive button keeps the app open; the negative one finishes the activity.
            assertFalse(activity.isFinishing());
            back();
            AppHost.press("Exit", AlertDialog.BUTTON_NEGATIVE);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void theRateDialogStoresTheRatingAndOpensTheStore() throws Exception {
        try (ContentHost host = new ContentHost(ContentHost.WWW)) {
            activity = AppHost.launchToTheGrid();
            activity.findViewById(R.id.btn_rate).performClick();
            AppHost.press(RATE, AlertDialog.BUTTON_POSITIVE);  // No Thanks
            assertNull(AppHost.dialog(RATE));
            // "No Thanks" stores no rating.
            assertFalse(activity.getRated());

            activity.findViewById(R.id.btn_rate).performClick();
            AppHost.press(RATE, AlertDialog.BUTTON_NEGATIVE);  // Rate
            // "Rate" writes AppRated into the activity's private preferences and opens the store
            // page for the app.
            assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("AppRated", false));
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.torbevia", store.getDataString());
        }
    }

    @Test
    public void leavingEveryFifthGameAsksToRateUntilRated() throws Exception {
        try (ContentHost host = new ContentHost(ContentHost.WWW)) {
            activity = AppHost.launchToTheGrid();
            // Only the fifth play asks; rating then stops the tenth play, the next multiple of
            // five, from asking again.
            for (int play = 1; play <= 10; play++) {
                AppHost.tap(activity, R.id.all_games, 0);
                quitGame();
                assertEquals(play == 5, AppHost.dialog(RATE) != null);
                if (play == 5) AppHost.press(RATE, AlertDialog.BUTTON_NEGATIVE);
            }
        }
    }

    private void back() {
        // Delivers the back key straight to the activity's onKeyDown.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private void quitGame() {
        // In the Quit dialog the negative button is "Yes", which leaves the game for the grid.
        back();
        AppHost.press("Quit", AlertDialog.BUTTON_NEGATIVE);
    }
}
