/*
 * Drives the kieskompas flow through the app's views under Robolectric: start page, background
 * questions, ten statements with media overlays, the reward dialog and the certificate screen.
 * open() writes stored progress before launching, so each test starts at a chosen point instead of
 * clicking through earlier steps. Helpers click along id paths, touch views through the window,
 * pick from dialog lists and wait for ordinal texts. Answers sent to the server are read back per
 * session token, and storage is asserted after each step.
 */
package nl.obrorex.polertiek.features.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.obrorex.polertiek.AppTestCase;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.activities.MainActivity;
import nl.obrorex.polertiek.features.downloadmanager.DownloadService;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorageImpl;
import nl.obrorex.polertiek.model.media.Media;
import nl.obrorex.polertiek.model.media.MediaStorageImpl;
import nl.obrorex.polertiek.model.soundboard.SoundBoardItem;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorageSecureImpl;
import nl.obrorex.polertiek.views.PieProgressView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class KieskompasTest extends AppTestCase {

    /** Animations run on the virtual clock (not to their end within one idle), as the media timers need. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private KieskompasStorageImpl storage() {
        // A fresh instance each time reads and writes the persisted values, so values set before
        // startApp are the ones the app sees.
        return new KieskompasStorageImpl();
    }

    /** Sets the stored progress a returning user has, then opens page 1. */
    private void open(boolean startPage, boolean bgr, int index, boolean done) {
        storage().setShowKieskompasStartPage(startPage);
        storage().setShowBackgroundQuestions(bgr);
        storage().setKieskompasStatementsDone(done);
        new StatementStorageImpl().putCurrentIndex(index);
        startApp(null);
        // The session token and the three sounds unlocked at start must be in place before the tab
        // opens. Later counts of 6 unlocked sounds build on those 3.
        idleUntil(() -> new UserSessionStorageSecureImpl().hasToken() && new MediaStorageImpl().getUnlockedSoundsCount() == 3);
        find(screen(), R.id.button_kies_kompas).performClick();
        idleFor(1000);
    }

    private Map<Integer, ?> sent(String kind) {
        // The server's recorded answers for this session, grouped by kind ("background" or
        // "statements"), each mapping question id to answer.
        return server.answers(new UserSessionStorageSecureImpl().get()).get(kind);
    }

    private String text(int id) {
        View view = find(screen(), id);
        // Returns null rather than failing when the view is absent, so wait conditions can poll
        // for views that have not appeared yet.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private void click(int... path) {
        View view = screen();
        // Each id is searched inside the view found for the previous one, e.g. answersView, then
        // answer1, then item.
        for (int id : path) {
            view = find(view, id);
        }
        view.performClick();
        idleFor(300);
    }

    /**
     * A finger on the view's centre, given to the window as a real touch (the bottom buttons bar
     * lies on top of the pager). A frame is drawn first, as a device does, so the pager's scroll
     * reaches its page.
     */
    private void touchCentre(View view) {
        screen().draw(new Canvas(Bitmap.createBitmap(screen().getWidth(), screen().getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        // Window coordinates are used because the events are dispatched to the activity's window,
        // not to the view.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            controller.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        idleFor(300);
    }

    private void pick(int field, int pos) {
        click(field);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, pos, pos);
    }

    private void proceedTo(String ordinal) {
        // Comparing with the constant first keeps the wait safe while the ordinal view is still
        // missing.
        idleUntil(() -> ordinal.equals(text(R.id.questionOrdinalNumber)));
    }

    /** The start page's start button leads to the background questions. */
    @Test
    public void startPageLeadsToBackgroundQuestions() {
        open(true, true, 0, false);
        assertEquals(context().getString(R.string.kieskompas_start_page_title), text(R.id.title));
        click(R.id.start_button_likes_questions);
        assertTrue(find(screen(), R.id.bgrQuestionView).isShown());
        // Leaving the start page clears its stored flag, so it is not shown again.
        assertFalse(storage().isShowKieskompasStartPage());
    }

    /** Picks fill their fields (one answer kept per question), the switch gates proceed, the link opens the privacy URL, proceed posts. */
    @Test
    public void backgroundQuestionsArePostedAndStatementsLoad() {
        open(false, true, 0, false);
        idleUntil(() -> find(screen(), R.id.genderField).isShown());
        pick(R.id.genderField, 0);
        // A second gender pick replaces the first, which is why the text reads "Vrouw" and the
        // posted map has one gender entry.
        pick(R.id.genderField, 1);
        pick(R.id.dateField, 2);
        pick(R.id.educationField, 3);
        assertEquals("Vrouw 1980-1989 VWO", text(R.id.genderField) + " " + text(R.id.dateField) + " " + text(R.id.educationField));
        assertEquals(View.GONE, find(screen(), R.id.genderFieldOptional).getVisibility());
        assertEquals(View.GONE, find(screen(), R.id.educationFieldOptional).getVisibility());
        // Proceed stays disabled until the switch is toggled.
        assertFalse(find(screen(), R.id.buttonProceed).isEnabled());
        click(R.id.switchTouchLayout);
        assertTrue(find(screen(), R.id.buttonProceed).isEnabled());

        TextView terms = find(screen(), R.id.termsAndConditions);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        Intent browser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(context().getString(R.string.settings_privacy_policy_url), browser.getDataString());

        click(R.id.buttonProceed);
        proceedTo("1/10");
        // Posted as question id to chosen text: 198 gender, 195 birth years, 196 education. Once
        // sent, the background questions no longer show.
        assertEquals("{198=Vrouw, 195=1980-1989, 196=VWO}", sent("background").toString());
        assertFalse(storage().isShowBackgroundQuestions());
    }

    /** Proceeding with nothing picked posts an empty list and still loads the statements. */
    @Test
    public void proceedingWithoutAnswersPostsAnEmptyList() {
        open(false, true, 0, false);
        idleUntil(() -> find(screen(), R.id.genderField).isShown());
        click(R.id.switchTouchLayout);
        click(R.id.buttonProceed);
        proceedTo("1/10");
        // With nothing picked, the posted background map is empty, yet the statements still load.
        assertTrue(sent("background").isEmpty());
    }

    /** Media overlays first, then the statement; answers and skip are posted, the next slides in, the pie advances. */
    @Test
    public void statementsAreAnsweredAndSkipped() {
        open(false, false, 0, false);
        assertEquals("1/10", text(R.id.questionNumber));
        // Statement 1's overlay shows its number without a video player. After 2500 ms its
        // progress bar is past 30 and it later closes itself.
        assertEquals(View.GONE, find(screen(), R.id.video_player).getVisibility());
        idleFor(2500);
        assertTrue(((ProgressBar) find(screen(), R.id.progress)).getProgress() > 30);
        idleUntil(() -> find(screen(), R.id.questionNumber) == null);
        assertEquals("1/10", text(R.id.questionOrdinalNumber));
        assertEquals("De belasting op vliegtickets moet omhoog.", text(R.id.questionText));
        // Five answers run from answer1 to answer5, the last being "Helemaal oneens".
        assertEquals("Helemaal oneens", ((TextView) find(find(screen(), R.id.answer5), R.id.item)).getText().toString());

        click(R.id.answersView, R.id.answer1, R.id.item);
        proceedTo("2/10");
        assertEquals("2/10", text(R.id.questionNumber));
        assertEquals(View.GONE, find(screen(), R.id.video_player).getVisibility());
        idleUntil(() -> find(screen(), R.id.questionNumber) == null);
        click(R.id.skipStatementButton);
        proceedTo("3/10");
        touchCentre(find(find(screen(), R.id.answersView), R.id.answer5));
        proceedTo("4/10");
        // Answer 1 posts 1, skip posts 6 and answer 5 posts 5. Three of ten statements done gives
        // a pie at 3 × 10 = 30.
        assertEquals("{1=1, 2=6, 3=5}", sent("statements").toString());
        assertEquals(30, ((PieProgressView) find(screen(), R.id.progressView)).getProgress());

        idleUntil(() -> find(screen(), R.id.gifView) != null);
        assertEquals(View.GONE, find(screen(), R.id.gifView).getVisibility());
        idleUntil(() -> find(screen(), R.id.questionNumber) == null);
        // Statement 4 hides its gif and plays its video in the overlay. The play button reopens
        // the overlay, and skip closes it.
        assertTrue(played.contains(DataSource.toDataSource(context(), Uri.parse("http://127.0.0.1/media/stelling_minimumloon.mp4"))));
        click(R.id.playMediaButton);
        assertEquals("4/10", text(R.id.questionNumber));
        click(R.id.skipButton);
        idleUntil(() -> find(screen(), R.id.questionNumber) == null);
    }

    /** The last answer ends the round with the sounds-unlocked dialog, then the congratulations screen. */
    @Test
    public void lastStatementUnlocksSoundsAndCongratulates() {
        // Index 9 is the tenth statement, so a single answer finishes the round.
        open(false, false, 9, false);
        proceedTo("10/10");
        click(R.id.answersView, R.id.answer3, R.id.item);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(storage().isKieskompasStatementsDone());
        // The round leaves the stored index at 10, one past the last statement, and sets the done
        // flag.
        assertEquals(10, new StatementStorageImpl().getCurrentIndex());

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewGroup rewards = find(dialog, R.id.reward_container);
        List<SoundBoardItem> unlocked = new MediaStorageImpl().getSavedUnlockedSounds();
        assertEquals(3, rewards.getChildCount());
        // The dialog shows the 3 sounds just unlocked, which sit after the 3 from start in the 6
        // saved ones. Tapping each must play its file.
        assertEquals(6, unlocked.size());
        for (int i = 0; i < 3; i++) {
            rewards.getChildAt(i).performClick();
            assertTrue(played.contains(DataSource.toDataSource(context(), Uri.parse(unlocked.get(3 + i).getSoundFileUrl()))));
        }
        find(dialog, R.id.buttonNice).performClick();
        idleFor(1000);
        assertTrue(find(screen(), R.id.viewCert).isShown());
        assertTrue(find(screen(), R.id.viewLandscape).isShown());
        click(R.id.viewLandscape);
        // The landscape button moves the main pager to page 2.
        assertEquals(2, ((ViewPager) find(screen(), R.id.main_view_pager)).getCurrentItem());
    }

    /** A downloaded certificate is shown; share, landscape, and repeat clearing the progress. */
    @Test
    public void certificateIsSharedAndRepeatStartsAgain() {
        // Index 10 with done set opens the congratulations screen, which loads the certificate
        // list.
        open(false, false, 10, true);
        idleUntil(() -> !new MediaStorageImpl().getSavedAvailableMedia(DownloadService.KEY_AVAILABLE_CERTIFICATES_JSON).isEmpty());
        List<Media> certificates = new MediaStorageImpl().getSavedAvailableMedia(DownloadService.KEY_AVAILABLE_CERTIFICATES_JSON);
        List<String> urls = new ArrayList<>();
        for (Media certificate : certificates) {
            // Each certificate download is completed by hand. Its share URL is built from its
            // media id, since any of them may be the one shown.
            completeDownload(certificate.getMediaDownloadId());
            urls.add(context().getString(R.string.share_url, certificate.getMediaId()));
        }
        click(R.id.viewCert);
        ImageView image = find(screen(), R.id.certificate_imageView);
        idleUntil(() -> image.getDrawable() != null);

        click(R.id.button_share);
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        // The share intent is wrapped in a chooser, and its text must be one of the expected
        // certificate URLs.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(context().getString(R.string.social_invite_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(urls.contains(share.getStringExtra(Intent.EXTRA_TEXT)));

        click(R.id.button_landscape);
        assertEquals(2, ((ViewPager) find(screen(), R.id.main_view_pager)).getCurrentItem());
        click(R.id.button_kies_kompas);
        click(R.id.button_again);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(1000);
        assertTrue(find(screen(), R.id.start_button_likes_questions).isShown());
        assertTrue(storage().isShowKieskompasStartPage() && storage().isShowBackgroundQuestions());
        assertFalse(storage().isKieskompasStatementsDone());
        assertEquals(KieskompasStorageImpl.SHOW_CONGRATS, storage().getKieskompasCompleteType());
        assertEquals(0, new StatementStorageImpl().getCurrentIndex());
    }

    /** A stored index past the last statement starts the round again at the first. */
    @Test
    public void storedIndexPastTheEndWrapsToTheFirstStatement() {
        // Index 10 without the done flag is past the last statement, so the round restarts at
        // statement 1.
        open(false, false, 10, false);
        assertEquals("1/10", text(R.id.questionNumber));
        idleUntil(() -> find(screen(), R.id.questionNumber) == null);
        assertEquals("1/10", text(R.id.questionOrdinalNumber));
    }

    /** A video overlay paused and resumed while its video still loads plays it once loaded, then closes. */
    @Test
    public void videoPausedWhileLoadingPlaysOnResume() {
        DataSource video = DataSource.toDataSource(context(), Uri.parse("http://127.0.0.1/media/stelling_minimumloon.mp4"));
        // Every source gets a 1000 ms duration; only this video takes 3000 ms to prepare. Pausing
        // and resuming at once falls inside its loading.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, source.equals(video) ? 3000 : 0));
        open(false, false, 3, false);
        assertEquals("4/10", text(R.id.questionNumber));
        controller.pause().resume();
        // 3000 ms to prepare plus 1000 ms of playback fit in 4000 ms, after which the overlay must
        // have closed.
        idleFor(4000);
        assertNull(find(screen(), R.id.questionNumber));
    }

    /** Lets the download manager finish a download with the file the stub server serves for it. */
    private void completeDownload(long id) {
        DownloadManager.Request request = shadowOf(MainActivity.mDownloadManager).getRequest(id);
        // Marks the shadow request as finished, so the download manager can hand out a URI for the
        // file.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Uri uri = MainActivity.mDownloadManager.getUriForDownloadedFile(id);
        assertNotNull(uri);
        // Reading that URI then streams from the URL the request pointed at. IOException is
        // wrapped because the supplier cannot throw checked exceptions.
        shadowOf(context().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new URL(shadowOf(request).getUri().toString()).openStream();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
