/*
 * Checks the landscape page, where each party appears as a circle placed by the user's Kieskompas
 * scores. Most tests go through showLandscapeAfterKieskompas, which starts the app, answers the
 * ten statements against the server and marks the Kieskompas achievement. They then inspect the
 * circles, the factsheet and stand-point panels and the mini-parties popup. Two tests drive the
 * layout listeners and the coordinate calculators directly, and the shadow registered in @Config
 * lets ViewAnimator run its own code for the whole class.
 */
package nl.obrorex.polertiek.features.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.obrorex.polertiek.AppTestCase;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.features.landscape.utils.CoordinateXCalculator;
import nl.obrorex.polertiek.features.landscape.utils.CoordinateYCalculator;
import nl.obrorex.polertiek.features.landscape.utils.LandscapeCoordinatesCalculator;
import nl.obrorex.polertiek.features.landscape.views.CirclesView;
import nl.obrorex.polertiek.features.landscape.views.LandscapePartyView;
import nl.obrorex.polertiek.model.achievements.Achievement;
import nl.obrorex.polertiek.model.achievements.AchievementStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScores;
import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScoresImpl;
import nl.obrorex.polertiek.model.kieskompas.party.PartyStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementServiceImpl;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorageSecureImpl;
import nl.obrorex.polertiek.model.landscape.CoordinatesStorageImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import stubserver.StubServer;

@Config(shadows = LandscapeTest.RealViewAnimator.class)
public class LandscapeTest extends AppTestCase {

