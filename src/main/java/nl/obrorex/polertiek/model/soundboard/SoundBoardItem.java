package nl.obrorex.polertiek.model.soundboard;

import com.google.gson.annotations.SerializedName;

import nl.obrorex.polertiek.model.media.Media;
import nl.obrorex.polertiek.model.media.MediaImpl;

/**
 * A sound of the sound board: a Media whose url is the sound file and whose image is its icon,
 * plus a locked flag. Sorting puts unlocked sounds before locked ones, then orders by id.
 */
public class SoundBoardItem extends MediaImpl implements Comparable<SoundBoardItem> {
    @SerializedName("locked")
    private boolean mIsLocked;

    /**
     * A sound from the server starts locked.
     */
    public SoundBoardItem(Media media) {
        super(media);
        mIsLocked = true;
    }

    public SoundBoardItem(int id, String iconImageUrl, String soundFileUrl, boolean isLocked) {
        super(id, null, null, soundFileUrl, iconImageUrl, 0, 0);
        mIsLocked = isLocked;
    }

    public String getIconImageUrl() {
        return getMediaImgUrl();
    }

    public String getSoundFileUrl() {
        return getMediaUrl();
    }

    public String getSoundName() {
        return getMediaName();
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    public void setIsLocked(boolean isLocked) {
        mIsLocked = isLocked;
    }

    @Override
    public int compareTo(SoundBoardItem other) {
        if (mIsLocked != other.mIsLocked) {
            return mIsLocked ? 1 : -1;
        }
        return Integer.compare(getMediaId(), other.getMediaId());
    }
}
