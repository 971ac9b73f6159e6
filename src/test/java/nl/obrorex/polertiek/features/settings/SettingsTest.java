/*
 * Drives the settings screen of the running app through MainActivity. Each test starts the app and
 * taps navigation buttons on screen() to move between pages. It flips the broccoli, audio and push
 * switches, then checks each change in SettingsStorageImpl, in views on other pages, in played
 * sounds and background music, and in the push registrations the test server records. Further
 * tests follow the intents sent by the video, e-mail, logo and link buttons, open the About and
 * explanation screens and return with back, and keep the settings list across activity recreation;
 * the private helpers at the end hold the taps, waits, intent checks and reflective sound-pool
 * reads these tests share.
 */
package nl.obrorex.polertiek.features.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import nl.obrorex.polertiek.AppTestCase;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.activities.MainActivity;
import nl.obrorex.polertiek.features.opinion.fragments.OpinionStartFragment;
import nl.obrorex.polertiek.features.questions.views.StatementAnswerItemView;
import nl.obrorex.polertiek.features.settings.fragments.AboutAppFragment;
import nl.obrorex.polertiek.features.settings.fragments.ExplanationFragment;
import nl.obrorex.polertiek.features.settings.fragments.SettingsFragment;
import nl.obrorex.polertiek.features.settings.fragments.SettingsFragmentList;
import nl.obrorex.polertiek.model.settings.SettingsStorageImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

public class SettingsTest extends AppTestCase {

    /** The switches start from the stored settings; each change is stored and takes effect. */
    @Test
    public void switchesStoreBroccoliAudioAndPush() throws Exception {
        // Each new player gets the EMULATE invalid-state behaviour, so calls made in a wrong state
        // follow a real player's rules rather than the shadow's default.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Stored before the app starts, so the first screens are built with broccoli off and its
        // switch is expected to start disabled.
        new SettingsStorageImpl().setBroccoliEnabled(false);
        MainActivity activity = startApp(null);
        // Waits for the latest push registration on the test server to report ACTIVE; pushState
        // gives null until any registration exists, so the wait simply continues.
        idleUntil(() -> "ACTIVE".equals(pushState()));
        // Background music is playing from launch while audio is on.
        assertTrue(activity.getMediaPlayer().isPlaying());
        View list = visit(R.id.button_settings, SettingsFragmentList.class);
        // The switch views report their state through isEnabled: broccoli starts off, while audio
        // and push start on.
        assertFalse(find(list, R.id.broccoliSwitchButton).isEnabled());
        assertTrue(find(list, R.id.audioSwitchButton).isEnabled() && find(list, R.id.pushSwitchButton).isEnabled());
        assertEquals(View.GONE, find(list, R.id.broccoli).getVisibility());
        // The opinion start page reads the same stored setting, so its broccoli view is hidden
        // too.
        assertEquals(View.GONE, find(visit(R.id.button_opinie, OpinionStartFragment.class), R.id.broccoli).getVisibility());

        // Returns to the settings list; the return value is dropped and the list view found at the
        // start is used for the toggles that follow.
        visit(R.id.button_settings, SettingsFragmentList.class);
        toggle(list, R.id.broccoliSwitchButton);
        // Turning broccoli on is stored, shows the broccoli view at once and plays the cowbell
        // through the list fragment's sound pool.
        assertTrue(new SettingsStorageImpl().isBroccoliEnabled());
        assertEquals(View.VISIBLE, find(list, R.id.broccoli).getVisibility());
        assertTrue(pool(fragment(SettingsFragmentList.class)).wasResourcePlayed(R.raw.interactie_cowbell));
        assertEquals(View.VISIBLE, find(visit(R.id.button_opinie, OpinionStartFragment.class), R.id.broccoli).getVisibility());

        // A standalone answer item built on the activity shows whether taps play sounds; one click
        // with audio on plays exactly one of its sounds.
        StatementAnswerItemView answer = new StatementAnswerItemView(activity);
        answer.init("Eens", () -> { });
        find(answer, R.id.item).performClick();
        assertEquals(1, answerSounds(answer));
        // The music state is read after each trip to the button_ik page.
        visit(R.id.button_ik, null);
        assertTrue(activity.getMediaPlayer().isPlaying());
        visit(R.id.button_settings, null);
        // With audio off, the same click adds no playback, so the total stays at 1, and the music
        // is stopped after the next page visit.
        toggle(list, R.id.audioSwitchButton);
        assertFalse(new SettingsStorageImpl().isAudioEnabled());
        find(answer, R.id.item).performClick();
        assertEquals(1, answerSounds(answer));
        visit(R.id.button_ik, null);
        assertFalse(activity.getMediaPlayer().isPlaying());
        visit(R.id.button_settings, null);
        // Turning audio back on makes the music play again.
        toggle(list, R.id.audioSwitchButton);
        visit(R.id.button_ik, null);
        assertTrue(activity.getMediaPlayer().isPlaying());

        visit(R.id.button_settings, null);
        // Push off is stored and leads to a registration with state INACTIVE; switching it on
        // again leads to ACTIVE, each time read from the latest entry.
        toggle(list, R.id.pushSwitchButton);
        assertFalse(new SettingsStorageImpl().isPushNotifEnabled());
        idleUntil(() -> "INACTIVE".equals(pushState()));
        toggle(list, R.id.pushSwitchButton);
        assertTrue(new SettingsStorageImpl().isPushNotifEnabled());
        idleUntil(() -> "ACTIVE".equals(pushState()));
    }