    /** Robolectric's ViewAnimator shadow never updates what getNextView reads; this one passes through. */
    @Implements(android.widget.ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    /** Before the Kieskompas is done the call to action fades in; tapping it goes to page 1. */
    @Test
    public void callToActionLeadsToTheKieskompas() {
        ShadowChoreographer.setPaused(true);
        startApp(null);
        View action = find(screen(), R.id.call_to_kk_action_container);
        assertEquals(View.INVISIBLE, action.getVisibility());
        idleFor(600);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertNotNull(action.getAnimation());
        action.performClick();
        idleFor(500);
        // Tapping the call to action moves the pager from the landscape page to page 1.
        assertEquals(1, ((ViewPager) find(screen(), R.id.main_view_pager)).getCurrentItem());
    }

    /** After the Kieskompas (and a failed first load) one circle per party, placed by the server's scores; the lowest is marked; the legend shows. */
    @Test
    public void circlesFollowTheScores() {
        // The path without restart runs, so these circles come from the second score load, after a
        // failed one.
        ViewGroup parties = showLandscapeAfterKieskompas(false);
        Map<Object, Integer> score = new HashMap<>();
        // Tag and expected score pairs; they fix only the vertical order checked below.
        String[] expected = "GRP 3 LTU 0 SVN -2 DKP -3 FP 4 NDP -3 OVP -3 PvdW 0".split(" ");
        for (int i = 0; i < expected.length; i += 2) {
            score.put(expected[i], Integer.parseInt(expected[i + 1]));
        }
        StringBuilder tags = new StringBuilder();
        for (int i = 0; i < parties.getChildCount(); i++) {
            LandscapePartyView a = (LandscapePartyView) parties.getChildAt(i);
            tags.append(a.getTag()).append(find(a, R.id.biggest_asshole_indicator).getVisibility() == View.VISIBLE ? "* " : " ");
            for (int j = 0; j < parties.getChildCount(); j++) {
                View b = parties.getChildAt(j);
                // For every ordered pair, the sign of the score comparison must equal the sign of
                // the y difference. A higher score sits lower, e.g. FP (4) below GRP (3), and
                // equal scores such as LTU and PvdW (both 0) share a y.
                int order = Integer.compare(score.get(a.getTag()), score.get(b.getTag()));
                assertEquals(a.getTag() + " vs " + b.getTag(), order, (int) Math.signum(a.getY() - b.getY()));
            }
            String essence = a.getPartyEssence().getLeaderImage();
            // The leader image URL must end in the lower-cased tag, e.g. PvdW gives
            // lijsttrekker_pvdw.png.
            assertEquals("http://127.0.0.1/media/lijsttrekker_" + a.getTag().toString().toLowerCase() + ".png", essence);
            assertNotNull(((ImageView) find(find(a, R.id.partyImage), R.id.party_imageview)).getDrawable());
        }
        // Tags in child order, with a * after each one whose marker is visible. Only DKP is
        // marked, though NDP and OVP, later in the order, share its score of -3.
        assertEquals("GRP LTU SVN DKP* FP NDP OVP PvdW ", tags.toString());
        assertEquals(View.VISIBLE, find(screen(), R.id.text_assholes).getVisibility());
        assertEquals(context().getString(R.string.who_are_you), ((TextView) find(find(screen(), R.id.appTitleView), R.id.label)).getText().toString());
    }

    /** A circle opens its factsheet from the server (not after a failed load); stand points open; the close buttons close them. */
    @Test
    public void circleOpensFactsheetAndStandPoints() throws Exception {
        // The restart path runs, so the landscape is shown once, from a fresh start.
        ViewGroup parties = showLandscapeAfterKieskompas(true);
        View factsheet = find(screen(), R.id.party_factsheet);
        View standPoints = find(screen(), R.id.party_stand_points);
        // With the server down, tapping the second circle must bring up an error dialog. After the
        // server is back and a second has passed, the factsheet must still be closed.
        server.stop();
        parties.getChildAt(1).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // server is reassigned so that stopServer after the class stops this instance.
        server = StubServer.start(80);
        idleFor(1000);
        assertEquals(View.GONE, factsheet.getVisibility());
        parties.getChildAt(0).performClick();
        idleUntil(() -> factsheet.getVisibility() == View.VISIBLE);
        // Extra time for the factsheet's images before their drawables are checked.
        idleFor(1000);
        assertEquals("Een groene partij voor schone lucht, veel natuur en een eerlijke verdeling.",
                ((TextView) find(factsheet, R.id.party_description)).getText().toString());
        assertNotNull(((ImageView) find(factsheet, R.id.party_leader_icon)).getDrawable());
        assertNotNull(((ImageView) find(factsheet, R.id.party_logo)).getDrawable());
        assertEquals(View.VISIBLE, find(screen(), R.id.shadow_container).getVisibility());

        find(factsheet, R.id.button_stand_points).performClick();
        idleFor(500);
        assertEquals(View.VISIBLE, standPoints.getVisibility());
        String text = ((TextView) find(standPoints, R.id.stand_points_textView)).getText().toString();
        // The whole text is the assertion message, so a failure shows what the panel held.
        assertTrue(text, text.contains("Meer windmolens en zonnepanelen.") && text.contains("Vliegen wordt duurder, de trein goedkoper."));
        find(standPoints, R.id.button_sluit_container).performClick();
        idleFor(600);
        assertEquals(View.GONE, standPoints.getVisibility());
        find(factsheet, R.id.button_close_container).performClick();
        idleFor(600);
        assertEquals(View.GONE, factsheet.getVisibility());
        assertEquals(View.GONE, find(screen(), R.id.shadow_container).getVisibility());
    }

    /** The mini-parties list; a row shows its description; back returns to the list; close closes. */
    @Test
    public void miniPartiesListAndDescription() {
        showLandscapeAfterKieskompas(false);
        View popup = find(screen(), R.id.mini_party_popup);
        View button = find(screen(), R.id.button_mini_parties);
        button.performClick();
        idleUntil(() -> popup.getVisibility() == View.VISIBLE);
        idleFor(1000);
        ListView list = find(popup, R.id.parties_list_view);
        TextView title = find(popup, R.id.miniPartyTitle);
        assertEquals(4, list.getChildCount());
        assertEquals("Lokaal Lantaarn", ((TextView) find(list.getChildAt(2), R.id.listItemTitle)).getText().toString());

        // Tapping row 2 flips the switcher to child 1, the description, with that party's name as
        // title and the back button shown.
        find(list.getChildAt(2), R.id.item).performClick();
        idleFor(100);
        assertEquals(1, ((ViewSwitcher) find(popup, R.id.switcher)).getDisplayedChild());
        assertEquals("Lokaal Lantaarn", title.getText().toString());
        assertEquals("Elke straat goed verlicht, elke avond.", ((TextView) find(popup, R.id.party_description)).getText().toString());
        assertEquals(View.VISIBLE, find(popup, R.id.backButton).getVisibility());

        // Back must undo each of those: child 0, the list shown, back hidden and the popup's own
        // title restored.
        find(popup, R.id.backButton).performClick();
        idleFor(100);
        assertEquals(0, ((ViewSwitcher) find(popup, R.id.switcher)).getDisplayedChild());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, find(popup, R.id.backButton).getVisibility());
        assertEquals(context().getString(R.string.landscape_mini_parties_title), title.getText().toString());

        find(popup, R.id.button_close_container).performClick();
        idleFor(600);
        assertEquals(View.GONE, popup.getVisibility());
        // Closing must also leave the mini-parties button no longer activated.
        assertFalse(button.isActivated());
    }

