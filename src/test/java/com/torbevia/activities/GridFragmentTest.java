/*
 * Drives the grid page of MainActivity against a local HTTPS content host: each test launches the
 * app through AppHost, waits for the grid, then taps tiles, buttons or dialog buttons and checks
 * the page shown, the intents started and the activity's getters. A ContentHost over the stock
 * folder is started before each test and closed after it. One test replaces it with a server over
 * a temporary folder, so the replacement must be stored back in the field for stopHost to close
 * the server that is running.
 */
package com.torbevia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbevia.AppHost;
import com.torbevia.R;

import example.contenthost.ContentHost;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridFragmentTest {

    /**
     * Gives each test an empty folder that JUnit deletes afterwards; only the privacy test serves
     * from it.
     */
    @Rule
    public TemporaryFolder www = new TemporaryFolder();

    /**
     * A field rather than a local so the privacy test can swap the server and stopHost still
     * closes the current one.
     */
    private ContentHost host;
    private MainActivity activity;

    @Before
    public void startHost() throws Exception {
        host = new ContentHost(ContentHost.WWW);
    }

    @After
    public void stopHost() {
        host.close();
    }

    @Test
    public void theGridsFillWithTilesAndAGameTileOpensThePlayPage() throws Exception {
        activity = AppHost.launchToTheGrid();
        RecyclerView recommended = activity.findViewById(R.id.recommended_games);
        RecyclerView all = activity.findViewById(R.id.all_games);
        // The stock catalogue is expected to give 2 recommended tiles and 6 game tiles.
        assertEquals(2, recommended.getAdapter().getItemCount());
        assertEquals(6, all.getAdapter().getItemCount());
        ImageView tile = all.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view);
        AppHost.runUntil(() -> tile.getDrawable() != null);  // Picasso's download from the content host

        // Position 1 of the game grid is the catalogue's "Fruit Match"; page 2 is the play page,
        // filled from that game's name and URLs.
        AppHost.tap(activity, R.id.all_games, 1);
        assertEquals(2, AppHost.page(activity));
        assertEquals("Fruit Match", activity.getGameName());
        assertEquals("https://content-host.example/h5/games/fruit-match/index.html", activity.getGameUrl());
        assertEquals("https://content-host.example/h5/apps/torbevia/images/fruit-match.png", activity.getGameImageUrl());
    }

    @Test
    public void aPromoTileOpensItsUrl() throws Exception {
        activity = AppHost.launchToTheGrid();

        // Position 1 of the recommended grid is the promo entry, which starts an ACTION_VIEW for
        // the promo URL instead of playing.
        AppHost.tap(activity, R.id.recommended_games, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://content-host.example/h5/apps/torbevia/promo.html", intent.getDataString());
        // The grid stays on screen while the promo page is opened.
        assertEquals(1, AppHost.page(activity));
    }

    @Test
    public void offlineAsksToRetryAndRetryShowsTheGridAgain() throws Exception {
        // Launches without waiting for the grid, so going offline happens as soon as the catalogue
        // has loaded.
        activity = AppHost.launch();
        AppHost.runUntil(() -> activity.getAllGames().size() > 0);
        AppHost.setOnline(false);
        AppHost.runUntil(() -> AppHost.dialog("Internet connection unavailable") != null);
        RecyclerView all = activity.findViewById(R.id.all_games);
        // Kept so the test can show that the retry sets a new adapter rather than refreshing this
        // one.
        RecyclerView.Adapter<?> shown = all.getAdapter();

        // Set back online before pressing Retry so that the retry finds a network.
        AppHost.setOnline(true);
        AppHost.press("Internet connection unavailable", AlertDialog.BUTTON_POSITIVE);
        assertNull(AppHost.dialog("Internet connection unavailable"));
        assertNotSame(shown, all.getAdapter());
        assertEquals(6, all.getAdapter().getItemCount());
    }

    @Test
    public void privacyOpensThePrivacyPageUntilConsentIsObtainedThenTheConsentForm() throws Exception {
        // ContentHost maps the request path onto the root, so this file answers the catalogue URL.
        Path catalogue = www.getRoot().toPath().resolve("h5/apps/torbevia/data/games.json");
        Files.createDirectories(catalogue.getParent());
        // A catalogue with one game and no other keys.
        Files.writeString(catalogue, "{\"games\": [{\"type\": \"game\", \"name\": \"Block Drop\", "
                + "\"image\": \"https://content-host.example/block-drop.png\", \"game\": \"https://content-host.example/block-drop\"}]}");
        // Closed before the new server is built, since both need the same port.
        host.close();
        host = new ContentHost(www.getRoot().toPath());
        activity = AppHost.launchToTheGrid();

        // Before consent has been obtained, the privacy button opens the privacy page.
        activity.findViewById(R.id.btn_privacy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://content-host.example/h5/apps/torbevia/privacy.html", intent.getDataString());

        // Once setupAds has run and showConsent reports true, the same button starts no activity.
        activity.setupAds();
        assertTrue(activity.showConsent());
        activity.findViewById(R.id.btn_privacy).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
