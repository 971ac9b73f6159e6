/*
 * Starts the app with a video_url extra and checks that VideoFragment plays that URL, moves its
 * progress bar and sends its page event. It then checks that MainScreenFragment replaces the video
 * when the video ends, when skip is pressed, or after a pause and resume during loading. Fragments
 * are looked up by tag in the activity's support fragment manager.
 */
package nl.obrorex.polertiek.features.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.widget.ProgressBar;

import com.comscore.analytics.comScore;

import nl.obrorex.polertiek.AppTestCase;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.fragments.MainScreenFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class VideoTest extends AppTestCase {

    /**
     * Local test server address, also compared with the first recorded data source.
     */
    private static final String URL = "http://127.0.0.1/media/video_uitleg.mp4";

    /** A pushed video plays with its progress bar, sends its page event and ends on the main screen. */
    @Test
    public void pushedVideoPlaysToTheMainScreen() {
        FragmentManager fragments = startVideo();
        ProgressBar progress = find(screen(), R.id.progress);
        // Waits until the progress bar has moved past 0 before the checks below.
        idleUntil(() -> progress.getProgress() > 0);

        assertTrue(fragments.findFragmentByTag("VideoFragment").isVisible());
        assertEquals(DataSource.toDataSource(URL), played.get(0));
        assertTrue(comScore.events.stream().anyMatch(event -> "uitleg.pagina".equals(event.labels.get("name"))));
        idleUntil(() -> fragments.findFragmentByTag("MainScreenFragment") instanceof MainScreenFragment);
        // The video fragment is removed, not just hidden.
        assertEquals(null, fragments.findFragmentByTag("VideoFragment"));
    }

    /** Skip leaves the video for the main screen. */
    @Test
    public void skipLeadsToTheMainScreen() {
        FragmentManager fragments = startVideo();
        find(screen(), R.id.button_skip).performClick();
        idleFor(100);

        assertTrue(fragments.findFragmentByTag("MainScreenFragment") instanceof MainScreenFragment);
        assertEquals(null, fragments.findFragmentByTag("VideoFragment"));
    }

    /** A video paused and resumed while it still loads starts once loaded and ends on the main screen. */
    @Test
    public void videoResumedWhileLoadingStillPlays() {
        // Every source reports a 1000 ms duration and a 2000 ms preparation delay, so the pause
        // and resume fall inside loading and 4000 ms covers 2000 ms of preparing plus 1000 ms of
        // play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 2000));
        FragmentManager fragments = startVideo();
        controller.pause().resume();
        idleFor(4000);
        assertTrue(fragments.findFragmentByTag("MainScreenFragment") instanceof MainScreenFragment);
    }

    private FragmentManager startVideo() {
        // Clears analytics events left from earlier work, so the page event check sees only this
        // launch.
        comScore.events.clear();
        return startApp(new Intent().putExtra("video_url", URL)).getSupportFragmentManager();
    }
}
