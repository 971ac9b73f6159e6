/*
 * Hosts the sound board screen: a three-column grid of the sounds the user has unlocked, backed by
 * a MediaPlayer that this fragment creates and releases in onDestroy. updateList reads the
 * unlocked sounds from MediaStorage and sets a new SoundBoardAdapter. It asks the adapter to add a
 * locked placeholder while fewer sounds are unlocked than are available. onResume always rebuilds
 * the list, while onRefresh rebuilds it only when the displayed count differs from the stored
 * unlocked count.
 */
package nl.obrorex.polertiek.features.soundboard.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.github.norvitra.annotations.BindComponent;
import io.github.norvitra.annotations.BindResource;
import io.github.norvitra.annotations.BindView;

import java.util.ArrayList;
import java.util.List;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.soundboard.adapters.SoundBoardAdapter;
import nl.obrorex.polertiek.fragments.BaseFragment;
import nl.obrorex.polertiek.interfaces.RefreshablePage;
import nl.obrorex.polertiek.model.media.MediaStorage;
import nl.obrorex.polertiek.model.media.MediaStorageImpl;
import nl.obrorex.polertiek.model.soundboard.SoundBoardItem;
import nl.obrorex.polertiek.views.AppTitleView;

public class SoundBoardFragment extends BaseFragment implements RefreshablePage {


    /**
     * Column count applied to the grid in onViewCreated.
     */
    public static final int NUM_COLUMNS = 3;
    @SuppressWarnings("unused")
    public static final String TAG = "SoundBoardFragment";
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    @BindView(R.id.appTitleView)
    private AppTitleView mAppTitleView;
    @BindResource(R.string.screen_title_soundboard)
    private String mAppTitle;
    @BindView(R.id.content_frame)
    private GridView mButtonsGrid;
    private MediaPlayer mMediaPlayer;
    @BindComponent(MediaStorageImpl.class)
    private MediaStorage mSoundsStorage;

    public SoundBoardFragment() {
        super();
        // One player is made for each fragment instance and shared by every sound view through
        // each adapter, so only one sound plays at a time.
        mMediaPlayer = new MediaPlayer();
    }

    public int getDisplayedSounds() {
        // Subtracts one for the locked placeholder the adapter appends last while sounds are still
        // locked; for example, 4 unlocked sounds give an adapter count of 5 and a result of 4.
        // Returns -1 when no adapter is set.
        if (mButtonsGrid == null || mButtonsGrid.getAdapter() == null) {
            return -1;
        }
        int count = mButtonsGrid.getAdapter().getCount();
        // The cast relies on every adapter item being a SoundBoardItem, which holds for
        // SoundBoardAdapter.
        return (count > 0 && ((SoundBoardItem) mButtonsGrid.getAdapter().getItem(count - 1)).isLocked()) ? count - 1 : count;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_soundboard;
    }

    public List<SoundBoardItem> getUnlockedSounds() {
        // A null result falls back to an empty list, so callers always get a list they can size.
        List<SoundBoardItem> items = mSoundsStorage.getSavedUnlockedSounds();
        if (items == null) {
            logger.error("Cannot retrieve a list of unlocked Sounds from Preferences");
            items = new ArrayList<>();
        }
        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This frees the player that every SoundItemView in the grid holds, so no sound can be
        // played after this point.
        mMediaPlayer.release();
    }

    @Override
    public void onRefresh() {
        // Compares the shown count, with the placeholder left out, against storage, so an
        // unchanged board is not rebuilt; the -1 returned before any adapter exists forces a
        // rebuild for any stored count of zero or more.
        if (getDisplayedSounds() != mSoundsStorage.getUnlockedSoundsCount()) {
            logger.debug("onRefresh " + "SoundBoard(" + getDisplayedSounds() + "/" + mSoundsStorage.getUnlockedSoundsCount() + ")");
            updateList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on every resume, so sounds unlocked elsewhere appear when the user returns.
        updateList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAppTitleView.setTitleImageView(R.drawable.title_soundboard);
        mButtonsGrid.setNumColumns(NUM_COLUMNS);
    }

    public void updateList() {

        // The list from storage goes straight to the adapter, which may add the placeholder to
        // this same list.
        List<SoundBoardItem> savedUnlockedSounds = getUnlockedSounds();
        int numOfSounds = savedUnlockedSounds.size();
        // For example, 4 unlocked sounds out of 10 available give show as true and an adapter of 5
        // items, while 10 out of 10 give false and no placeholder.
        boolean show = numOfSounds < mSoundsStorage.getAvailableSoundsCount();

        if (savedUnlockedSounds != null) {
            // Each call replaces the grid's contents with a new adapter, because the adapter
            // ignores data set observers; mComScore is inherited.
            mButtonsGrid.setAdapter(new SoundBoardAdapter(savedUnlockedSounds, show, mMediaPlayer, mComScore));
        }
    }
}
