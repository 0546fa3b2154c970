/*
 * Checks the play page: the WebView that runs a tapped game, and the WebViewClient rules that
 * filter its requests and leave-the-game links. @Before starts a ContentHost and reaches the grid,
 * so each test begins on page 1 and enters a game through play(); @After stops the server. The
 * client's shouldInterceptRequest and shouldOverrideUrlLoading are called directly with hand-built
 * requests. The results are compared with the catalogue's blocked-content rules, with the
 * more-games settings and with the ad timer.
 */
package com.torbevia.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.torbevia.AppHost;
import com.torbevia.R;

import example.contenthost.ContentHost;

import java.io.InputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayFragmentTest {

    /**
     * Blocked-content URLs are built inside the game's own folder.
     */
    private static final String FOLDER = "https://content-host.example/h5/games/fruit-match/";
    private static final String GAME = FOLDER + "index.html";

    private ContentHost host;
    private MainActivity activity;

    @Before
    public void reachTheGrid() throws Exception {
        host = new ContentHost(ContentHost.WWW);
        activity = AppHost.launchToTheGrid();
    }

    @After
    public void stopHost() {
        host.close();
    }

    @Test
    public void playsTheGameInAWebView() {
        // The game page is loaded with JavaScript, DOM storage and database enabled, and counted
        // as the first play.
        WebView webView = play();
        assertEquals(GAME, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(webView.getSettings().getDatabaseEnabled());
        assertEquals(1, activity.getGameplays());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void blockedContentIsEmptiedReplacedOrShowsAnAd() throws Exception {
        WebView webView = play();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A blocked script is answered with an empty body, so the first read is already end of
        // stream.
        assertEquals(-1, client.shouldInterceptRequest(webView, request(FOLDER + "analytics.js")).getData().read());
        // A rule that replaces content returns the named raw resource: "logo" for the sponsor logo
        // and "empty" for the banner.
        assertArrayEquals(raw(R.raw.logo), client.shouldInterceptRequest(webView, request(FOLDER + "sponsor-logo.png")).getData().readAllBytes());
        assertArrayEquals(raw(R.raw.empty), client.shouldInterceptRequest(webView, request(FOLDER + "sponsor-banner.png")).getData().readAllBytes());

        // Any other request goes through; the "ad" rule shows an interstitial once the ad timer allows it
        InterstitialAd loaded = activity.getInterstitialAd();
        // A request that no rule blocks returns null, so the WebView fetches it itself; the timer
        // is not ready yet, so no ad is shown.
        assertNull(client.shouldInterceptRequest(webView, request(GAME)));
        assertSame(loaded, activity.getInterstitialAd());
        // Once the sixty-second interval has passed, the same request shows an interstitial and
        // loads the next one.
        AppHost.idle(60);
        assertNull(client.shouldInterceptRequest(webView, request(GAME)));
        assertNotSame(loaded, activity.getInterstitialAd());
    }

    @Test
    public void leavingTheGameIsRefusedOrRewrittenToMoreGames() {
        WebView webView = play();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The game's own page returns false and stays in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(GAME)));
        // A link to another host is consumed and sent to the more-games page instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://elsewhere.example/")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://content-host.example/h5/apps/torbevia/more.html", intent.getDataString());

        // With rewriting off, the link is still consumed but no activity is started; this call
        // uses the String form.
        activity.setInGameRewriteMoreGames(false);
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://elsewhere.example/"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With more games off, the client lets the WebView follow the link.
        activity.setInGameEnableMoreGames(false);
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://elsewhere.example/")));
    }

    @Test
    public void offlineAsksToRetryAndRetryReloadsTheGame() {
        // Offline before the tap, so the play page opens with the retry dialog.
        AppHost.setOnline(false);
        WebView offline = play();
        AppHost.setOnline(true);
        // Retry destroys the offline WebView and loads the game in a new one, counting a second
        // play.
        AppHost.press("Internet connection unavailable", AlertDialog.BUTTON_POSITIVE);

        assertTrue(shadowOf(offline).wasDestroyCalled());
        assertNotSame(offline, webView());
        assertEquals(GAME, shadowOf(webView()).getLastLoadedUrl());
        assertEquals(2, activity.getGameplays());
    }

    // Taps the "Fruit Match" tile and returns the WebView of its play page
    private WebView play() {
        // Position 1 is the catalogue's "Fruit Match", whose folder is FOLDER.
        AppHost.tap(activity, R.id.all_games, 1);
        return webView();
    }

    // The WebView of the play page
    private WebView webView() {
        // Looked up on each call because a retry puts a new WebView in the container.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.webview)).getChildAt(0);
    }

    private byte[] raw(int id) throws Exception {
        try (InputStream in = activity.getResources().openRawResource(id)) {
            return in.readAllBytes();
        }
    }

    /**
     * Only getUrl carries data: a GET for a sub-frame, with no redirect, no gesture and no
     * headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
