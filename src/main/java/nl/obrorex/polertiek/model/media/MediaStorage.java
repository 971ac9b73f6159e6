/*
 * Declares storage for soundboard sounds and media lists: parsing and saving them as JSON, adding,
 * removing and testing sounds, counting available, unlocked and unlockable ones, and unlocking
 * locked sounds one or several at a time. Media lists live under a key the caller names.
 */
package nl.obrorex.polertiek.model.media;

import java.util.List;

import nl.obrorex.polertiek.model.soundboard.SoundBoardItem;

public interface MediaStorage {
    void addAvailableSound(SoundBoardItem soundBoardItem);

    SoundBoardItem enableFirstLockedSound();

    List<SoundBoardItem> enableNextLockedSounds(int count);

    int getAvailableSoundsCount();

    SoundBoardItem getNextLockedSound();

    List<Media> getSavedAvailableMedia(String savedMediaKey);

    List<SoundBoardItem> getSavedAvailableSounds();

    List<SoundBoardItem> getSavedUnlockedSounds();

    int getUnlockableSoundsCount();

    int getUnlockedSoundsCount();

    boolean isSoundAvailable(List<SoundBoardItem> list, SoundBoardItem soundBoardItem);

    boolean isSoundAvailable(SoundBoardItem soundBoardItem);

    boolean isStorageAvailable();

    List<Media> parseAvailableMediaFrom(String json);

    List<SoundBoardItem> parseAvailableSoundsFrom(String json);

    void removeAvailableSound(SoundBoardItem soundBoardItem);

    void saveAvailableMedia(List<Media> list, String saveMediaKey);

    void saveAvailableSounds(String json);

    void saveAvailableSounds(List<SoundBoardItem> list);
}
