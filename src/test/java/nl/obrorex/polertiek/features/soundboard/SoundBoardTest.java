/*
 * Checks the sound board page. After launch, the grid lists the unlocked sounds in order plus one
 * locked cell labelled "?", and a tap plays the chosen file on one player and records an analytics
 * event. Newly unlocked sounds appear only after leaving and revisiting the page. Every
 * MediaPlayer the app creates is collected through the shadow's create listener so the playing one
 * can be found, and destroying the activity is expected to leave that player in the END state.
 */
package nl.obrorex.polertiek.features.soundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.comscore.analytics.comScore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.obrorex.polertiek.AppTestCase;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.soundboard.fragments.SoundBoardFragment;
import nl.obrorex.polertiek.model.achievements.Achievement;
import nl.obrorex.polertiek.model.achievements.AchievementStorageImpl;
import nl.obrorex.polertiek.model.media.MediaStorageImpl;
import nl.obrorex.polertiek.model.soundboard.SoundBoardItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SoundBoardTest extends AppTestCase {

    /** Unlocked sounds in order plus the locked cell while some are locked; a tap plays; later unlocks show on the next visit; the player is released with the page. */
    @Test
    public void gridPlaysUnlockedSoundsAndGrowsOnTheNextVisit() {
        // Collects every player the app creates, so the test can pick the one that starts playing
        // without reaching into the fragment.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        startApp(null);
        // Three sounds count as unlocked on a fresh start; the board is visited only once that is
        // so.
        idleUntil(() -> new MediaStorageImpl().getUnlockedSoundsCount() == 3);
        GridView grid = visitSoundBoard();
        // cells reports unlocked items by name and a locked item by its label text, so "?" is the
        // label shown on the locked cell.
        assertEquals(Arrays.asList("Applaus", "Toeter", "Fluitje", "?"), cells(grid));
        assertEquals(View.GONE, find(grid.getChildAt(0), R.id.sound_icon_label).getVisibility());
        ImageView icon = find(grid.getChildAt(0), R.id.sound_icon);
        // Waits until the icon has loaded, that is, its drawable is a bitmap not created from the
        // pink_circle resource.
        idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable && shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.pink_circle);

        grid.getChildAt(1).performClick();
        // The player that is playing after the tap on cell 1 is kept for the later checks.
        MediaPlayer player = players.stream().filter(MediaPlayer::isPlaying).findFirst().get();
        assertEquals(sound("toeter"), shadowOf(player).getDataSource());
        idleUntil(() -> comScore.events.stream().anyMatch(e -> "soundboard.Toeter.geluid".equals(e.labels.get("name"))));
        // Tapping another cell switches that same player to the new file.
        grid.getChildAt(2).performClick();
        assertTrue(player.isPlaying() && sound("fluitje").equals(shadowOf(player).getDataSource()));

        // After 1500 ms of idling the event count is captured, so the locked cell is shown to add
        // no event, and the kept player is then not playing.
        idleFor(1500);
        int events = comScore.events.size();
        grid.getChildAt(3).performClick();
        idleFor(200);
        assertEquals(events, comScore.events.size());
        assertFalse(player.isPlaying());
        // Cell 0 still plays after the locked tap.
        grid.getChildAt(0).performClick();
        assertTrue(player.isPlaying() && sound("applaus").equals(shadowOf(player).getDataSource()));

        // Completing the achievement unlocks three more sounds, taking the grid from 3 to 6 named
        // cells plus "?"; leaving via button_ik and revisiting is what makes them show.
        new AchievementStorageImpl().completeAchievement(Achievement.KIESKOMPAS_COMPLETED);
        find(screen(), R.id.button_ik).performClick();
        idleFor(300);
        assertEquals(Arrays.asList("Applaus", "Toeter", "Fluitje", "Gong", "Kikker", "Koekoek", "?"), cells(visitSoundBoard()));

        // Unlocking the next two makes 8 unlocked and leaves no locked item, so the "?" cell
        // disappears.
        new MediaStorageImpl().enableNextLockedSounds(2);
        find(screen(), R.id.button_ik).performClick();
        idleFor(300);
        assertEquals(Arrays.asList("Applaus", "Toeter", "Fluitje", "Gong", "Kikker", "Koekoek", "Trompet", "Bel"), cells(visitSoundBoard()));

        // Destroying the activity must release the kept player, leaving its shadow in END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    private static DataSource sound(String name) {
        return DataSource.toDataSource(context(), Uri.parse("http://127.0.0.1/media/geluid_" + name + ".wav"));
    }

    /**
     * Taps the sound board button, waits 500 ms and returns the GridView with id content_frame
     * from the fragment's view.
     */
    private GridView visitSoundBoard() {
        find(screen(), R.id.button_sound_board).performClick();
        idleFor(500);
        return find(fragment(SoundBoardFragment.class).getView(), R.id.content_frame);
    }

    /**
     * Reads only the children the grid has laid out, pairing child i with adapter item i.
     */
    private static List<String> cells(GridView grid) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            SoundBoardItem item = (SoundBoardItem) grid.getAdapter().getItem(i);
            cells.add(item.isLocked() ? ((TextView) find(grid.getChildAt(i), R.id.sound_icon_label)).getText().toString() : item.getSoundName());
        }
        return cells;
    }
}
