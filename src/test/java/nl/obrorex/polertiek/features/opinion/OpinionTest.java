/*
 * Drives the opinion (poll) feature through the app's real views under Robolectric. Each test
 * starts the app, waits for the initial reward to be recorded, and opens the opinion tab. It then
 * clicks through the intro, the poll list, the questions and the results, asserting on texts,
 * colours and visibilities and on poll, achievement and settings storage. The helpers look the
 * fragment's view up afresh and wait for exact row counts, so assertions only run on the screen
 * the last click led to. One test destroys the activity and relies on stored poll progress
 * surviving into a second launch.
 */
package nl.obrorex.polertiek.features.opinion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.comscore.analytics.comScore;

import nl.obrorex.polertiek.AppTestCase;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.opinion.fragments.OpinionFragment;
import nl.obrorex.polertiek.features.questions.views.SoundsUnlockedDialog;
import nl.obrorex.polertiek.model.achievements.Achievement;
import nl.obrorex.polertiek.model.achievements.AchievementStorageImpl;
import nl.obrorex.polertiek.model.poll.PollStorageImpl;
import nl.obrorex.polertiek.model.settings.SettingsStorageImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

public class OpinionTest extends AppTestCase {

    /**
     * Looked up on every call rather than kept, so waits and assertions always see the fragment's
     * current view after each click changes its content.
     */
    private View page() {
        return fragment(OpinionFragment.class).getView();
    }

    private static String text(View root, int id) {
        // The cast means a missing or non-text view fails the test with an exception, not with an
        // assertion message.
        return ((TextView) find(root, id)).getText().toString();
    }

    private void showOpinion() {
        startApp(null);
        // The wait lets the app's first-run reward finish before the tab is opened, so later
        // reward dialogs and sound counts start from a known state.
        idleUntil(() -> new AchievementStorageImpl().isAchievementCompleted(Achievement.INITIAL_REWARD));
        find(screen(), R.id.button_opinie).performClick();
        idleFor(300);
    }

    /** The rows of the list or results on show, once there are n. */
    private RecyclerView rows(int n) {
        // Both checks are needed because the list is absent until its screen is shown. Waiting for
        // exactly n children keeps assertions off a list that is still filling or that holds a
        // different screen's rows.
        idleUntil(() -> find(page(), R.id.recyclerview) != null && ((RecyclerView) find(page(), R.id.recyclerview)).getChildCount() == n);
        return find(page(), R.id.recyclerview);
    }

    private void openPoll(int row) {
        // Always waits for the three-row poll list first. Row 0 is the open poll, row 1 a closed
        // one and row 2 the last one asserted on.
        rows(3).getChildAt(row).findViewById(R.id.item).performClick();
    }

    private void answer(int n) {
        // Only 1 is told apart: any other n clicks the second answer.
        find(find(page(), n == 1 ? R.id.answer1 : R.id.answer2), R.id.item).performClick();
    }

    /** The intro's start button leads to the list; only the open poll is pink with the indicator, also in a reused row; the badge counts it. */
    @Test
    public void introLeadsToTheListOfPolls() {
        showOpinion();
        assertEquals(context().getString(R.string.poll_start_page_title), text(page(), R.id.title));
        find(page(), R.id.buttonStart).performClick();
        RecyclerView list = rows(3);
        // Row 0 alone must be pink and carry a left compound drawable (index 0). In every row the
        // indicator takes the title's colour.
        int pink = context().getColor(R.color.app_color_pink);
        for (int i = 0; i < 3; i++) {
            TextView title = find(list.getChildAt(i), R.id.listItemTitle);
            assertEquals(i == 0, title.getCurrentTextColor() == pink);
            assertEquals(i == 0, title.getCompoundDrawables()[0] != null);
            assertEquals(title.getCurrentTextColor(), ((TextView) find(list.getChildAt(i), R.id.listItemIndicator)).getCurrentTextColor());
        }
        assertEquals("Koopzondag", text(list.getChildAt(0), R.id.listItemTitle));
        // Rebinding row 0's holder with position 1's data mimics a recycled row: the open poll's
        // drawable must be cleared, not carried over.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 1);
        assertNull(((TextView) find(list.getChildAt(0), R.id.listItemTitle)).getCompoundDrawables()[0]);
        // The badge on the main screen counts open polls, here just the one.
        assertEquals("1", text(screen(), R.id.newPollsCount));
        assertFalse(new PollStorageImpl().isShowOpinionStartPage());
    }