    /** Video and e-mail go to other apps; About and its links; both explanations; back. */
    @Test
    public void linksAboutAndExplanations() {
        MainActivity activity = startApp(null);
        View list = visit(R.id.button_settings, SettingsFragmentList.class);
        // assertIntent takes the next started activity from the queue, so each click must be
        // checked straight after it, in click order.
        find(list, R.id.videoButton).performClick();
        assertIntent(activity, Intent.ACTION_VIEW, "https://www.youtube.example/boos");
        find(list, R.id.emailButton).performClick();
        assertIntent(activity, Intent.ACTION_SENDTO, "mailto:contact@mail.example");

        // The wait comes before fragment(AboutAppFragment.class) is read.
        find(list, R.id.aboutButton).performClick();
        idleFor(1000);
        View about = fragment(AboutAppFragment.class).getView();
        // links and logos are parallel arrays: the logo at index i must open the link at index i,
        // e.g. R.id.bnn at index 1 opens the second URL.
        String[] links = {"http://www.kieskompas.example", "http://www.bnn.example", "https://www.obrorex.example"};
        int[] logos = {R.id.kieskompas, R.id.bnn, R.id.obrorex};
        for (int i = 0; i < logos.length; i++) {
            find(about, logos[i]).performClick();
            assertIntent(activity, Intent.ACTION_VIEW, links[i]);
        }
        // The privacy and contact texts are each expected to fire ACTION_VIEW through their single
        // URLSpan, including the mailto address.
        clickLink(find(about, R.id.privacyPolicy));
        assertIntent(activity, Intent.ACTION_VIEW, "https://www.polertiek.example/privacy");
        clickLink(find(about, R.id.contactEmail));
        assertIntent(activity, Intent.ACTION_VIEW, "mailto:contact@mail.example");
        // back also checks that About is gone and the list is visible again, so the explanation
        // buttons below are found on that list.
        back(about);

        int[] buttons = {R.id.explain_opinion, R.id.explain_kieskompas};
        // Each row pairs the title and body string resources of one explanation, in the same order
        // as buttons.
        int[][] texts = {{R.string.poll_start_page_title, R.string.opinion_explanation}, {R.string.kieskompas_start_page_title, R.string.kieskompas_explanation}};
        for (int i = 0; i < buttons.length; i++) {
            find(list, buttons[i]).performClick();
            idleFor(1000);
            View explanation = fragment(ExplanationFragment.class).getView();
            assertEquals(context().getString(texts[i][0]), ((TextView) find(explanation, R.id.title)).getText().toString());
            assertEquals(context().getString(texts[i][1]), ((TextView) find(explanation, R.id.bodyText)).getText().toString());
            back(explanation);
        }
    }

