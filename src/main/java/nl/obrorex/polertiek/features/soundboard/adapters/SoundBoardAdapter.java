/*
 * Feeds a list of sound items to a grid, turning each into a SoundItemView that either plays its
 * sound when tapped or shows a locked placeholder. The constructor keeps the caller's list, the
 * shared MediaPlayer and the ComScoreHandler, and may add one locked item to the end of the list.
 * getView builds a view or reuses one, then passes it the ViewHolder and the item through
 * renderWith. Locked items report their own view type and are disabled, so the grid keeps recycled
 * views of each kind apart and ignores taps on placeholders. Data set observers are not tracked,
 * so the fragment shows changes by setting a fresh adapter.
 */
package nl.obrorex.polertiek.features.soundboard.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

import nl.obrorex.polertiek.comscore.ComScoreHandler;
import nl.obrorex.polertiek.features.soundboard.views.SoundItemView;
import nl.obrorex.polertiek.model.soundboard.SoundBoardItem;

public class SoundBoardAdapter implements ListAdapter {

    /**
     * Upper bound on getCount, so items past index 98 are never shown.
     */
    public static final int TOT_NUM_ITEMS = 99;
    private final List<SoundBoardItem> mSoundItems;
    private final ComScoreHandler mComScore;
    @SuppressWarnings("unused")
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    private MediaPlayer mMediaPlayer;

    public SoundBoardAdapter(List<SoundBoardItem> soundItems, MediaPlayer mediaPlayer, ComScoreHandler comScoreHandler) {
        this(soundItems, true, mediaPlayer, comScoreHandler);
    }

    /**
     * The list is kept by reference, so later changes to it show up in getItem and getCount.
     */
    public SoundBoardAdapter(List<SoundBoardItem> soundItems, boolean append, MediaPlayer mediaPlayer, ComScoreHandler comScoreHandler) {
        mSoundItems = soundItems;
        mMediaPlayer = mediaPlayer;
        mComScore = comScoreHandler;

        // When asked, appends a locked placeholder to the end of the list passed in, so the
        // caller's own list grows by one.
        if (append) {
            // The id of -1 and the empty strings mark the placeholder; only its locked flag shapes
            // how it renders.
            SoundBoardItem appendedItem = new SoundBoardItem(-1, "", "", true);
            mSoundItems.add(mSoundItems.size(), appendedItem);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // This is false because locked items are disabled; isEnabled decides for each position.
        return false;
    }

    @Override
    public int getCount() {
        // Will show the first TOT_NUM_ITEMS items if more than TOT_NUM_ITEMS items are passed in.
        return Math.min(TOT_NUM_ITEMS, mSoundItems.size());
    }

    @Override
    public Object getItem(int position) {
        return mSoundItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, which fits hasStableIds returning false.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the enum ordinal, so LOCKED is 0 and UNLOCKED is 1, both below the
        // getViewTypeCount of 2.
        SoundBoardItemType type = getSoundItem(position).isLocked() ? SoundBoardItemType.LOCKED : SoundBoardItemType.UNLOCKED;
        return type.ordinal();
    }

    public SoundBoardItem getSoundItem(int position) {
        Object item = mSoundItems.get(position);
        // Entries are typed SoundBoardItem, so this check only turns a null entry into null.
        return (item instanceof SoundBoardItem) ? (SoundBoardItem) item : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Context context = parent.getContext();
        final SoundBoardItem item = getSoundItem(position);
        ViewHolder holder;

        // A fresh view is built with its playable state taken from the item, and a new holder is
        // pointed at that view's own image and label; the holder travels with the view as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            final SoundItemView soundItemView = new SoundItemView(context, item, !item.isLocked(), mMediaPlayer, mComScore);
            holder.circleItemView = soundItemView.getMainComponent();
            holder.labelItemView = soundItemView.getLabelComponent();

            soundItemView.setTag(holder);
            convertView = soundItemView;
        } else {
            // A recycled view comes back with the holder it was given when it was created, and the
            // grid only offers views of the same item type.
            holder = (ViewHolder) convertView.getTag();
        }

        ((SoundItemView) convertView).renderWith(holder, item);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, one for each enum constant, matching the ordinals from getItemViewType.
        return SoundBoardItemType.values().length;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Checks the full list, not the capped count.
        return mSoundItems == null || mSoundItems.size() == 0;
    }

    @Override
    public boolean isEnabled(int position) {
        final SoundBoardItem item = getSoundItem(position);
        // Locked placeholders cannot be clicked through the grid.
        return !item.isLocked();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // no-op
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // no-op
    }

    /**
     * Declaration order sets the ordinals used as view types, so reordering the constants changes
     * which type each item reports.
     */
    public enum SoundBoardItemType {
        LOCKED,
        UNLOCKED
    }

    /**
     * Shared with SoundItemView, which reaches its image and label through the holder once
     * renderWith has set it.
     */
    public static class ViewHolder {
        public ImageView circleItemView;
        public TextView labelItemView;
    }
}
