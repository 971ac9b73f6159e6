/*
 * Stores the soundboard as one JSON array of SoundBoardItem in a private SharedPreferences file,
 * and media lists as JSON arrays under keys the caller picks. Each sound-list save sorts the
 * sounds, writes the array and caches the index of the last unlocked sound, which the counting and
 * unlocking methods read back. Unlocked sounds are counted as the prefix up to that index, and the
 * next locked sound is the one right after it. Sounds match by icon URL and sound file URL
 * together, and each read parses the stored JSON afresh with Gson.
 */
package nl.obrorex.polertiek.model.media;

import android.content.Context;
import android.content.SharedPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import nl.obrorex.polertiek.ApplicationContext;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.model.soundboard.SoundBoardItem;
import nl.obrorex.polertiek.utils.PersistanceUtils;

public class MediaStorageImpl implements MediaStorage {
    public static final String DEFAULT_SOUNDS_JSON_FILE = "soundboard/data/sounds.json";
    public static final String KEY_AVAILABLE_SOUNDS_JSON = "key_soundboard_items";
    /**
     * Cached result of getLastUnlockedSoundIndex(list), refreshed by every sound-list save.
     */
    public static final String KEY_LAST_AVAILABLE_SOUND_INDEX = "key_last_available_sound";
    public static final String TAG = "MediaStorage";
    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final SharedPreferences preferences;

    public MediaStorageImpl() {
        Context context = ApplicationContext.get();
        this.preferences = context.getSharedPreferences(context.getString(R.string.media_storage_name), Context.MODE_PRIVATE);
    }

    private int getLastUnlockedSoundIndex() {
        // Prefers the cached index; only if it was never stored does it parse the saved list and
        // scan it.
        return PersistanceUtils.isPersisting(this.preferences, KEY_LAST_AVAILABLE_SOUND_INDEX) ? PersistanceUtils.retrieveRememberedValue(this.preferences, KEY_LAST_AVAILABLE_SOUND_INDEX, -1) : getLastUnlockedSoundIndex(getSavedAvailableSounds());
    }

    // Walks back from the end to the last sound that isn't locked; -1 if there is none.
    private int getLastUnlockedSoundIndex(List<SoundBoardItem> sounds) {
        // Example: locked flags false, false, true give index 3, then 2 (locked), then 1
        // (unlocked), so 1 is returned; an empty or all-locked list ends at -1.
        int index = sounds.size();
        do {
            index--;
            if (index < 0) {
                return index;
            }
        } while (sounds.get(index).isLocked());
        return index;
    }

    @Override
    public void addAvailableSound(SoundBoardItem soundToBeAdded) {
        List<SoundBoardItem> availableSounds = getSavedAvailableSounds();
        if (availableSounds == null) {
            availableSounds = new LinkedList();
        }
        // A sound already present under the same icon and sound URLs is not added again, and
        // nothing is saved.
        if (!isSoundAvailable(availableSounds, soundToBeAdded)) {
            availableSounds.add(soundToBeAdded);
            saveAvailableSounds(availableSounds);
        }
    }

    @Override
    public SoundBoardItem enableFirstLockedSound() {
        SoundBoardItem nextLockedSound = getNextLockedSound();
        if (nextLockedSound != null) {
            // Removal must come first: the unlocked copy matches the stored one by URLs, so
            // addAvailableSound would otherwise skip it and the stored copy would stay locked.
            removeAvailableSound(nextLockedSound);
            nextLockedSound.setIsLocked(false);
            // Adding saves the list, which re-sorts it and recomputes the cached last-unlocked
            // index.
            addAvailableSound(nextLockedSound);
        }
        return nextLockedSound;
    }

    @Override
    public List<SoundBoardItem> enableNextLockedSounds(int count) {
        List<SoundBoardItem> result = new LinkedList();
        if (count > 0) {
            // Each round unlocks at most one sound, so once none is locked the result stays
            // shorter than count; a count of zero or below gives an empty list.
            for (int i = 0; i < count; i++) {
                SoundBoardItem unlockedSound = enableFirstLockedSound();
                if (unlockedSound != null) {
                    result.add(unlockedSound);
                }
            }
        }
        return result;
    }

    @Override
    public int getAvailableSoundsCount() {
        return getSavedAvailableSounds().size();
    }

    @Override
    public SoundBoardItem getNextLockedSound() {
        int currentLastUnlockedIndex = getLastUnlockedSoundIndex();
        List<SoundBoardItem> sounds = getSavedAvailableSounds();
        // Also covers an empty list, where -1 equals size - 1. Example: size 3 with last unlocked
        // 1 returns the item at index 2.
        if (currentLastUnlockedIndex == sounds.size() - 1) {
            return null;
        }
        return sounds.get(currentLastUnlockedIndex + 1);
    }

    @Override
    public List<Media> getSavedAvailableMedia(String savedMediaKey) {
        return parseAvailableMediaFrom(PersistanceUtils.retrieveRememberedValue(this.preferences, savedMediaKey, "[]"));
    }

