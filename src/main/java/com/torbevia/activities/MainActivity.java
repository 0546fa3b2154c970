/*
 * Hosts a ViewPager2 whose pages change only through code, and also acts as a shared holder of
 * settings that other code reads and writes through plain getters and setters (ad flags, promo
 * fields, the current game, the game lists). Every page move goes through setViewPager. Leaving
 * page 0 starts ad setup. A later move to page 1 or 2 may show an interstitial or a rate dialog
 * instead. Ad setup runs in this order: loadConsent, then loadForm when a form exists, then
 * initAdmob once, which may call loadInterstitialAd. Each load restarts a countdown whose end sets
 * adTimeReady, and showInterstitialAd only displays when an ad is held and that flag is set.
 */
package com.torbevia.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.torbevia.R;
import com.torbevia.adapters.FragmentAdapter;
import com.torbevia.models.GameModel;
import com.torbevia.models.RequestModel;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends FragmentActivity {

	// Data
	private final String dataURL = "https://content-host.example/h5/apps/torbevia/data/games.json";
	private final String privacyURL = "https://content-host.example/h5/apps/torbevia/privacy.html";
	/**
	 * Of the AdMob IDs, the app ID is used only by the consent request in loadConsent and the
	 * interstitial unit ID only by InterstitialAd.load; the publisher ID is just returned by
	 * getAdmobPubID.
	 */
	private final String admobPubID = "ca-app-pub-XXXXXXXXXXXXXXXX";
	private final String admobAppID = "ca-app-pub-XXXXXXXXXXXXXXXX~YYYYYYYYYY";
	private final String admobInterstitialAdID = "ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ";

	// Recommended Games
	private String inGameMoreURL = "";
	private Boolean inGameEnableMoreGames = true;
	private Boolean inGameRewriteMoreGames = false;

	// Interstitial
	private Boolean intersititalGridAds = false;
	/**
	 * These boxed flags, and the promo flags below, are read through getters that return primitive
	 * boolean, so storing null through a setter makes the next get throw NullPointerException on
	 * unboxing.
	 */
	private Boolean intersititalPrerollAds = false;
	private Boolean intersititalGameAds = false;
	private Boolean intersititalLoadAds = false;
	/**
	 * Seconds, not milliseconds: startAdTimer multiplies it by 1000, so the default 60 gives a
	 * 60000 ms wait.
	 */
	private int intersititalInterval = 60;

	// Promo
	private Boolean promoGridAds = false;
	private Boolean promoPrerollAds = false;
	private int promoInterval = 120;
	private Boolean promoCanClose = true;
	private String promoImg = "";
	private String promoUrl = "";

	// App Rate
	private int gameplays = 0;
	/**
	 * Used by getRated and setRated only when no SharedPreferences were obtained; otherwise the
	 * persisted "AppRated" key is used. The gameplays count above lives only in memory and starts
	 * at 0 for each new activity instance.
	 */
	private boolean rated = false;
	/**
	 * setViewPager offers the rate dialog instead of an interstitial when the gameplay count is a
	 * multiple of this.
	 */
	private final int gameplaysInterval = 5;

	// Game
	private String gameName = "";
	private String gameURL = "";
	private String gameImageURL = "";
	/**
	 * Set to true on a move to page 1 and to false on a move to page 2, in both cases only when
	 * the current page is not 0.
	 */
	private Boolean quitGame = false;

	// Cleared when an interstitial is shown, set again when the ad timer finishes
	private boolean adTimeReady = true;

	// Misc
	private SharedPreferences sharedPref;
	/**
	 * Created once in onCreate and reused by setRated; it stays null only when getPreferences
	 * returned null.
	 */
	private SharedPreferences.Editor editor;
	private FragmentStateAdapter adapter;
	private ViewPager2 mViewPager;
	private ConsentInformation consentInformation;
	private ConsentForm consentForm;
	/**
	 * Stops initAdmob from calling MobileAds.initialize more than once per activity, even though
	 * setupAds runs again each time page 0 is left.
	 */
	private boolean admobInitialized = false;
	/**
	 * Holds a loaded ad until it is shown. The show and fail callbacks clear it so that
	 * loadInterstitialAd, which only loads while this is null, fetches a fresh one.
	 */
	private InterstitialAd mInterstitialAd;
	/**
	 * At most one live countdown: startAdTimer cancels the old one before starting another, and
	 * onDestroy cancels the last one.
	 */
	private CountDownTimer countDownTimer;

	// Lists
	private ArrayList<GameModel> allGames;
	private ArrayList<GameModel> recommendedGames;
	private ArrayList<RequestModel> inGameBlockedContent;

	// -----------------------------------------------------------------------------------------------------
	// Main
	// -----------------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// getPreferences returns a file private to this activity class, so the "AppRated" key is
		// kept per activity.
		sharedPref = getPreferences(Context.MODE_PRIVATE);
		if (sharedPref != null) editor = sharedPref.edit();

		mViewPager = findViewById(R.id.containter);
		mViewPager.setUserInputEnabled(false);  // Pages change only through setViewPager(), not by swiping
		// A limit of 3 lets the pages at positions 0 to 2, which setViewPager uses, stay alive
		// once they are created.
		mViewPager.setOffscreenPageLimit(3);
		adapter = new FragmentAdapter(this);
		mViewPager.setAdapter(adapter);

	}

	// -----------------------------------------------------------------------------------------------------
	// Quit Game Var
	// -----------------------------------------------------------------------------------------------------
	public Boolean getQuitGame() {
		return quitGame;
	}

	public void setQuitGame(Boolean quit) {
		quitGame = quit;
	}

	// -----------------------------------------------------------------------------------------------------
	// Viewpager
	// -----------------------------------------------------------------------------------------------------
	public void setViewPager(final int position) {
		// Leaving page 0 shows nothing. Instead, it starts the consent and ad chain if any
		// interstitial placement is on.
		if (mViewPager.getCurrentItem() == 0) {
			if (getIntersititalGridAds() || getIntersititalPrerollAds() || getIntersititalGameAds()) {
				setupAds();
			}
			mViewPager.setCurrentItem(position);
		} else {
			if (position == 1){
				if (getIntersititalGridAds()) {  // Will leaving/quitting the game force an Interstitial ad?
					// The rate dialog replaces the ad on every fifth counted play while the app is
					// unrated. With the interval 5, a count of 5 or 10 shows the dialog, 6 shows
					// the interstitial, and 0 never shows the dialog.
					if (!getRated() && getGameplays() > 0 && getGameplays() % getGameplaysInterval() == 0) {
						showRateAppDialog();
					} else {
						showInterstitialAd();
					}
				}
				// Set whether or not an ad or dialog appeared.
				setQuitGame(true);
			}
			else if (position == 2){
				if (getIntersititalPrerollAds()) {  // Will playing a game need an Interstitial ad?
					showInterstitialAd();
				}
				setQuitGame(false);
			}

			// Positions other than 1 and 2 skip both the ad checks and the quitGame update, but
			// still change the page.
			mViewPager.setCurrentItem(position);
		}
	}

	// -----------------------------------------------------------------------------------------------------
	// Interstitial Ad functions
	// -----------------------------------------------------------------------------------------------------
	public InterstitialAd getInterstitialAd() {
		return mInterstitialAd;
	}

	// -----------------------------------------------------------------------------------------------------
	// Games Lists
	// -----------------------------------------------------------------------------------------------------
	public ArrayList<GameModel> getAllGames() {
		// Created on first request. After that the same mutable list is returned each time, so
		// every caller fills and reads one shared instance, and the result is never null.
		if (allGames == null) {
			allGames = new ArrayList<>();
		}
		return allGames;
	}

	public ArrayList<GameModel> getRecommendedGames() {
		// Same lazy rule as getAllGames.
		if (recommendedGames == null) {
			recommendedGames = new ArrayList<>();
		}
		return recommendedGames;
	}

	public ArrayList<RequestModel> getBlockedContent() {
		// Same lazy rule as getAllGames.
		if (inGameBlockedContent == null) {
			inGameBlockedContent = new ArrayList<>();
		}
		return inGameBlockedContent;
	}

	// -----------------------------------------------------------------------------------------------------
	// AdmobPubID
	// -----------------------------------------------------------------------------------------------------
	public String getAdmobPubID() {
		return admobPubID;
	}

	// -----------------------------------------------------------------------------------------------------
	// DataURL
	// -----------------------------------------------------------------------------------------------------
	public String getDataURL() {
		return dataURL;
	}

	// -----------------------------------------------------------------------------------------------------
	// Gameplays count
	// -----------------------------------------------------------------------------------------------------
	public void addGameplay() {
		// No bound is applied. setViewPager reads this count for its rate-dialog modulo test.
		gameplays = gameplays + 1;
	}

	public int getGameplays() {
		return gameplays;
	}

	// -----------------------------------------------------------------------------------------------------
	// App Rated status
	// -----------------------------------------------------------------------------------------------------
	public Boolean getRated() {
		// Reads the persisted flag, which defaults to false, whenever preferences exist; the
		// in-memory field is used only when they don't.
		if (sharedPref != null) {
			return sharedPref.getBoolean("AppRated", false);
		} else {
			return rated;
		}
	}

	public void setRated() {
		if (editor != null) {
			// apply() writes to disk in the background, but later getBoolean calls on the same
			// SharedPreferences see true at once.
			editor.putBoolean("AppRated", true);
			editor.apply();
		} else {
			rated = true;
		}
	}

	// -----------------------------------------------------------------------------------------------------
	// GamePlays Interval Default
	// -----------------------------------------------------------------------------------------------------
	public int getGameplaysInterval() {
		return gameplaysInterval;
	}

	// -----------------------------------------------------------------------------------------------------
	// Recommended Games
	// -----------------------------------------------------------------------------------------------------
	public String getInGameMoreURL() {
		return inGameMoreURL;
	}

	public void setInGameMoreURL(final String url) {
		inGameMoreURL = url;
	}

	public Boolean getInGameEnableMoreGames() {
		return inGameEnableMoreGames;
	}

	public void setInGameEnableMoreGames(final Boolean eanble) {
		inGameEnableMoreGames = eanble;
	}

	public Boolean getInGameRewriteMoreGames() {
		return inGameRewriteMoreGames;
	}

	public void setInGameRewriteMoreGames(final Boolean rewrite) {
		inGameRewriteMoreGames = rewrite;
	}

	// -----------------------------------------------------------------------------------------------------
	// Ads Global
	// -----------------------------------------------------------------------------------------------------
	public void setIntersititalInterval(final int interval) {
		// Takes effect only at the next startAdTimer; a countdown already running keeps its old
		// length.
		intersititalInterval = interval;
	}

	public int getIntersititalInterval() {
		return intersititalInterval;
	}

	// -----------------------------------------------------------------------------------------------------
	// Ads Admob
	// -----------------------------------------------------------------------------------------------------

	// -------- Interstitial -----------
	public void setIntersititalGridAds(final Boolean intersititalGridAds) {
		this.intersititalGridAds = intersititalGridAds;
	}

	public boolean getIntersititalGridAds() {
		return intersititalGridAds;
	}

	public void setIntersititalPrerollAds(final Boolean intersititalPrerollAds) {
		this.intersititalPrerollAds = intersititalPrerollAds;
	}

	public boolean getIntersititalPrerollAds() {
		return intersititalPrerollAds;
	}

	public void setIntersititalGameAds(final Boolean intersititalGameAds) {
		this.intersititalGameAds = intersititalGameAds;
	}

	public boolean getIntersititalGameAds() {
		return intersititalGameAds;
	}

	public void setIntersititalLoadAds(final Boolean intersititalLoadAds) {
		this.intersititalLoadAds = intersititalLoadAds;
	}

	public boolean getIntersititalLoadAds() {
		return intersititalLoadAds;
	}

	public void setAdTimeReady(final Boolean adTimeReady) {
		// Cleared by showInterstitialAd just before it shows an ad, and set back by the
		// countdown's onFinish.
		this.adTimeReady = adTimeReady;
	}

	public boolean getAdTimeReady() {
		return adTimeReady;
	}

	// -------- Promo -----------
	public void setPromoGridAds(final Boolean promoGridAds) {
		this.promoGridAds = promoGridAds;
	}

	public boolean getPromoGridAds() {
		return promoGridAds;
	}

	public void setPromoPrerollAds(final Boolean promoPrerollAds) {
		this.promoPrerollAds = promoPrerollAds;
	}

	public boolean getPromoPrerollAds() {
		return promoPrerollAds;
	}

	public void setPromoInterval(final int interval) {
		promoInterval = interval;
	}

	public int getPromoInterval() {
		return promoInterval;
	}

	public void setPromoCanClose(final Boolean canClose) {
		promoCanClose = canClose;
	}

	public boolean getPromoCanClose() {
		return promoCanClose;
	}

	public void setPromoImg(final String promoImg) {
		this.promoImg = promoImg;
	}

	public String getPromoImg() {
		return promoImg;
	}

	public void setPromoUrl(final String promoUrl) {
		this.promoUrl = promoUrl;
	}

	public String getPromoUrl() {
		return promoUrl;
	}

	// -----------------------------------------------------------------------------------------------------
	// Game Config
	// -----------------------------------------------------------------------------------------------------
	public void setGameName(final String gameName) {
		this.gameName = gameName;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameUrl(final String gameUrl) {
		gameURL = gameUrl;
	}

	public String getGameUrl() {
		return gameURL;
	}

	public void setGameImageUrl(final String gameImage) {
		gameImageURL = gameImage;
	}

	public String getGameImageUrl() {
		return gameImageURL;
	}

	// -----------------------------------------------------------------------------------------------------
	// Lifecycle Stuff
	// -----------------------------------------------------------------------------------------------------
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a pending countdown so its onFinish won't load ads after the activity is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		// Runs the default back handling first, then opens the confirm dialog through goBack.
		super.onBackPressed();
		goBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A BACK key-down is handled here and reported as consumed by returning true. Other keys
		// and actions go to the default handler.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					goBack();
					return true;
			}
		}
		// Continue with normal onKeyEvent processing
		return super.onKeyDown(keyCode, event);
	}

	// -----------------------------------------------------------------------------------------------------
	// Ads Setup
	// -----------------------------------------------------------------------------------------------------
	public void setupAds() {
		// All ad work goes through consent first; initAdmob is reached only from the consent
		// callbacks.
		loadConsent();
	}

	// -----------------------------------------------------------------------------------------------------
	// Check Consent Status
	// -----------------------------------------------------------------------------------------------------
	public boolean showConsent() {
		// Returns false until loadConsent has run; after that it is true only when the status is
		// OBTAINED.
		return (consentInformation != null) && (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED);
	}

	// -----------------------------------------------------------------------------------------------------
	// GDPR Consent
	// -----------------------------------------------------------------------------------------------------
	public void loadConsent() {
		// Marks the request as not under the age of consent and passes the AdMob app ID.
		ConsentRequestParameters params = new
				ConsentRequestParameters
				.Builder()
				.setTagForUnderAgeOfConsent(false)
				.setAdMobAppId(admobAppID)
				.build();

		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
					@Override
					public void onConsentInfoUpdateSuccess() {
						// When a form exists, loadForm decides whether to show it before ads
						// start. When no form exists, or the update fails, setup goes straight to
						// initAdmob.
						if (consentInformation.isConsentFormAvailable()) {
							loadForm(false);
						} else {
							initAdmob();
						}
					}
				},
				new ConsentInformation.OnConsentInfoUpdateFailureListener() {
					@Override
					public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
						initAdmob();
					}
				});
	}

	/**
	 * Loads a fresh form on each call. When force is true, the form is shown even if consent isn't
	 * REQUIRED. After the form is dismissed, this method calls itself with force false, so the
	 * form returns while the status stays REQUIRED, and the chain moves on to initAdmob once it
	 * doesn't.
	 */
	public void loadForm(boolean force) {
		UserMessagingPlatform.loadConsentForm(
				this,
				new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
					@Override
					public void onConsentFormLoadSuccess(ConsentForm consentForm) {
						MainActivity.this.consentForm = consentForm;

						// Show the form when consent is required or forced, otherwise go on with the ads
						if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED || force) {
							consentForm.show(
									MainActivity.this,
									new ConsentForm.OnConsentFormDismissedListener() {
										@Override
										public void onConsentFormDismissed(@Nullable FormError formError) {
											loadForm(false);
										}
									}
							);
						} else {
							initAdmob();
						}
					}
				},
				new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
					@Override
					public void onConsentFormLoadFailure(@Nullable FormError formError) {
						// A failure to load the form also falls through to initAdmob, so ad setup
						// is not blocked.
						initAdmob();
					}
				}
		);
	}

	// -----------------------------------------------------------------------------------------------------
	// Admob Initialization
	// -----------------------------------------------------------------------------------------------------
	public void initAdmob() {
		// The flag is set before initialize is called, so a second call made while initialization
		// is still pending also returns here.
		if (admobInitialized) return;
		admobInitialized = true;
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
				// Preloading happens only when intersititalLoadAds is on. Otherwise the first load
				// waits for showInterstitialAd, which requests an ad when none is held.
				if (getIntersititalLoadAds()) {
					loadInterstitialAd();
				}
			}
		});
	}

	// -----------------------------------------------------------------------------------------------------
	// For Testing AdMob
	// -----------------------------------------------------------------------------------------------------
	public void setupTestDevice() {
		List<String> testDeviceIds = Arrays.asList("");
		// Replaces the process-wide MobileAds request configuration with one built from this list,
		// so it affects ad requests made after it runs.
		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);
	}

	// -----------------------------------------------------------------------------------------------------
	// Interstitial Ads
	// -----------------------------------------------------------------------------------------------------
	public void loadInterstitialAd() {

		// While an ad is held, this returns without loading or restarting the timer. The field
		// stays null until onAdLoaded runs, so calls made during a pending load start another
		// load.
		if (mInterstitialAd == null) {

			InterstitialAd.load(this, admobInterstitialAdID, new AdRequest.Builder().build(),
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
							mInterstitialAd = interstitialAd;
						}

						@Override
						public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
							mInterstitialAd = null;
						}
					});

			// The countdown starts when the load is requested, not when the ad arrives, so the
			// interval is measured from each load attempt.
			startAdTimer();

		}
	}

	public void showInterstitialAd() {
		// With no ad held, it requests one and shows nothing this time. With an ad held but the
		// countdown still running, it does nothing.
		if (mInterstitialAd != null) {
			if (getAdTimeReady()) {
				mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdShowedFullScreenContent() {
						// Called when fullscreen content is showed.
						mInterstitialAd = null;
						// Clearing the ad and loading again at show time fetches the next ad and
						// restarts the countdown. With the 60-second default, the next show needs
						// both a new ad and 60 s to pass.
						loadInterstitialAd();
					}

					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when fullscreen content is dismissed.
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when fullscreen content failed to show.
						mInterstitialAd = null;
						loadInterstitialAd();
					}
				});

				// Cleared before show, so a second call while the ad is up can't show it again.
				// Only the countdown's onFinish sets it back.
				setAdTimeReady(false);
				mInterstitialAd.show(MainActivity.this);

			}
		} else {
			loadInterstitialAd();
		}
	}

	// -----------------------------------------------------------------------------------------------------
	// Leave or Quit Game
	// -----------------------------------------------------------------------------------------------------
	private void goBack() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

		// Pages 0 and 1 ask whether to leave the app; page 2 asks whether to leave the game. "No"
		// sits on the positive button and only dismisses, while "Yes" sits on the negative button
		// and acts.
		if (mViewPager.getCurrentItem() == 0 || mViewPager.getCurrentItem() == 1) {
			builder.setTitle("Exit");
			builder.setMessage("Are you sure you want to exit?");

			// Not cancelable, so the dialog can only be closed with one of the two buttons.
			builder.setCancelable(false);

			builder.setPositiveButton(
					"No",
					(dialog, which) -> dialog.dismiss());

			builder.setNegativeButton(
					"Yes",
					(dialog, which) -> finish());

			builder.show();
		}

		if (mViewPager.getCurrentItem() == 2) {
			builder.setTitle("Quit");
			builder.setMessage("Are you sure you want to quit the game?");

			builder.setCancelable(false);

			builder.setPositiveButton(
					"No",
					(dialog, which) -> dialog.dismiss());

			// "Yes" returns through setViewPager(1), so leaving the game can bring up the
			// interstitial or the rate dialog and sets quitGame.
			builder.setNegativeButton(
					"Yes",
					(dialog, which) -> setViewPager(1));

			builder.show();
		}
	}

	// -----------------------------------------------------------------------------------------------------
	// Ad Timer
	// -----------------------------------------------------------------------------------------------------
	private void startAdTimer() {
		// Cancelling first keeps at most one countdown, so repeated loads reset the wait instead
		// of stacking it.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		// The interval is in seconds, so the default 60 gives 60000 ms, ticking every 1000 ms with
		// an empty onTick. The multiply is done in int, so intervals above 2147483 seconds
		// overflow before reaching the constructor.
		countDownTimer = new CountDownTimer(getIntersititalInterval() * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// When no ad is held, this load also starts a new countdown. adTimeReady is still
				// set to true right after, so an ad that arrives later can be shown at once.
				loadInterstitialAd();
				setAdTimeReady(true);
			}
		}.start();
	}

	// -----------------------------------------------------------------------------------------------------
	// Rate App Alert Dialog
	// -----------------------------------------------------------------------------------------------------
	public void showRateAppDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

		builder.setTitle("Enjoying Our Games?");
		builder.setMessage("Please take a moment to rate our games. Thank you!");

		builder.setCancelable(false);

		// As in goBack, the labels sit on swapped buttons: "Rate" is the negative button and opens
		// the store, and "No Thanks" only dismisses.
		builder.setPositiveButton(
				"No Thanks",
				(dialog, which) -> dialog.dismiss());

		builder.setNegativeButton(
				"Rate",
				(dialog, which) -> gotoStore());

		builder.show();
	}

	private void gotoStore() {
		// Marked as rated before the store opens, so the dialog won't return even if no rating is
		// left.
		setRated();

		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.torbevia")));
	}

	// -----------------------------------------------------------------------------------------------------
	// Connectivity
	// -----------------------------------------------------------------------------------------------------
	@Deprecated
	public boolean isOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			// On API 23 and above, the device counts as online when there is an active network
			// whose capabilities can be read; the capabilities themselves are not checked. Older
			// versions use the NetworkInfo connected-or-connecting state instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (connMgr.getActiveNetwork() != null && connMgr.getNetworkCapabilities(connMgr.getActiveNetwork()) != null) {
					return true;
				} else {
					return false;
				}
			} else {
				if (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {
					return true;
				} else {
					return false;
				}
			}
		}
		// Reached only when no ConnectivityManager is available; that case is reported as offline.
		return false;
	}

	// -----------------------------------------------------------------------------------------------------
	// Privacy
	// -----------------------------------------------------------------------------------------------------
	public String getPrivacyURL() {
		return privacyURL;
	}
	// -----------------------------------------------------------------------------------------------------

}
