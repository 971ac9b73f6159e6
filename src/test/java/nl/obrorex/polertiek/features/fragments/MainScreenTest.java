/*
 * Drives the main screen of the running app. It covers the five pages reached through the bottom
 * buttons and swipes, the comScore page events they send, and the data loaded on the first start
 * but not on the next. It also covers the rating dialog over several starts, the loading overlay
 * and error dialogs, and the pager's background. Restarts within one test keep the app's stored
 * data and Robolectric's record of shown dialogs.
 */
package nl.obrorex.polertiek.features.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comscore.analytics.comScore;

import java.util.Collections;
import java.util.List;

import nl.obrorex.polertiek.AppTestCase;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.ViewPagerParallax;
import nl.obrorex.polertiek.activities.MainActivity;
import nl.obrorex.polertiek.features.apprating.AppRater;
import nl.obrorex.polertiek.features.downloadmanager.DownloadService;
import nl.obrorex.polertiek.features.opinion.fragments.OpinionFragment;
import nl.obrorex.polertiek.features.questions.fragments.KieskompasFragment;
import nl.obrorex.polertiek.features.settings.fragments.SettingsFragment;
import nl.obrorex.polertiek.features.soundboard.fragments.SoundBoardFragment;
import nl.obrorex.polertiek.model.kieskompas.party.PartyStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorageSecureImpl;
import nl.obrorex.polertiek.model.media.Media;
import nl.obrorex.polertiek.model.media.MediaStorageImpl;
import nl.obrorex.polertiek.model.settings.SettingsStorageImpl;
import nl.obrorex.polertiek.views.PieProgressView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import stubserver.StubServer;

public class MainScreenTest extends AppTestCase {

    /**
     * Ordered by page, so BUTTONS[i] selects pager page i; the loop's selection check depends on
     * this order.
     */
    private static final int[] BUTTONS = {R.id.button_sound_board, R.id.button_kies_kompas, R.id.button_ik, R.id.button_opinie, R.id.button_settings};

    /**
     * The running activity goes through pause, stop and destroy before a new one starts, so only
     * one MainActivity is live while stored data carries over.
     */
    private MainActivity restart() {
        controller.pause().stop().destroy();
        return startApp(null);
    }

    /**
     * The title is resolved through the dialog's own context and read from appcompat's alertTitle
     * view, so a support AlertDialog is expected.
     */
    private static void assertDialog(int title, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(title), ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Each bottom button and each swipe selects its page and button, refreshes the page and tracks it; the pie shows answered / total. */
    @Test
    public void buttonsAndSwipesSelectRefreshAndTrackTheirPage() {
        StatementStorageImpl statements = new StatementStorageImpl();
        // 3 of 12 statements answered gives the 25 percent the pie must show at start. Moving the
        // index to 6 afterwards gives the 50 percent expected on every page.
        statements.putTotal(12);
        statements.putCurrentIndex(3);
        MainActivity activity = startApp(null);
        ViewPager pager = find(screen(), R.id.main_view_pager);
        PieProgressView pie = find(screen(), R.id.progressView);
        String[] events = context().getResources().getStringArray(R.array.comscore_page_events);
        assertEquals(25, pie.getProgress());
        MediaStorageImpl sounds = new MediaStorageImpl();
        // The first three sounds unlock after start without the test's help. One more is then
        // unlocked, so the sound board must show 4 after its refresh.
        idleUntil(() -> sounds.getUnlockedSoundsCount() == 3);
        sounds.enableNextLockedSounds(1);
        statements.putCurrentIndex(6);
        // Broccoli is turned off after start, so both broccoli views being GONE at the end shows
        // the settings and opinion pages picked it up on refresh.
        new SettingsStorageImpl().setBroccoliEnabled(false);
        // The first five entries are reached by button clicks (4, 3, 0, 1, 2) and the other six by
        // swipes from page 2 (3, 4, 3, 2, 1, 0), each swipe moving one page.
        int[] pages = {4, 3, 0, 1, 2, 3, 4, 3, 2, 1, 0};
        for (int k = 0; k < pages.length; k++) {
            int i = pages[k];
            // Emptied each step so that get(0) is the event of this step's page.
            comScore.events.clear();
            if (k < BUTTONS.length) {
                find(screen(), BUTTONS[i]).performClick();
            } else {
                pager.beginFakeDrag();
                // The drag covers 0.7 page widths, negative to reach a higher page and positive
                // for a lower one, which is enough for the pager to change page when the drag
                // ends.
                pager.fakeDragBy((i > pager.getCurrentItem() ? -0.7f : 0.7f) * pager.getWidth());
                pager.endFakeDrag();
            }
            idleFor(600);
            // No draw pass runs here, so computeScroll is called directly to let the pager's
            // settling scroll finish on the target page.
            pager.computeScroll();
            pager.computeScroll();
            idleUntil(() -> !comScore.events.isEmpty());
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < BUTTONS.length; j++) {
                assertEquals(i == j, find(screen(), BUTTONS[j]).isSelected());
            }
            // comscore_page_events is indexed by page, so page i must send events[i] as its name
            // label, and only page 2 has the player running.
            assertEquals(events[i], comScore.events.get(0).labels.get("name"));
            assertEquals(i == 2, activity.getMediaPlayer().isPlaying());
            assertEquals(50, pie.getProgress());
        }
        assertEquals(4, fragment(SoundBoardFragment.class).getDisplayedSounds());
        assertEquals(View.GONE, find(fragment(SettingsFragment.class).getView(), R.id.broccoli).getVisibility());
        assertEquals(View.GONE, find(fragment(OpinionFragment.class).getView(), R.id.broccoli).getVisibility());
    }

