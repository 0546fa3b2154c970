/*
 * Hosts one game in a WebView that is created on the first resume and destroyed when the activity
 * reports that the player quit. Each page request passes the activity's blocked-content rules,
 * which can block the request, serve a bundled image instead, or trigger an interstitial ad. Any
 * navigation away from the game URL can be stopped and optionally sent to an external viewer.
 * Settings, lists and counters all live in MainActivity, which must be the host activity.
 */
package com.torbevia.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torbevia.R;
import com.torbevia.models.RequestModel;

import java.io.ByteArrayInputStream;

public class PlayFragment extends Fragment {

    /**
     * Host activity cast from getActivity() in onCreateView; every setting, rule list and ad call
     * used below is read from it.
     */
    private MainActivity mActivity;

    /**
     * Null means no game is loaded; onResume and quitGame both rely on that to decide whether to
     * build or tear down the view.
     */
    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_play, container, false);
        mActivity = (MainActivity) getActivity();
        return(v);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A WebView that already exists is only resumed, so returning to the fragment keeps the
        // game's state instead of reloading it.
        if(mWebView != null) { mWebView.onResume(); }
        // The first resume, or any resume after quitGame cleared the field, builds and loads a
        // fresh game.
        if(mWebView == null) {
            showGame();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the WebView comes first so that a game which is only backgrounded keeps its
        // state and can resume later.
        if(mWebView != null) { mWebView.onPause(); }

        // clean the web view when user close the fragment
        if(mActivity.getQuitGame()) {
            quitGame();
        }

    }

    /**
     * Runs only after onCreateView, because getView() must already hold the webview container;
     * each call also counts one more gameplay, including reloads from the Retry button.
     */
    private void showGame() {

        // increase game plays
        mActivity.addGameplay();

        // allow the game to rotate //
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // create new WebView
        mWebView = new WebView(mActivity);

        // set web view options
        mWebView.setWebViewClient(new WebViewClient() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the navigation inside the WebView. With more-games
                // enabled, any URL other than the game URL is stopped, and the more-games URL
                // opens externally only when rewriting is on; with it disabled, every navigation
                // proceeds.
                if(!url.equals(mActivity.getGameUrl()) && mActivity.getInGameEnableMoreGames()) {
                    if(mActivity.getInGameRewriteMoreGames()) {
                        // FLAG_ACTIVITY_NEW_TASK opens the link in a separate task, outside this
                        // app's back stack.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mActivity.getInGameMoreURL()));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(i);
                    }
                    return true;
                }
                return false;
            }

            // Overload used on API 24 and later; it applies the same rule as the String version to
            // the request's URL.
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if(!request.getUrl().toString().equals(mActivity.getGameUrl()) && mActivity.getInGameEnableMoreGames()) {
                    if(mActivity.getInGameRewriteMoreGames()) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mActivity.getInGameMoreURL()));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(i);
                    }
                    return true;
                }
                return false;
            }

            // String overload used before Lollipop. Rules are checked in list order and the first
            // blocking or replacing match wins; if nothing matches, the default loader fetches the
            // resource.
            @Override
            @SuppressWarnings("deprecation")
            public WebResourceResponse shouldInterceptRequest (final WebView view, String url) {

                // intercept content request
                if(mActivity.getBlockedContent() != null) {
                    for (int i = 0; i < mActivity.getBlockedContent().size(); i++) {
                        // get current request model
                        RequestModel requestModel = mActivity.getBlockedContent().get(i);
                        // request to show ad
                        if (requestModel.getType().equals("ad")) {
                            // An ad rule acts on every request that reaches it, whatever the URL,
                            // and may show an interstitial when game ads are enabled.
                            if(mActivity.getIntersititalGameAds()) { mActivity.showInterstitialAd(); }
                            // When the ad rule does not intercept, the request loads normally and
                            // the rules after it are skipped.
                            if(!requestModel.getIntercept()) { return super.shouldInterceptRequest(view, url); }
                        }
                        // request to block specific url
                        if (requestModel.getType().equals("url")) {
                            // A substring match is enough, so a rule with request "tracker" blocks
                            // every URL containing that text; the response has an empty body.
                            if(url.contains(requestModel.getRequest())) {
                                ContentResolver cr = mActivity.getContentResolver();
                                return new WebResourceResponse(
                                        cr.getType(Uri.parse(url)), "UTF-8",
                                        new ByteArrayInputStream("".getBytes()));
                            }
                        }
                        // request to replace specific images
                        if (requestModel.getType().equals("image")) {
                            // For an image rule whose replace value is neither logo nor empty,
                            // nothing is returned and the loop moves on to the next rule.
                            if(url.contains(requestModel.getRequest())) {
                                ContentResolver cr = mActivity.getContentResolver();
                                if(requestModel.getReplace().equals("logo")) {
                                    return new WebResourceResponse(
                                            cr.getType(Uri.parse(url)), "UTF-8", mActivity.getResources().openRawResource(R.raw.logo));
                                } else if(requestModel.getReplace().equals("empty")) {
                                    return new WebResourceResponse(
                                            cr.getType(Uri.parse(url)), "UTF-8", mActivity.getResources().openRawResource(R.raw.empty));
                                }
                            }
                        }
                    }
                }
                // return the default response
                return super.shouldInterceptRequest(view, url);
            }

            // Lollipop-and-later overload; identical to the String version except that the URL is
            // taken from the request and the default response is built from the full request.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {

                // convert the url to string
                String url = request.getUrl().toString();

                // intercept content request
                if(mActivity.getBlockedContent() != null) {
                    for(int i = 0; i < mActivity.getBlockedContent().size(); i++) {
                        // get current request model
                        RequestModel requestModel = mActivity.getBlockedContent().get(i);
                        // request to show ad
                        if(requestModel.getType().equals("ad")) {
                            if(mActivity.getIntersititalGameAds()) { mActivity.showInterstitialAd(); }
                            // An ad rule that does not intercept ends the loop here, so later url
                            // and image rules are never reached for this request.
                            if(!requestModel.getIntercept()) { return super.shouldInterceptRequest(view, request); }
                        }
                        // request to block specific url
                        if(requestModel.getType().equals("url")) {
                            if(url.contains(requestModel.getRequest())) {
                                ContentResolver cr = mActivity.getContentResolver();
                                return new WebResourceResponse(
                                        cr.getType(Uri.parse(url)), "UTF-8",
                                        new ByteArrayInputStream("".getBytes()));
                            }
                        }
                        // request to replace specific images
                        if(requestModel.getType().equals("image")) {
                            if(url.contains(requestModel.getRequest())) {
                                ContentResolver cr = mActivity.getContentResolver();
                                if(requestModel.getReplace().equals("logo")) {
                                    return new WebResourceResponse(
                                            cr.getType(Uri.parse(url)), "UTF-8", mActivity.getResources().openRawResource(R.raw.logo));
                                } else if(requestModel.getReplace().equals("empty")) {
                                    return new WebResourceResponse(
                                            cr.getType(Uri.parse(url)), "UTF-8", mActivity.getResources().openRawResource(R.raw.empty));
                                }
                            }
                        }
                    }
                }

                // return the default response
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        // A plain WebChromeClient is set so that the WebView can use chrome-level features such as
        // JavaScript dialogs.
        mWebView.setWebChromeClient(new WebChromeClient());
        // JavaScript, DOM storage and database storage are enabled, so games can run scripts and
        // keep data in the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        // load new WebView to activity
        RelativeLayout mainContainer = getView().findViewById(R.id.webview);
        // The view is added to the container before the load starts; quitGame later removes it
        // from this same parent.
        mainContainer.addView(mWebView, new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(mActivity.getGameUrl());

        // check internet connection
        if(!mActivity.isOnline()) { noConnectionDialog(); }

    }

    /**
     * Public so the host can end the game. The view is detached before destroy() and the field is
     * cleared, so the next onResume creates a new game; a second call does nothing.
     */
    public void quitGame() {

        if(mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

    }

    /**
     * Skipped when the fragment is detached or the activity is finishing, because a builder needs
     * a live activity.
     */
    private void noConnectionDialog() {

        FragmentActivity fa = getActivity();
        if(fa != null && !fa.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Internet connection unavailable");
            builder.setMessage("To play our games, please connect your device to the Internet and try again.");
            // Not cancelable, so the user can only leave the dialog through Retry.
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "Retry",
                    (dialog, id) -> {
                        // Retry tears down the current WebView before building a new one, so two
                        // games never share the container.
                        dialog.cancel();
                        // reload the game
                        quitGame();
                        showGame();
                    });
            builder.show();
        }

    }
}