    @Override
    public List<SoundBoardItem> getSavedAvailableSounds() {
        return parseAvailableSoundsFrom(PersistanceUtils.retrieveRememberedValue(this.preferences, KEY_AVAILABLE_SOUNDS_JSON, "[]"));
    }

    @Override
    public List<SoundBoardItem> getSavedUnlockedSounds() {
        List<SoundBoardItem> savedUnlockedSounds = new ArrayList();
        int lastUnlockedIndex = getLastUnlockedSoundIndex();
        // Copies items 0 through the last unlocked index from a fresh parse.
        if (lastUnlockedIndex >= 0) {
            List<SoundBoardItem> availableSounds = getSavedAvailableSounds();
            for (int i = 0; i <= lastUnlockedIndex; i++) {
                savedUnlockedSounds.add(availableSounds.get(i));
            }
        }
        return savedUnlockedSounds;
    }

    @Override
    public int getUnlockableSoundsCount() {
        // Example: 5 saved sounds with last unlocked index 1 give 2 unlocked and 3 unlockable.
        return getAvailableSoundsCount() - getUnlockedSoundsCount();
    }

    @Override
    public int getUnlockedSoundsCount() {
        return getLastUnlockedSoundIndex() + 1;
    }

    @Override
    public boolean isSoundAvailable(List<SoundBoardItem> savedAvailableSounds, SoundBoardItem soundForTest) {
        for (SoundBoardItem sound : savedAvailableSounds) {
            // Both URLs must match; other fields, such as the locked flag, are ignored, so locked
            // and unlocked copies of a sound count as the same.
            if (sound.getIconImageUrl().equals(soundForTest.getIconImageUrl()) && sound.getSoundFileUrl().equals(soundForTest.getSoundFileUrl())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSoundAvailable(SoundBoardItem soundForTest) {
        return isSoundAvailable(getSavedAvailableSounds(), soundForTest);
    }

    @Override
    public boolean isStorageAvailable() {
        // True once the sounds JSON key has been stored; media keys are not considered.
        return PersistanceUtils.isPersisting(this.preferences, KEY_AVAILABLE_SOUNDS_JSON);
    }

    @Override
    public List<Media> parseAvailableMediaFrom(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<MediaImpl>>() {
        }.getType());
    }

    @Override
    public List<SoundBoardItem> parseAvailableSoundsFrom(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<SoundBoardItem>>() {
        }.getType());
    }

    @Override
    public void removeAvailableSound(SoundBoardItem soundToBeRemoved) {
        if (isSoundAvailable(soundToBeRemoved)) {
            List<SoundBoardItem> tempList = new LinkedList();
            for (SoundBoardItem sound : getSavedAvailableSounds()) {
                // Keeps an item if either URL differs, so every item matching both URLs is
                // dropped, duplicates included; nothing is written when none matched.
                if (!sound.getIconImageUrl().equals(soundToBeRemoved.getIconImageUrl()) || !sound.getSoundFileUrl().equals(soundToBeRemoved.getSoundFileUrl())) {
                    tempList.add(sound);
                }
            }
            saveAvailableSounds(tempList);
        }
    }

    @Override
    public void saveAvailableMedia(List<Media> availableMedia, String saveMediaKey) {
        String jsonArray = new Gson().toJson(availableMedia, new TypeToken<ArrayList<MediaImpl>>() {
        }.getType());
        PersistanceUtils.rememberValueBy(this.preferences, saveMediaKey, jsonArray);
        this.logger.debug("saveAvailableSounds: #" + availableMedia.size());
    }

    @Override
    public void saveAvailableSounds(String jsonArray) {
        List<SoundBoardItem> availableSounds = parseAvailableSoundsFrom(jsonArray);
        // A null or empty parse leaves the stored sounds unchanged instead of saving an empty
        // array.
        if (availableSounds != null && availableSounds.size() > 0) {
            saveAvailableSounds(availableSounds);
        }
    }

    @Override
    public void saveAvailableSounds(List<SoundBoardItem> availableSounds) {
        // Sorts the caller's list in place by SoundBoardItem's natural order; the JSON and the
        // cached index below both follow this sorted order.
        Collections.sort(availableSounds);
        String jsonArray = new Gson().toJson(availableSounds, new TypeToken<ArrayList<SoundBoardItem>>() {
        }.getType());
        PersistanceUtils.rememberValueBy(this.preferences, KEY_AVAILABLE_SOUNDS_JSON, jsonArray);
        this.logger.debug("saveAvailableSounds: #" + availableSounds.size());
        // Recomputed from the sorted list, not read from the cache, so the cache matches the array
        // just written.
        PersistanceUtils.rememberValueBy(this.preferences, KEY_LAST_AVAILABLE_SOUND_INDEX, getLastUnlockedSoundIndex(availableSounds));
        this.logger.debug("saveAvailableSounds: last unlocked is @ " + getLastUnlockedSoundIndex());
    }
}
