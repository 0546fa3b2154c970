package com.torbevia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.torbevia.activities.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// What the launcher does under Robolectric: starts the app's launcher activity and runs its main looper.
public class AppHost {

    public static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric leaves the manifest's content providers to the test: install them as the device does at start
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    // Runs the main looper, its clock with it, until done holds; the network answers on other threads meanwhile
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) fail("the app did not get there");
    }

    public static int page(MainActivity activity) {
        return ((ViewPager2) activity.findViewById(R.id.containter)).getCurrentItem();
    }
}