    /** An open poll asks its questions in turn, with media in the overlay; an answer is posted, skip is not; then the results and the reward. */
    @Test
    public void openPollAsksItsQuestionsThenShowsResultsAndReward() {
        // Frames are paused so animations advance with idle time, which the 5500 ms overlay timing
        // below depends on.
        ShadowChoreographer.setPaused(true);
        showOpinion();
        find(page(), R.id.buttonStart).performClick();
        openPoll(0);
        idleUntil(() -> find(page(), R.id.questionOrdinalNumber) != null);
        // The first of two questions has no media, and its three answers end with "Nee" in slot 3
        // while slot 4 stays hidden.
        assertEquals("1/2", text(page(), R.id.questionOrdinalNumber));
        assertEquals("Moeten winkels op zondag open zijn?", text(page(), R.id.questionText));
        assertEquals(View.GONE, find(page(), R.id.playMediaButton).getVisibility());
        assertEquals("Nee", text(find(page(), R.id.answer3), R.id.item));
        assertEquals(View.GONE, find(page(), R.id.answer4).getVisibility());

        // Emptying the event list ensures the page event matched below comes from the second
        // question.
        comScore.events.clear();
        answer(1);
        idleUntil(() -> "2/2".equals(text(page(), R.id.questionOrdinalNumber)));
        assertEquals("Soms", text(find(page(), R.id.answer2), R.id.item));
        assertEquals(View.VISIBLE, find(page(), R.id.playMediaButton).getVisibility());
        // The media overlay lives in the activity's layout, not in the fragment's view.
        View overlay = find(screen(), R.id.mediaContentFrame);
        idleUntil(() -> find(overlay, R.id.questionNumber) != null);
        assertEquals("2/2", text(overlay, R.id.questionNumber));
        // After 5500 ms the overlay has closed by itself, so its question number is gone.
        idleFor(5500);
        assertNull(find(overlay, R.id.questionNumber));
        // The tracked page name is built from the poll title and the statement number, here poll
        // "Koopzondag", statement 2.
        idleUntil(() -> comScore.events.stream().anyMatch(e -> "opinie.Koopzondag.stelling2.pagina".equals(e.labels.get("name"))));

        // Skipping the last question ends the poll: a dialog shows one unlocked sound, raising the
        // count to 4.
        find(page(), R.id.skipButton).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SoundsUnlockedDialog);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals(1, ((ViewGroup) reward.findViewById(R.id.reward_container)).getChildCount());
        assertEquals(4, new AchievementStorageImpl().getUnlockedSoundsCount());
        // Results list one row per question. Question 1 shows the own vote on answer 1, while the
        // skipped question 2 shows no circle at all.
        RecyclerView results = rows(2);
        assertEquals(View.VISIBLE, find(results.getChildAt(0), R.id.blueCircle1).getVisibility());
        for (int id : new int[]{R.id.blueCircle1, R.id.blueCircle2, R.id.blueCircle3}) {
            assertEquals(View.INVISIBLE, find(results.getChildAt(1), id).getVisibility());
        }
    }

    /** A closed or disabled poll opens its results, answers with bars and percentages; refresh hides the broccoli there; back returns to the list. */
    @Test
    public void closedPollShowsItsResults() {
        showOpinion();
        find(page(), R.id.buttonStart).performClick();
        // A closed poll opens straight on its results, without any questions.
        openPoll(1);
        View question = rows(2).getChildAt(1);
        assertEquals("2/2", text(question, R.id.questionNumber));
        assertEquals("Hoe ga jij naar school of werk?", text(question, R.id.questionText));
        View bike = find(question, R.id.answer1);
        assertEquals("Fiets", text(bike, R.id.title));
        assertEquals("54%", text(bike, R.id.percents));
        // Percent text and bar agree: "Fiets" has 54% and progress 54. Four answers are shown, the
        // fifth is gone, and no own vote is marked.
        assertEquals(54, ((ProgressBar) find(bike, R.id.progress)).getProgress());
        assertEquals(View.VISIBLE, find(question, R.id.answer4).getVisibility());
        assertEquals(View.GONE, find(question, R.id.answer5).getVisibility());
        assertEquals(View.INVISIBLE, find(question, R.id.blueCircle1).getVisibility());

        // After switching broccoli off, leaving to settings and coming back rebuilds the page,
        // which must then hide it.
        new SettingsStorageImpl().setBroccoliEnabled(false);
        find(screen(), R.id.button_settings).performClick();
        idleFor(300);
        find(screen(), R.id.button_opinie).performClick();
        idleFor(300);
        assertEquals(View.GONE, find(page(), R.id.broccoli).getVisibility());

        find(page(), R.id.navigation_back).performClick();
        openPoll(2);
        // The last poll's results hold a single question row.
        assertEquals("Welke dag wordt de nieuwe feestdag?", text(rows(1).getChildAt(0), R.id.questionText));
    }

    /** A poll resumes at its next question after a restart; its last answer ends it: results with the own votes, no longer open in the list or badge. */
    @Test
    public void lastAnswerEndsThePoll() {
        showOpinion();
        find(page(), R.id.buttonStart).performClick();
        openPoll(0);
        idleUntil(() -> find(page(), R.id.answer1) != null);
        answer(1);
        // Waits until poll 1's stored index has moved to question 2 before the activity is torn
        // down, so the restart below resumes from storage.
        idleUntil(() -> new PollStorageImpl().getCurrentIndex(1) == 1);
        controller.pause().stop().destroy();

        // The intro was passed earlier, so this launch goes straight to the list without pressing
        // start.
        showOpinion();
        openPoll(0);
        idleUntil(() -> find(page(), R.id.questionOrdinalNumber) != null);
        assertEquals("2/2", text(page(), R.id.questionOrdinalNumber));
        answer(2);
        RecyclerView results = rows(2);
        // The second question now marks the own vote on answer 2, and the poll's stored index is
        // reset to 0 once it ends.
        assertEquals(View.VISIBLE, find(results.getChildAt(1), R.id.blueCircle2).getVisibility());
        assertEquals(0, new PollStorageImpl().getCurrentIndex(1));

        find(page(), R.id.navigation_back).performClick();
        TextView title = find(rows(3).getChildAt(0), R.id.listItemTitle);
        // An ended poll drops the pink title and the badge, and reopening it shows results with
        // the first answer still marked.
        assertEquals(context().getColor(R.color.text_color_black), title.getCurrentTextColor());
        assertEquals(View.GONE, find(screen(), R.id.newPollsCount).getVisibility());
        openPoll(0);
        assertEquals(View.VISIBLE, find(rows(2).getChildAt(0), R.id.blueCircle1).getVisibility());
    }
}
