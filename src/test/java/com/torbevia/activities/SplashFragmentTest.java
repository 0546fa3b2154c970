/*
 * Checks the splash page: at launch it downloads the catalogue from the content host and copies
 * its games, ad settings, URLs and blocked-content rules into MainActivity, then hands over to the
 * grid. A failed download, a catalogue with no games or no network all keep it on the splash with
 * the retry dialog. The tests then fix the cause and press Retry. Two tests serve the stock
 * folder; the other serves a temporary folder whose catalogue it writes between retries.
 */
package com.torbevia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.torbevia.AppHost;
import com.torbevia.R;

import example.contenthost.ContentHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashFragmentTest {

    private static final String NO_CONNECTION = "Internet connection unavailable";
    /**
     * The catalogue's path below the served root, which is also its request path.
     */
    private static final String CATALOGUE = "h5/apps/torbevia/data/games.json";

    @Rule
    public TemporaryFolder www = new TemporaryFolder();

    @Test
    public void downloadsTheCatalogueIntoTheAppAndHandsOverToTheGrid() throws Exception {
        try (ContentHost host = new ContentHost(ContentHost.WWW)) {
            MainActivity activity = AppHost.launchToTheGrid();

            // Index 1 of the recommended games is the promo entry.
            assertEquals(2, activity.getRecommendedGames().size());
            assertEquals("promo", activity.getRecommendedGames().get(1).getType());
            assertEquals(6, activity.getAllGames().size());
            assertEquals("Fruit Match", activity.getAllGames().get(1).getName());
            // Ad settings, the promo and more-games URLs, and the blocked-content rules are all
            // read from the stock catalogue.
            assertTrue(activity.getIntersititalLoadAds());
            assertEquals(60, activity.getIntersititalInterval());
            assertEquals("https://content-host.example/h5/apps/torbevia/promo.html", activity.getPromoUrl());
            assertEquals("https://content-host.example/h5/apps/torbevia/more.html", activity.getInGameMoreURL());
            assertTrue(activity.getInGameRewriteMoreGames());
            assertEquals(4, activity.getBlockedContent().size());
            assertEquals("logo", activity.getBlockedContent().get(1).getReplace());
            // The loader is hidden once the grid is shown.
            assertEquals(View.GONE, activity.findViewById(R.id.loader_bar).getVisibility());
        }
    }

    @Test
    public void aFailedDownloadOrACatalogueWithNoGamesAsksToRetryAndRetryReachesTheGrid() throws Exception {
        Path root = www.getRoot().toPath();
        // The folders exist but the file does not, so the first download gets a 404.
        Files.createDirectories(root.resolve(CATALOGUE).getParent());
        try (ContentHost host = new ContentHost(root)) {
            MainActivity activity = AppHost.launch();
            AppHost.runUntil(() -> AppHost.dialog(NO_CONNECTION) != null);  // not found

            // A catalogue that parses but lists no games raises the same dialog and keeps the
            // splash (page 0).
            Files.writeString(root.resolve(CATALOGUE), "{\"recommended_games\": [], \"games\": []}");
            AppHost.press(NO_CONNECTION, AlertDialog.BUTTON_POSITIVE);
            AppHost.runUntil(() -> AppHost.dialog(NO_CONNECTION) != null);
            assertEquals(0, AppHost.page(activity));

            // The stock catalogue is copied in, so the next retry loads six games and reaches the
            // grid.
            Files.copy(ContentHost.WWW.resolve(CATALOGUE), root.resolve(CATALOGUE), StandardCopyOption.REPLACE_EXISTING);
            AppHost.press(NO_CONNECTION, AlertDialog.BUTTON_POSITIVE);
            AppHost.runUntil(() -> AppHost.page(activity) == 1);
            assertEquals(6, activity.getAllGames().size());
        }
    }

    @Test
    public void offlineAsksToRetryAndRetryLoadsAgain() throws Exception {
        try (ContentHost host = new ContentHost(ContentHost.WWW)) {
            // Offline before launch, so the dialog is already showing once setup returns, with no
            // looper run needed.
            AppHost.setOnline(false);
            MainActivity activity = AppHost.launch();
            assertNotNull(AppHost.dialog(NO_CONNECTION));

            AppHost.setOnline(true);
            AppHost.press(NO_CONNECTION, AlertDialog.BUTTON_POSITIVE);
            AppHost.runUntil(() -> AppHost.page(activity) == 1);
        }
    }
}
