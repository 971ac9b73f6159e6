/*
 * Stores achievement completion flags in a private SharedPreferences file and links completion to
 * unlocking sounds from the inherited media storage. Completing an achievement first unlocks its
 * reward count of sounds and then records a boolean flag under a key derived from the enum name.
 * Repeatable achievements are never reported as completed, so they can be granted again. The
 * reward check holds back enough unlockable sounds for the Kieskompas reward until that
 * achievement is done.
 */
package nl.obrorex.polertiek.model.achievements;

import android.content.Context;
import android.content.SharedPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

import nl.obrorex.polertiek.ApplicationContext;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.model.media.MediaStorageImpl;
import nl.obrorex.polertiek.model.soundboard.SoundBoardItem;
import nl.obrorex.polertiek.utils.PersistanceUtils;

public class AchievementStorageImpl extends MediaStorageImpl implements AchievementStorage {
    public static final String KEY_ACHIEVEMENTS_PREFIX = "key_achievement_";
    public static final String TAG = "AchievementStorage";

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final SharedPreferences achievementPreferences;

    public AchievementStorageImpl() {
        Context context = ApplicationContext.get();
        achievementPreferences = context.getSharedPreferences(
                context.getString(R.string.achievements_storage_name),
                Context.MODE_PRIVATE);
    }

    /**
     * The key is the prefix plus the lowercased enum name, for example POLL_COMPLETED gives
     * key_achievement_poll_completed.
     */
    private String getAchievementKeyFor(Achievement achievement) {
        return KEY_ACHIEVEMENTS_PREFIX + achievement.name().toLowerCase();
    }

    @Override
    public List<SoundBoardItem> completeAchievement(Achievement achievement) {
        // Sounds are unlocked before the flag is stored, and the list of newly unlocked items is
        // returned to the caller.
        List<SoundBoardItem> unlockedSounds = enableNextLockedSounds(achievement.getCount());
        PersistanceUtils.rememberValueBy(achievementPreferences, getAchievementKeyFor(achievement), true);
        return unlockedSounds;
    }

    @Override
    public boolean isAchievementCompleted(Achievement achievement) {
        boolean completed = false;
        // Repeatable achievements never read their stored flag, so they always count as not
        // completed, even after completeAchievement has written it.
        if(!achievement.isRepeatable()) {
            completed = PersistanceUtils.retrieveRememberedValue(achievementPreferences, getAchievementKeyFor(achievement), false);
        }
        return completed;
    }

    @Override
    public boolean isAnyRewardLeft(Achievement achievement) {
        boolean rewardLeft = true;

        // A null achievement, the Kieskompas achievement itself, or any achievement once
        // Kieskompas is done needs only one unlockable sound to count as having a reward left.
        if (achievement == null || isAchievementCompleted(Achievement.KIESKOMPAS_COMPLETED) || achievement == Achievement.KIESKOMPAS_COMPLETED) {
            if (getUnlockableSoundsCount() <= 0) {
                rewardLeft = false;
            }
        } else {
            // Keep enough sounds in reserve for the Kieskompas reward until it has been completed
            int unlockableSoundsCount = getUnlockableSoundsCount();
            // Example: with 4 unlockable sounds, POLL_COMPLETED (1) leaves 3, which covers the
            // Kieskompas reward of 3, so this returns true. With 3 sounds only 2 would remain, so
            // it returns false.
            if (unlockableSoundsCount - achievement.getCount() < Achievement.KIESKOMPAS_COMPLETED.getCount()) {
                rewardLeft = false;
            }
        }

        return rewardLeft;
    }
}