    /** A page event reaches comScore as a view with the app's publisher secret, C2 and page name. */
    @Test
    public void pageEventReachesComScore() {
        startApp(null);
        comScore.events.clear();
        find(screen(), R.id.button_opinie).performClick();
        idleUntil(() -> !comScore.events.isEmpty());
        comScore.Event event = comScore.events.get(0);
        assertEquals("view", event.type);
        assertEquals(context().getString(R.string.comscore_publisher_secret), event.publisherSecret);
        assertEquals(context().getString(R.string.comscore_customer_c2), event.customerC2);
        // Equality with a one-entry map means the opinion page's name is the only label sent.
        assertEquals(Collections.singletonMap("name", "opinie.pagina"), event.labels);
    }

    /** The first start stores the parties, enqueues and stores the media and unlocks three sounds; a second start loads the parties and sounds no more. */
    @Test
    public void startUpDataLoadsOnceAndUnlocksTheFirstSoundsOnce() {
        startApp(null);
        MediaStorageImpl media = new MediaStorageImpl();
        PartyStorageImpl parties = new PartyStorageImpl();
        ShadowDownloadManager downloads = shadowOf(MainActivity.mDownloadManager);
        // The first start is done once there are 2 + 1 + 8 * 2 = 19 download requests, 8 party
        // essences and 3 mini-party entries.
        idleUntil(() -> downloads.getRequestCount() == 2 + 1 + 8 * 2 && parties.getPartiesEssences().size() == 8 && parties.getMiniPartiesInfo().size() == 3);
        List<Media> certificates = media.getSavedAvailableMedia(DownloadService.KEY_AVAILABLE_CERTIFICATES_JSON);
        assertEquals(2, certificates.size());
        // Each saved media entry keeps the id of its download, so that request must carry the
        // entry's URL: the image URL for a certificate, the media URL for the video.
        assertEquals(certificates.get(1).getMediaImgUrl(), shadowOf(downloads.getRequest(certificates.get(1).getMediaDownloadId())).getUri().toString());
        List<Media> videos = media.getSavedAvailableMedia(DownloadService.KEY_AVAILABLE_VIDEOS_JSON);
        assertEquals(1, videos.size());
        assertEquals(videos.get(0).getMediaUrl(), shadowOf(downloads.getRequest(videos.get(0).getMediaDownloadId())).getUri().toString());
        assertEquals(8, media.getAvailableSoundsCount());
        assertEquals(3, media.getUnlockedSoundsCount());

        // The parties are cleared before the restart so that the emptiness check at the end shows
        // whether the second start loads them again.
        parties.clearAll();
        restart();
        // mDownloadManager is static, so its shadow counts across the restart. 19 + 2 + 1 = 22
        // means three new requests on the second start, as many as the saved certificates and
        // video.
        idleUntil(() -> downloads.getRequestCount() == 19 + 2 + 1);
        // The extra idle gives a late party load time to show up before the checks.
        idleFor(500);
        assertEquals(8, media.getAvailableSoundsCount());
        assertEquals(3, media.getUnlockedSoundsCount());
        assertTrue(parties.getPartiesEssences().isEmpty());
    }

