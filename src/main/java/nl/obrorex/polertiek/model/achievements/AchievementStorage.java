/*
 * Storage contract for achievement progress, built on media storage: completing an achievement
 * returns the sound items it unlocked, and two further methods check completion and remaining
 * rewards.
 */
package nl.obrorex.polertiek.model.achievements;

import java.util.List;

import nl.obrorex.polertiek.model.media.MediaStorage;
import nl.obrorex.polertiek.model.soundboard.SoundBoardItem;

public interface AchievementStorage extends MediaStorage {
    List<SoundBoardItem> completeAchievement(Achievement achievement);
    boolean isAchievementCompleted(Achievement achievement);
    boolean isAnyRewardLeft(Achievement achievement);
}
