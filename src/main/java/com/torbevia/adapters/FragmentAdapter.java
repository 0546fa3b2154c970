/*
 * Supplies a ViewPager2 with three pages, each built fresh when requested: a splash page at
 * position 0, a grid page at position 1, and a play page for any other position.
 */
package com.torbevia.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torbevia.activities.GridFragment;
import com.torbevia.activities.PlayFragment;
import com.torbevia.activities.SplashFragment;

public class FragmentAdapter extends FragmentStateAdapter {

    public FragmentAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            return new SplashFragment();
        } else if (position == 1) {
            return new GridFragment();
        } else {
            return new PlayFragment();
        }
    }

    @Override
    public int getItemCount() {
        // This count must stay in step with createFragment, since raising it without a new branch
        // would add more play pages.
        return 3;
    }
}
