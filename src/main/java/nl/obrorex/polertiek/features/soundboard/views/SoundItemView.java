/*
 * Draws one sound board cell as a round icon with an optional label, and plays the item's sound
 * through a shared MediaPlayer when tapped. An unlocked item loads its icon with Picasso from the
 * icon URL or a downloaded file, and hides the label. A locked item shows a pink circle with a
 * question mark and takes no clicks. The adapter creates the view with an item and later calls
 * renderWith, which installs its ViewHolder and runs setSound again. A tap sends a ComScore event,
 * then plays either the downloaded audio or the remote URL, and the player is reset when the sound
 * finishes or fails.
 */
package nl.obrorex.polertiek.features.soundboard.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindLayout;
import io.github.norvitra.annotations.BindView;

import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.activities.MainActivity;
import nl.obrorex.polertiek.comscore.ComScoreHandler;
import nl.obrorex.polertiek.features.soundboard.adapters.SoundBoardAdapter;
import nl.obrorex.polertiek.model.soundboard.SoundBoardItem;

@BindLayout(R.layout.view_sound_item)
public class SoundItemView extends FrameLayout {

    private static final String TAG = "SoundItemView";

    @BindView(R.id.sound_icon)
    private ImageView mImageSpaceHolderView;

    @BindView(R.id.sound_icon_label)
    private TextView mLabelView;

    /**
     * Guards playSound and decides whether a click listener is attached.
     */
    private boolean mIsPlayable = false;
    private MediaPlayer mMediaPlayer;
    private ComScoreHandler mComScore;
    private SoundBoardItem mSoundItem;
    private SoundBoardAdapter.ViewHolder mViewHolder;

    public SoundItemView(Context context) {
        this(context, null);
    }

    public SoundItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Binding must happen before init, which writes to the bound image and label; because
        // mSoundItem is still null at this point, init shows the locked look.
        Spork.bind(this);
        init();
    }

    /**
     * setPlayable runs after setSound, so the caller's flag wins over the one taken from the
     * item's locked state.
     */
    public SoundItemView(Context context,
                         SoundBoardItem soundItem,
                         boolean isPlayable,
                         MediaPlayer mediaPlayer,
                         ComScoreHandler comScore) {

        this(context, null);
        setSound(soundItem);
        setPlayable(isPlayable);
        mMediaPlayer = mediaPlayer;
        mComScore = comScore;
    }

    private void bindItemToView(SoundBoardItem soundItem) {

        // Give priority to the iconUrl or get an old image from the disk
        String url = soundItem.getIconImageUrl();
        if (url == null) {
            Log.d(TAG, "Getting stored icon for sound");
            // Falls back to the file already saved by the app-wide download manager, found by the
            // item's image download id; if that file is missing, url stays null.
            Uri stored = MainActivity.mDownloadManager.getUriForDownloadedFile(soundItem.getMediaImgDownloadId());
            url = stored != null ? stored.toString() : null;
        }

        // fit scales the image to the measured size of the ImageView.
        Picasso.with(getContext())
                .load(url == null ? null : Uri.parse(url))
                .fit()
                .into(getMainComponent());

        // Unlocked items show only the image, so the label used for the locked question mark is
        // hidden.
        getLabelComponent().setVisibility(View.GONE);
    }

    private void displayAsLocked() {
        // Turning playability off also removes the click listener.
        setPlayable(false);
        getMainComponent().setImageResource(R.drawable.pink_circle);
        getLabelComponent().setBackgroundResource(R.drawable.white_circle);
        getLabelComponent().setText("?");
        getLabelComponent().setVisibility(View.VISIBLE);
    }

    private void init() {
        // A null item is drawn the same way as a locked one.
        if (mSoundItem != null && !mSoundItem.isLocked()) {
            bindItemToView(mSoundItem);

        } else {
            displayAsLocked();
        }
    }

    final void resetSoundPlayer(MediaPlayer mediaPlayer) {
        // Calling stop and then reset returns the player to its idle state so a new data source
        // can be set; the field is pointed at the passed player, which is the same shared one in
        // both callers.
        mediaPlayer.stop();
        mediaPlayer.reset();
        mMediaPlayer = mediaPlayer;
    }

    private void setSound(SoundBoardItem soundItem) {
        mSoundItem = soundItem;
        init();
        // init has drawn the view for the item, and this keeps the click listener in step with the
        // item's locked flag.
        setPlayable(!mSoundItem.isLocked());
    }

    public TextView getLabelComponent() {
        // After renderWith, the holder's views are used; for a view built by the adapter, these
        // are this view's own image and label.
        return (mViewHolder != null) ? mViewHolder.labelItemView : mLabelView;
    }

    public ImageView getMainComponent() {
        return (mViewHolder != null) ? mViewHolder.circleItemView : mImageSpaceHolderView;
    }

    public void playSound(View v) {
        // The event is sent on every tap that reaches this method, before the playable check, with
        // the sound name filled into the format string from resources.
        if (mComScore != null) {
            String comScoreEvent = String.format(
                    getResources().getString(R.string.com_score_soundboard_sound_event),
                    mSoundItem.getSoundName());
            mComScore.sendEvent(comScoreEvent);
        }
        if (mIsPlayable && mSoundItem != null) {
            try {
                // Prefers the downloaded audio found by its download id, and otherwise uses the
                // item's sound URL.
                Uri audioFile = MainActivity.mDownloadManager.getUriForDownloadedFile(mSoundItem.getMediaDownloadId());
                if (audioFile == null) {
                    Log.d(TAG, "playSound: " + mSoundItem.getSoundFileUrl());
                    audioFile = Uri.parse(mSoundItem.getSoundFileUrl());
                } else {
                    Log.d(TAG, "playSound: " + audioFile);
                }
                // A finished player was already reset by the completion listener, and a failed
                // one by the catch below, so only one still playing needs resetting before a new
                // source is set.
                if (mMediaPlayer.isPlaying()) {
                    resetSoundPlayer(mMediaPlayer);
                }
                mMediaPlayer.setDataSource(getContext(), audioFile);
                // prepare blocks until the source is ready, so a remote URL is loaded on the
                // calling thread.
                mMediaPlayer.prepare();
                mMediaPlayer.setVolume(1f, 1f);
                mMediaPlayer.setLooping(false);
                mMediaPlayer.start();
                // The listener resets the player when the sound ends, leaving it idle for the next
                // tap.
                mMediaPlayer.setOnCompletionListener(player -> resetSoundPlayer(player));
            } catch (Exception e) {
                e.printStackTrace();
                // A failed preparation leaves the shared player out of its idle state, so it is
                // reset for the next tap.
                mMediaPlayer.reset();
            }
        }
    }

    public void renderWith(SoundBoardAdapter.ViewHolder holder, SoundBoardItem soundItem) {
        mViewHolder = holder;
        // Running setSound again redraws through the holder's views and attaches or clears the
        // click listener for the new item.
        setSound(soundItem);
    }

    public void setPlayable(boolean isPlayable) {
        mIsPlayable = isPlayable;

        // A null listener removes click handling for locked items.
        setOnClickListener(mIsPlayable ? v -> playSound(v) : null);
    }
}
