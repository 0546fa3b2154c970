package com.torbevia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torbevia.activities.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// What the launcher and a user do under Robolectric: start the app's launcher activity, run its main looper,
// tap and press what is on the screen.
public class AppHost {

    /**
     * Returns the activity once setup() has created, started, resumed and shown it;
     * startsOnTheSplash relies on it still being on page 0 at this point.
     */
    public static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric leaves the manifest's content providers to the test: install them as the device does at start
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // create(provider) passes the manifest entry, so the provider gets its authority; a
            // provider class that is not on the classpath throws ClassNotFoundException and fails
            // the launch.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // The same intent the home screen uses, with the MAIN action and LAUNCHER category; it is
        // null when the manifest declares no launcher activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    // Launches the app and runs it until the splash hands over to the grid
    public static MainActivity launchToTheGrid() throws Exception {
        MainActivity activity = launch();
        runUntil(() -> page(activity) == 1);
        return activity;
    }

    // Runs the main looper, its clock with it, until done holds; the network answers on other threads meanwhile
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, not looper time: the downloads run on real threads, so
        // 30 real seconds bound a hang whatever the looper clock reads.
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            // Each round moves the looper clock 100 ms, then sleeps 10 ms of real time so
            // background threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Checked again because the loop also ends at the deadline.
        if (!done.getAsBoolean()) fail("the app did not get there");
    }

    // Runs the main looper for seconds of its clock; one is enough for a page to settle
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Taps a tile of a grid, as a user would
    public static void tap(MainActivity activity, int grid, int position) {
        ((RecyclerView) activity.findViewById(grid)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // One second of looper time lets the click's work finish, such as the switch to the play
        // page.
        idle(1);
    }

    // The alert dialog on the screen, when it has this title
    public static AlertDialog dialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the latest dialog is looked at, so an older one still showing beneath it is not
        // found; null also when the dialog showing has another title.
        return dialog != null && dialog.isShowing() && title.equals(shadowOf(dialog).getTitle().toString()) ? dialog : null;
    }

    // Presses a button of the dialog with this title (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE)
    public static void press(String title, int button) {
        // Throws NullPointerException when no dialog with this title is showing, so pressing a
        // missing dialog fails the test.
        dialog(title).getButton(button).performClick();
        idle(1);
    }

    public static void setOnline(boolean online) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Only what ConnectivityManager reports changes; the content host still answers requests.
        shadowOf(connectivity).setDefaultNetworkActive(online);
    }

    public static int page(MainActivity activity) {
        // Pages are 0 splash, 1 grid, 2 play, as Start names them.
        return ((ViewPager2) activity.findViewById(R.id.containter)).getCurrentItem();
    }
}
