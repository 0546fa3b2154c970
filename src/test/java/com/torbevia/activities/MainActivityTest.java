package com.torbevia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager2.widget.ViewPager2;

import com.torbevia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheSplashWithItsLoader() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager2 pager = activity.findViewById(R.id.containter);
        assertEquals(0, pager.getCurrentItem());
        ProgressBar loader = activity.findViewById(R.id.loader_bar);
        assertEquals(View.VISIBLE, loader.getVisibility());
        assertTrue(loader.getProgress() > 0);
    }
}
