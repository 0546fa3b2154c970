/*
 * Shows a portrait loading screen while it downloads the portal's JSON configuration, then hands
 * over to the next page. The Volley listeners fill MainActivity's game lists, ad and promo
 * settings and blocked-content rules, and set dataLoaded. A self-rescheduling updateLoader reads
 * initLoaded, dataLoaded and retryProgress to move the progress bar. When the bar reaches 100, it
 * moves to page 1 if any games were loaded and shows a retry dialog otherwise. Retrying resets the
 * bar and fetches the data again.
 */
package com.torbevia.activities;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torbevia.R;
import com.torbevia.models.GameModel;
import com.torbevia.models.RequestModel;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashFragment extends Fragment {

    // --> APP VARS
    private boolean initLoaded = false;
    /**
     * Set by both listeners, whether the request succeeded, failed or returned malformed JSON, so
     * the loader always gets to finish.
     */
    private boolean dataLoaded = false;
    /**
     * Random growth added on each tick and never reset, even on Retry; once it is 35 or more,
     * loaded data completes the bar at the next tick.
     */
    private int retryProgress = 0;
    /**
     * Created on first use and reused on every Retry, so repeated loads share one queue.
     */
    private RequestQueue queue;
    // <-- APP VARS

    // --> UI VARS
    private MainActivity mActivity;
    private ProgressBar loader_bar;
    private ImageView loader_bg;
    // <-- UI VARS

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        mActivity = (MainActivity) getActivity();

        // force the splash activity to be portrait
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        loader_bar = rootView.findViewById(R.id.loader_bar);
        loader_bg = rootView.findViewById(R.id.loader_bg);
        // Set before the first updateLoader call, so every tick counts the 25 points of the
        // initial stage.
        initLoaded = true;

        // start the loader and load the data
        updateLoader();
        loadData();

        return(rootView);
    }

    private void loadData() {
        // Offline devices skip the request and go straight to the retry dialog, whose button calls
        // this method again.
        if(mActivity.isOnline()) {
            // This call also restarts the ticking after a Retry, because the earlier chain stopped
            // when the bar reached 100.
            updateLoader();
            parseJSON();
        } else {
            noConnectionDialog();
        }
    }

    private void parseJSON() {
        // Instantiate the RequestQueue.
        if(queue == null) { queue = Volley.newRequestQueue(mActivity); }

        // GET of the configuration URL with no request body; the result comes back through the
        // listeners below.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, mActivity.getDataURL(), null, createMyReqSuccessListener(), createMyReqErrorListener());
        // Disable caching of the response
        jsonObjectRequest.setShouldCache(false);
        // Handle Time Out error
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the queue.
        queue.add(jsonObjectRequest);
    }

    private Response.Listener<JSONObject> createMyReqSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // get recommended games data from JSON file //
                    mActivity.getRecommendedGames().clear();
                    // Every top-level key is optional and a missing one keeps the activity's
                    // current value, but each array entry must contain all its fields.
                    if(response.has("recommended_games")) {
                        JSONArray slots = response.getJSONArray("recommended_games");
                        for (int i = 0; i < slots.length(); i++) {
                            // get current game data
                            JSONObject obj = slots.getJSONObject(i);
                            // A missing field throws JSONException, which stops parsing at this
                            // point; entries and settings added before it are kept and later
                            // sections are not read.
                            String type = obj.getString("type");
                            String name = obj.getString("name");
                            String image = obj.getString("image");
                            String game = obj.getString("game");
                            // load current game to the activity
                            mActivity.getRecommendedGames().add(new GameModel(type, name, image, game));
                        }
                    }

                    // get all games data from JSON file //
                    mActivity.getAllGames().clear();
                    if(response.has("games")) {
                        JSONArray slots = response.getJSONArray("games");
                        for (int i = 0; i < slots.length(); i++) {
                            // get current game data
                            JSONObject obj = slots.getJSONObject(i);
                            String type = obj.getString("type");
                            String name = obj.getString("name");
                            String image = obj.getString("image");
                            String game = obj.getString("game");
                            // load current game to the activity
                            mActivity.getAllGames().add(new GameModel(type, name, image, game));
                        }
                    }

                    // get ads data from JSON file //
                    if(response.has("intersitital_grid_ads")) {
                        mActivity.setIntersititalGridAds(response.getBoolean("intersitital_grid_ads"));
                    }
                    if(response.has("intersitital_preroll_ads")) {
                        mActivity.setIntersititalPrerollAds(response.getBoolean("intersitital_preroll_ads"));
                    }
                    if(response.has("intersitital_game_ads")) {
                        mActivity.setIntersititalGameAds(response.getBoolean("intersitital_game_ads"));
                    }
                    if(response.has("intersitital_load_ads")) {
                        mActivity.setIntersititalLoadAds(response.getBoolean("intersitital_load_ads"));
                    }
                    if(response.has("intersitital_interval")) {
                        mActivity.setIntersititalInterval(response.getInt("intersitital_interval"));
                    }

                    // get cross promotion data from JSON file //
                    if(response.has("promo_grid_ads")) {
                        mActivity.setPromoGridAds(response.getBoolean("promo_grid_ads"));
                    }
                    if(response.has("promo_preroll_ads")) {
                        mActivity.setPromoPrerollAds(response.getBoolean("promo_preroll_ads"));
                    }
                    if(response.has("promo_interval")) {
                        mActivity.setPromoInterval(response.getInt("promo_interval"));
                    }
                    if(response.has("promo_can_close")) {
                        mActivity.setPromoCanClose(response.getBoolean("promo_can_close"));
                    }
                    if(response.has("promo_img")) {
                        mActivity.setPromoImg(response.getString("promo_img"));
                    }
                    if(response.has("promo_url")) {
                        mActivity.setPromoUrl(response.getString("promo_url"));
                    }

                    // get ingame data from JSON file
                    if(response.has("ingame_more_url")) {
                        mActivity.setInGameMoreURL(response.getString("ingame_more_url"));
                    }
                    if(response.has("ingame_enable_more_games")) {
                        mActivity.setInGameEnableMoreGames(response.getBoolean("ingame_enable_more_games"));
                    }
                    if(response.has("ingame_rewrite_more_games")) {
                        mActivity.setInGameRewriteMoreGames(response.getBoolean("ingame_rewrite_more_games"));
                    }

                    // load the ingame blocked content from JSON file
                    mActivity.getBlockedContent().clear();
                    if(response.has("ingame_blocked_content")) {
                        JSONArray slots = response.getJSONArray("ingame_blocked_content");
                        for (int i = 0; i < slots.length(); i++) {
                            // get current blocked content data
                            JSONObject obj = slots.getJSONObject(i);
                            String type = obj.getString("type");
                            String request = obj.getString("request");
                            String replace = obj.getString("replace");
                            // intercept decides whether a matching ad rule stops the rules after
                            // it in PlayFragment's request check.
                            Boolean intercept = obj.getBoolean("intercept");
                            // load current blocked content to the activity
                            mActivity.getBlockedContent().add(new RequestModel(type, request, replace, intercept));
                        }
                    }

                    // update the loader
                    dataLoaded = true;

                } catch (JSONException e) {
                    // Malformed data still ends the loading, and LoadNextFragment then decides by
                    // whether any games were added.
                    dataLoaded = true;
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        // A network error or timeout only marks loading as done; the empty game list then leads to
        // the retry dialog.
        return error -> dataLoaded = true;
    }

    private void updateLoader() {

        // check if loading is completed or the splash is gone
        if(!isAdded() || loader_bar.getProgress() >= 100) { return; }

        // get random generator
        Random r = new Random();

        // set the loading process before retrying
        int progress = 0;
        // Progress is rebuilt on every tick: 25 after init, 15 more once data is in, plus
        // retryProgress.
        if(initLoaded) { progress += 25; }
        if(dataLoaded) { progress += 15; }
        // Growth of 3 to 8 points happens only while the total stays under 90. Without data, 25 +
        // retryProgress stops rising at 90 to 97, because retryProgress is at most 64 + 8 = 72
        // when growth stops.
        if(progress + retryProgress < 90 && progress >= 25) { retryProgress += (r.nextInt(6) + 3); }
        progress = progress + retryProgress;

        // check if it's loaded
        if(dataLoaded && retryProgress >= 35) { progress = progress + (100 - progress); }

        // set the loading process
        loader_bar.setProgress(progress);

        // check the loading progress
        if(progress == 100) {
            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The short delay lets the full bar render before the page changes.
                            LoadNextFragment();
                        }
                    }, 100);
        } else {

            // update the loading again in some milliseconds
            int delay =(r.nextInt(400) + 800);
            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateLoader();
                        }
                    }, delay);
        }
    }

    // calling the home screen
    private void LoadNextFragment() {

        // An empty list covers both a failed request and a response without games, so both paths
        // lead to the retry dialog.
        if(mActivity.getAllGames().size() > 0) {
            // remove loading views
            loader_bg.setVisibility(View.GONE);
            loader_bar.setVisibility(View.GONE);
            // change the fragment
            mActivity.setViewPager(1);


        } else {
            noConnectionDialog();
        }

    }

    private void noConnectionDialog() {

        FragmentActivity fa = getActivity();
        // Skipped when the fragment is detached or the activity is finishing, because a builder
        // needs a live activity.
        if(fa != null && !fa.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Internet connection unavailable");
            builder.setMessage("To play our games, please connect your device to the Internet and try again.");
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "Retry",
                    (dialog, id) -> {
                        dialog.cancel();
                        // start the loader again: it stands at 100 after a failed load
                        dataLoaded = false;
                        // Resetting the bar to zero is required because updateLoader returns at
                        // once while the bar is at 100 or more.
                        loader_bar.setProgress(0);
                        // reload the data
                        loadData();
                    });
            builder.show();
        }
    }
}
