package com.torbevia;

import androidx.recyclerview.widget.RecyclerView;

import com.torbevia.activities.MainActivity;
import com.torbevia.models.GameModel;

import example.contenthost.ContentHost;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start, not a test: Robolectric is the app's host here. Launches MainActivity with its launcher intent,
// the content-host stand-in serving stubs/, runs until the splash hands over to the grid and prints the screen.
// mvn -q test -Dtest=Start (the plain test run leaves it out)
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The host serves its folder for the whole run; try-with-resources stops it and frees port
        // 443 for the next run.
        try (ContentHost host = new ContentHost(ContentHost.WWW)) {
            MainActivity activity = AppHost.launchToTheGrid();
            // Indexed by page, so a page above 2 throws ArrayIndexOutOfBoundsException.
            System.out.println("Page shown: " + new String[] {"splash", "grid", "play"}[AppHost.page(activity)]);
            print("Recommended games", activity.findViewById(R.id.recommended_games), activity.getRecommendedGames());
            print("All games", activity.findViewById(R.id.all_games), activity.getAllGames());
        }
    }

    private static void print(String grid, RecyclerView view, List<GameModel> games) {
        // The tile count comes from the adapter and the names from the activity's list, so a
        // mismatch between the two shows in the output.
        System.out.println(grid + " (" + view.getAdapter().getItemCount() + " tiles): "
                + games.stream().map(game -> game.getName() + " [" + game.getType() + "]").collect(Collectors.joining(", ")));
    }
}