    /** A calculator made before its container is attached, and circles whose centre circle sits at the screen's edge, wait for a later layout pass. */
    @Test
    public void layoutListenersWaitForAUsableLayout() {
        // A plain Activity hosts the views, so nothing of MainActivity takes part in this check.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        new LandscapeCoordinatesCalculator(container, null, new CoordinatesStorageImpl());
        CirclesView circles = new CirclesView(activity);
        List<Point> centers = new ArrayList<>();
        circles.addOnCenterCalculatedListener((center, area) -> centers.add(center));
        // The circles view is as wide as its circle1 child's layout width and as tall as the
        // container.
        container.addView(circles, new FrameLayout.LayoutParams(find(circles, R.id.circle1).getLayoutParams().width, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(container);
        idleFor(100);
        // The first layout pass, with no margin, must report no centre.
        assertTrue(centers.isEmpty());
        ((FrameLayout.LayoutParams) circles.getLayoutParams()).leftMargin = 10;
        // Shifting the view 10 px right and asking for a new layout pass must report exactly one
        // centre.
        circles.requestLayout();
        idleFor(100);
        assertEquals(1, centers.size());
    }

    /** Placement: three bands split from the score extremes (top = lowest), columns per band, a crowded band shrinks. */
    @Test
    public void calculatorsPlaceByAgreementMinusDisagreement() {
        // Traced: the pairs (9,0), (0,9), (2,6) and (8,0) give agreement minus disagreement of 9,
        // -9, -4 and 8. -9 is placed at the top (y 0, scale 1.2) and 9 lowest (y 864, scale 0.56),
        // with x of 45 or 195 in a box 300 wide.
        assertEquals("45,864,0.56 45,0,1.2 195,190,1.2 195,820,0.56", place(300, 9, 0, 0, 9, 2, 6, 8, 0));
        // Here (3,2), (4,2), (2,1), (5,3) and (3,1) give 1, 2, 1, 2 and 2. y is 444 for a score of
        // 1 and 468 for 2, and all five share scale 0.8333333 with x from 0 to 190 in a box 250
        // wide.
        assertEquals("0,444,0.8333333 45,468,0.8333333 95,444,0.8333333 145,468,0.8333333 190,468,0.8333333",
                place(250, 3, 2, 4, 2, 2, 1, 5, 3, 3, 1));
    }

    /** x,y,scale of each party (agreement, disagreement pairs) in a box of the given width, 900 high, items 60. */
    private static String place(int width, int... scores) {
        // Scores are read in pairs, agreement then disagreement, and each party is tagged "P" plus
        // the index of its first number (P0, P2, ...).
        List<PartyAgrScores> list = new ArrayList<>();
        for (int i = 0; i < scores.length; i += 2) {
            list.add(new PartyAgrScoresImpl(scores[i], scores[i + 1], "P" + i));
        }
        Rect box = new Rect(0, 0, width, 900);
        CoordinateXCalculator x = new CoordinateXCalculator(list, box, 60);
        CoordinateYCalculator y = new CoordinateYCalculator(list, box, 60);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Each party adds "x,y,scale" followed by a space, and the trailing space is trimmed,
            // giving e.g. "45,864,0.56 45,0,1.2".
            out.append(x.calculateFor(i, list.get(i))).append(',').append(y.calculateFor(i, list.get(i)))
                    .append(',').append(x.getScaleForScore(list.get(i))).append(' ');
        }
        return out.toString().trim();
    }

    /**
     * Goes to the Kieskompas page and then to the landscape page, so each call makes a fresh visit
     * to the landscape.
     */
    private void visitLandscape() {
        find(screen(), R.id.button_kies_kompas).performClick();
        idleFor(500);
        find(screen(), R.id.button_ik).performClick();
    }

    private ViewGroup showLandscapeAfterKieskompas(boolean restart) {
        startApp(null);
        // The session token, stored parties and mini-party info come from the server after start,
        // and all must be in place before answering.
        idleUntil(() -> new UserSessionStorageSecureImpl().hasToken() && new PartyStorageImpl().isStorageAvailable()
                && new PartyStorageImpl().getMiniPartiesInfo() != null);
        // Ten answers for statements 1 to 10. toBlocking().single() waits for each one, so all are
        // sent before the landscape is shown.
        int[] answers = {5, 3, 5, 1, 3, 1, 1, 1, 1, 5};
        for (int i = 0; i < answers.length; i++) {
            new StatementServiceImpl().sendStatementAnswer(i + 1, answers[i]).toBlocking().single();
        }
        // Completing the Kieskompas achievement puts the landscape past its call to action.
        new AchievementStorageImpl().completeAchievement(Achievement.KIESKOMPAS_COMPLETED);
        if (restart) {
            // The activity is torn down and started anew, so the landscape loads with a fresh
            // activity.
            controller.pause().stop().destroy();
            startApp(null);
        } else {
            // The first score load fails (a session the server doesn't know); the next visit loads again.
            UserSessionStorageSecureImpl session = new UserSessionStorageSecureImpl();
            // The real token is kept aside so it can be put back once the failing visit's dialog
            // has been dismissed.
            String token = session.get();
            session.put("unknown");
            visitLandscape();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            session.put(token);
            visitLandscape();
        }
        ViewGroup parties = find(screen(), R.id.partiesHolder);
        // Waits until circles exist and the first is visible, then runs 3000 ms more before
        // positions and images are inspected.
        idleUntil(() -> parties.getChildCount() > 0 && parties.getChildAt(0).getVisibility() == View.VISIBLE);
        idleFor(3000);
        return parties;
    }
}
