/*
 * Checks that AchievementStorageImpl hands out sounds per achievement in ascending media id order
 * and remembers completions, and that MediaStorageImpl parses a media list and keeps it under a
 * key. Results are read back through fresh instances under Robolectric, after setUp gives
 * ApplicationContext the test application.
 */
package nl.obrorex.polertiek.model.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.obrorex.polertiek.ApplicationContext;
import nl.obrorex.polertiek.model.media.Media;
import nl.obrorex.polertiek.model.media.MediaStorage;
import nl.obrorex.polertiek.model.media.MediaStorageImpl;
import nl.obrorex.polertiek.model.soundboard.SoundBoardItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AchievementStorageImplTest {

    @Before
    public void setUp() {
        ApplicationContext.set(RuntimeEnvironment.getApplication());
    }

    /**
     * Reduces sounds to their media ids so a returned list can be compared with a plain list of
     * numbers, order included.
     */
    private static List<Integer> ids(List<SoundBoardItem> sounds) {
        List<Integer> ids = new ArrayList<>();
        for (SoundBoardItem sound : sounds) {
            ids.add(sound.getMediaId());
        }
        return ids;
    }

    @Test
    public void achievementsUnlockSoundsInOrder() {
        List<SoundBoardItem> sounds = new ArrayList<>();
        // Ids are saved out of order, 4, 1, 5, 2, 3, so the sorted results below come from the
        // storage, not from input order.
        for (int id : new int[]{4, 1, 5, 2, 3}) {
            sounds.add(new SoundBoardItem(id, "icon" + id + ".png", "sound" + id + ".wav", true));
        }
        AchievementStorage storage = new AchievementStorageImpl();
        storage.saveAvailableSounds(sounds);
        // This item repeats the icon and sound file of id 1 under id 9, and the available count
        // stays 5 afterwards.
        storage.addAvailableSound(new SoundBoardItem(9, "icon1.png", "sound1.wav", true));
        assertEquals(5, storage.getAvailableSoundsCount());
        assertEquals(0, storage.getUnlockedSoundsCount());
        assertTrue(storage.isAnyRewardLeft(Achievement.POLL_COMPLETED));

        // The initial reward takes the three lowest ids, 1, 2 and 3, leaving 4 as the next locked
        // sound.
        assertEquals(Arrays.asList(1, 2, 3), ids(storage.completeAchievement(Achievement.INITIAL_REWARD)));

        AchievementStorage again = new AchievementStorageImpl();
        assertTrue(again.isAchievementCompleted(Achievement.INITIAL_REWARD));
        assertFalse(again.isAchievementCompleted(Achievement.KIESKOMPAS_COMPLETED));
        assertEquals(Arrays.asList(1, 2, 3), ids(again.getSavedUnlockedSounds()));
        assertFalse(again.getSavedUnlockedSounds().get(2).isLocked());
        assertEquals(4, again.getNextLockedSound().getMediaId());
        // two sounds left: a poll may not take them from the Kieskompas reward
        assertFalse(again.isAnyRewardLeft(Achievement.POLL_COMPLETED));
        assertTrue(again.isAnyRewardLeft(Achievement.KIESKOMPAS_COMPLETED));

        // Kieskompas completion takes both remaining sounds, 4 and 5, bringing the unlocked count
        // to all 5.
        assertEquals(Arrays.asList(4, 5), ids(again.completeAchievement(Achievement.KIESKOMPAS_COMPLETED)));
        assertEquals(5, new AchievementStorageImpl().getUnlockedSoundsCount());
        // A null achievement reports no reward left rather than failing.
        assertFalse(again.isAnyRewardLeft(null));
        // With no sound left, completing a poll is not recorded as completed.
        again.completeAchievement(Achievement.POLL_COMPLETED);
        assertFalse(again.isAchievementCompleted(Achievement.POLL_COMPLETED));
    }

    @Test
    public void mediaListsAreKeptUnderTheirKey() {
        MediaStorage storage = new MediaStorageImpl();
        // The input uses unquoted keys and single quotes, and the second item has no url.
        List<Media> certificates = storage.parseAvailableMediaFrom(
                "[{id:11,name:'Stemheld',url:'c.png',image:'c.png'},{id:12,name:'Polderkenner',image:'p.png'}]");
        // A download id set on a parsed item is saved with the list and comes back as 42.
        certificates.get(1).setMediaImgDownloadId(42);
        storage.saveAvailableMedia(certificates, "key_certificates_items");

        List<Media> saved = new MediaStorageImpl().getSavedAvailableMedia("key_certificates_items");
        assertEquals(2, saved.size());
        assertEquals("Polderkenner", saved.get(1).getMediaName());
        assertEquals(42, saved.get(1).getMediaImgDownloadId());
        // A key that was never saved gives an empty list, not null.
        assertTrue(storage.getSavedAvailableMedia("key_videos_items").isEmpty());
    }
}