    /** AppRater offers its dialog on the fifth start, again once its cool-off has passed after "not now", never after "never". */
    @Test
    public void appRaterOffersItsDialogWhenDue() {
        SharedPreferences prefs = context().getSharedPreferences(AppRater.PREF_NAME, Context.MODE_PRIVATE);
        // Cumulative count of dialogs shown after each of the eight starts: the first appears on
        // start 5 and the second on start 7.
        int[] shownAfter = {0, 0, 0, 0, 1, 1, 2, 2};
        for (int start = 1; start <= shownAfter.length; start++) {
            if (start == 1) {
                startApp(null);
            } else {
                restart();
            }
            assertEquals(shownAfter[start - 1], ShadowDialog.getShownDialogs().size());
            // Start 5 presses the neutral button ("not now") and start 7 the negative one
            // ("never"), so start 8 must add no dialog.
            if (start == 5 || start == 7) {
                assertDialog(R.string.dialog_rate_title, context().getString(R.string.dialog_rate_message));
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(start == 5 ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_NEGATIVE).performClick();
                idleFor(100);
            }
            if (start == 6) {
                // 172800001 ms is two days (2 × 24 × 3600 × 1000 = 172800000) plus one. Moving the
                // stored "date" back by that amount lets start 7 pass the cool-off.
                prefs.edit().putLong("date", prefs.getLong("date", 0) - 172800001L).apply();
            }
        }
        assertEquals(7, prefs.getInt("app_start", 0));
    }

    /** Loading shows the progress overlay with its text and hides it after; a failing call shows the server's message. */
    @Test
    public void loadingShowsTheOverlayAndAFailureTheServersMessage() {
        // The server does not accept this token, so the questions load started from the Kieskompas
        // page fails.
        new UserSessionStorageSecureImpl().put("expired-token");
        startApp(null);
        View overlay = find(screen(), R.id.progress_dialog_root_framelayout);
        find(screen(), R.id.button_kies_kompas).performClick();
        idleFor(600);
        find(fragment(KieskompasFragment.class).getView(), R.id.start_button_likes_questions).performClick();
        // The child fragment transaction runs now, so the overlay can be checked while the load is
        // still under way.
        fragment(KieskompasFragment.class).getChildFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(context().getString(R.string.loading), ((TextView) find(screen(), R.id.progress_textview)).getText().toString());
        // Once the overlay hides again, the dialog shows the server's own error text as its
        // message.
        idleUntil(() -> overlay.getVisibility() == View.GONE);
        assertDialog(R.string.loading_error, "unknown or expired session");
    }

    /** With the server down, the start shows the session error dialog with the network's message. */
    @Test
    public void serverDownShowsTheSessionErrorDialogWithTheNetworksMessage() throws Exception {
        // The server is stopped so that the session request at start cannot connect.
        server.stop();
        try {
            startApp(null);
            idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            assertDialog(R.string.getting_user_session_failed, "Failed to connect to /127.0.0.1:80");
        } finally {
            // The server is restarted in finally so later tests in the class, which share the
            // static server, still find it on port 80. stopServer then stops this new instance.
            server = StubServer.start(80);
        }
    }

    /** The pager's background is drawn only once loaded, and loaded again when the pager comes back to its window. */
    @Test
    public void pagerBackgroundIsDrawnOnlyOnceLoadedAndAfterReattaching() {
        // A pager is drawn before any background has loaded; this only has to complete without
        // throwing.
        new ViewPagerParallax(context()).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));

        startApp(null);
        View pager = find(screen(), R.id.main_view_pager);
        ViewGroup parent = (ViewGroup) pager.getParent();
        int index = parent.indexOfChild(pager);
        // Removing the pager and adding it back at the same index detaches it from the window and
        // reattaches it, and the background must then load again.
        parent.removeView(pager);
        parent.addView(pager, index);
        idleFor(300);
        Bitmap drawn = Bitmap.createBitmap(screen().getWidth(), screen().getHeight(), Bitmap.Config.ARGB_8888);
        pager.draw(new Canvas(drawn));
        // The qualifiers w360dp-h640dp at xhdpi (factor 2) give a 720 × 1280 px screen, so the
        // background must be drawn at full-screen size from the top-left corner.
        assertTrue(shadowOf(drawn).getDescription().contains("Bitmap at (0,0) with height=1280 and width=720"));
    }
}