    /** The list and an open About screen stay when the screen turns; back returns to the one list. */
    @Test
    public void listAndAboutStayWhenTheScreenTurns() {
        startApp(null);
        visit(R.id.button_settings, null);
        // The first recreate happens while only the settings list is shown.
        controller.recreate();
        idleFor(1000);
        find(fragment(SettingsFragmentList.class).getView(), R.id.aboutButton).performClick();
        idleFor(1000);
        // The second recreate happens while About is open, so About must be restored in place.
        controller.recreate();
        idleFor(1000);
        back(fragment(AboutAppFragment.class).getView());
        // After back, SettingsFragment's child manager must hold exactly one fragment, showing the
        // two recreations stacked no second list.
        assertEquals(1, fragment(SettingsFragment.class).getChildFragmentManager().getFragments().size());
    }

    /**
     * Taps R.id.back on the given screen, waits, then requires that neither detail fragment
     * remains and that the list is visible.
     */
    private void back(View screen) {
        find(screen, R.id.back).performClick();
        idleFor(1000);
        assertEquals(null, fragment(AboutAppFragment.class));
        assertEquals(null, fragment(ExplanationFragment.class));
        assertTrue(fragment(SettingsFragmentList.class).isVisible());
    }

    /**
     * Fails unless the text uses LinkMovementMethod and holds exactly one URLSpan, then clicks
     * that span directly; URLSpan.onClick starts an ACTION_VIEW intent for its URL, which
     * assertIntent then reads.
     */
    private static void clickLink(TextView text) {
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        Spanned spanned = (Spanned) text.getText();
        URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(text);
    }

    /**
     * Consumes the next intent recorded by the activity's shadow and compares its action and its
     * data as a parsed Uri.
     */
    private static void assertIntent(MainActivity activity, String action, String uri) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(Uri.parse(uri), intent.getData());
    }

    /**
     * Clicks the switchTouchLayout inside the switch view rather than the switch view itself, then
     * waits 400 ms.
     */
    private void toggle(View list, int id) {
        find(find(list, id), R.id.switchTouchLayout).performClick();
        idleFor(400);
    }

    /**
     * Taps a button found on screen(), waits 500 ms and returns the root view of the given
     * fragment, or null when page is null for trips whose page is not inspected.
     */
    private View visit(int button, Class<? extends Fragment> page) {
        find(screen(), button).performClick();
        idleFor(500);
        return page == null ? null : fragment(page).getView();
    }

    /**
     * Returns the state of the latest registration recorded by the test server, or null when there
     * is none yet.
     */
    private static String pushState() {
        List<Map<String, String>> registrations = server.registrations();
        return registrations.isEmpty() ? null : registrations.get(registrations.size() - 1).get("state");
    }

    /**
     * Sums playbacks over every sound id in the item's mSounds array, counted in its
     * ShadowSoundPool; one tap playing one sound once gives 1.
     */
    private static int answerSounds(StatementAnswerItemView answer) throws Exception {
        int played = 0;
        ShadowSoundPool pool = pool(answer);
        for (int sound : (int[]) field(answer, "mSounds")) {
            played += pool.getResourcePlaybacks(sound).size();
        }
        return played;
    }

    /**
     * Two reflective hops: the owner's mSoundPool field, then that object's soundPool field, which
     * must hold an android SoundPool to be shadowed.
     */
    private static ShadowSoundPool pool(Object owner) throws Exception {
        return shadowOf((SoundPool) field(field(owner, "mSoundPool"), "soundPool"));
    }

    /**
     * getDeclaredField searches only the runtime class, so a field inherited from a superclass
     * throws NoSuchFieldException; setAccessible lets private fields be read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
