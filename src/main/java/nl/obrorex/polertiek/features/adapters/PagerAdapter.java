/*
 * Supplies a view pager with a fixed set of five pages, building a new fragment for a position
 * whenever the pager asks for one. Because it extends FragmentStatePagerAdapter, pages the pager
 * no longer keeps can be destroyed and later rebuilt through getItem.
 */
package nl.obrorex.polertiek.features.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import nl.obrorex.polertiek.features.landscape.fragments.LandscapeFragment;
import nl.obrorex.polertiek.features.opinion.fragments.OpinionFragment;
import nl.obrorex.polertiek.features.questions.fragments.KieskompasFragment;
import nl.obrorex.polertiek.features.settings.fragments.SettingsFragment;
import nl.obrorex.polertiek.features.soundboard.fragments.SoundBoardFragment;
import nl.obrorex.polertiek.fragments.BaseFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {

    public static final String TAG = "PagerAdapter";
    /**
     * Must match the number of cases in getItem, because the pager only asks for positions below
     * this count; raising it without adding a case gives a null page.
     */
    private static final int PAGE_COUNT = 5;

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {

        // Starts as null, so a position outside 0 to 4 falls through to the default branch and is
        // returned as null.
        BaseFragment fragment = null;
        switch (position) {

            // The order of the cases sets the left-to-right order of the pages, with the sound
            // board first.
            case 0:
                Log.d(TAG, "Sound board page");
                fragment = new SoundBoardFragment();
                break;

            case 1:
                Log.d(TAG, "Kies Kompas page");
                fragment = new KieskompasFragment();
                break;

            case 2:
                Log.d(TAG, "Landscape page");
                fragment = new LandscapeFragment();
                break;

            case 3:
                Log.d(TAG, "Opinion page");
                fragment = new OpinionFragment();
                break;

            case 4:
                Log.d(TAG, "Settings page");
                fragment = new SettingsFragment();
                break;

            default:
                Log.d(TAG, "Default case");
                break;
        }
        // A new fragment is built on every call and none is cached here, so page state lives in
        // the fragment or in the pager's saved state.
        return fragment;
    }
}
