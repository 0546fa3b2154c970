/*
 * Shows two grids of games taken from the host MainActivity, recommended games in two columns and
 * all games in three, and turns taps into actions on that activity. Every tap first copies the
 * game's name, image and URL onto the activity; then a "game" type switches the activity's pager
 * to page 2 and a "promo" type opens the URL in an outside app. The grids are built once in
 * showGrid, called from onResume, and that method also wires the privacy and rate buttons and
 * checks connectivity.
 */
package com.torbevia.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbevia.R;
import com.torbevia.adapters.GridAdapter;
import com.torbevia.models.GameModel;

public class GridFragment extends Fragment {

    private MainActivity mActivity;
    private GridAdapter recommendedGamesGridAdapter;
    private RecyclerView recommendedGamesRecyclerView;
    private GridAdapter allGamesGridAdapter;
    private RecyclerView allGamesRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        // The cast assumes the host is MainActivity; onResume and every click handler depend on
        // mActivity set here.
        mActivity = (MainActivity) getActivity();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Rebuilds when any adapter or grid is missing, as on first resume, or when the all-games
        // list is empty, so an empty list is retried on every resume while a filled one keeps its
        // adapters.
        if (allGamesGridAdapter == null || recommendedGamesGridAdapter == null || recommendedGamesRecyclerView == null || allGamesRecyclerView == null || mActivity.getAllGames().size() == 0) {
            showGrid();
        }

    }

    private void showGrid() {
        recommendedGamesRecyclerView = getView().findViewById(R.id.recommended_games);
        recommendedGamesRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));

        recommendedGamesGridAdapter = new GridAdapter(mActivity.getRecommendedGames());
        // The game is fetched from the activity's list again at tap time, so that list's order
        // must still match what the adapter shows.
        recommendedGamesGridAdapter.setOnItemClickListener(position -> {
            GameModel game = mActivity.getRecommendedGames().get(position);

            mActivity.setGameName(game.getName());
            mActivity.setGameImageUrl(game.getImage());
            mActivity.setGameUrl(game.getGame());
            // Types other than "game" and "promo" only store the fields and change nothing on
            // screen.
            if (game.getType().equals("game")) {
                mActivity.setViewPager(2);
            } else if (game.getType().equals("promo")) {
                Intent intent;
                // If no installed app can open the URL, the tap is silently dropped.
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(game.getGame()));
                    // Needed when starting an activity outside a task context, and harmless
                    // otherwise.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
        recommendedGamesRecyclerView.setAdapter(recommendedGamesGridAdapter);

        allGamesRecyclerView = getView().findViewById(R.id.all_games);
        allGamesRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));

        allGamesGridAdapter = new GridAdapter(mActivity.getAllGames());
        // Same tap handling as the recommended grid, indexed into the all-games list instead.
        allGamesGridAdapter.setOnItemClickListener(position -> {
            GameModel game = mActivity.getAllGames().get(position);

            mActivity.setGameName(game.getName());
            mActivity.setGameImageUrl(game.getImage());
            mActivity.setGameUrl(game.getGame());
            if (game.getType().equals("game")) {
                mActivity.setViewPager(2);
            } else if (game.getType().equals("promo")) {
                Intent intent;
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(game.getGame()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });
        allGamesRecyclerView.setAdapter(allGamesGridAdapter);

        Button privacy_button = getView().findViewById(R.id.btn_privacy);
        privacy_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When consent applies, the consent form is reopened; otherwise the privacy URL
                // opens in an outside app.
                if (mActivity.showConsent()){
                    mActivity.loadForm(true);
                } else {
                    Intent intent;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mActivity.getPrivacyURL()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            }
        });

        Button rate_button = getView().findViewById(R.id.btn_rate);
        rate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showRateAppDialog();
            }
        });

        // Checked after both grids are set up, so the dialog appears over whatever was loaded.
        if (!mActivity.isOnline()) {
            noConnectionDialog();
        }
    }

    private void noConnectionDialog() {
        FragmentActivity activity = getActivity();
        // Skips the dialog when the fragment is detached or its activity is closing, since showing
        // it then would fail.
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Internet connection unavailable");
            builder.setMessage("To play our games, please connect your device to the Internet and try again.");
            // Not cancelable, so only Retry closes it; Retry reruns showGrid, which rebuilds both
            // grids and shows this dialog again while still offline.
            builder.setCancelable(false);
            builder.setPositiveButton("Retry", (dialog, which) -> {
                dialog.cancel();
                showGrid();
            });
            builder.show();
        }
    }
}
