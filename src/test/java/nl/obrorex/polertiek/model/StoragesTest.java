/*
 * Checks defaults, persistence and clearing for the settings, Kieskompas, statement, poll and
 * party storages under Robolectric. Each test writes through one instance and reads through a
 * newly made one, so a value passes only if it went through the storage's backing store rather
 * than a field of the first object. setUp hands the Robolectric application to ApplicationContext
 * before every test.
 */
package nl.obrorex.polertiek.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;
import java.util.Collections;

import nl.obrorex.polertiek.ApplicationContext;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorage;
import nl.obrorex.polertiek.model.kieskompas.KieskompasStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.party.BasicParty;
import nl.obrorex.polertiek.model.kieskompas.party.BasicPartyImpl;
import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScores;
import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScoresImpl;
import nl.obrorex.polertiek.model.kieskompas.party.PartyStorageImpl;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorage;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementStorageImpl;
import nl.obrorex.polertiek.model.poll.PollStorage;
import nl.obrorex.polertiek.model.poll.PollStorageImpl;
import nl.obrorex.polertiek.model.settings.SettingsStorage;
import nl.obrorex.polertiek.model.settings.SettingsStorageImpl;
import nl.obrorex.polertiek.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each storage keeps its values for a new instance, as every Spork bind makes one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoragesTest {

    @Before
    public void setUp() {
        ApplicationContext.set(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingsDefaultOnAndKeepChanges() {
        SettingsStorage settings = new SettingsStorageImpl();
        assertTrue(settings.isAudioEnabled() && settings.isBroccoliEnabled());
        // Push state is compared with the app's default constant rather than a fixed value, so the
        // test follows whatever that constant is.
        assertEquals(Constants.PushNotificationsConstants.PUSH_NOTIFICATION_DEFAULT_STATE, settings.isPushNotifEnabled());
        settings.setAudioEnabled(false);
        settings.setPushNotifEnabled(false);
        SettingsStorage again = new SettingsStorageImpl();
        // Audio and push were switched off through the first instance; broccoli was left alone and
        // so must still read as its default true.
        assertFalse(again.isAudioEnabled() || again.isPushNotifEnabled());
        assertTrue(again.isBroccoliEnabled());
    }

    @Test
    public void kieskompasProgressAndScores() {
        KieskompasStorage storage = new KieskompasStorageImpl();
        assertTrue(storage.isShowKieskompasStartPage() && storage.isShowBackgroundQuestions());
        assertTrue(storage.getScores().isEmpty());
        storage.setShowKieskompasStartPage(false);
        storage.setShowBackgroundQuestions(false);
        storage.setKieskompasStatementsDone(true);
        storage.setKieskompasCompleteType(KieskompasStorageImpl.SHOW_CERT);
        // The DKP entry, second in the list, carries 6 as its second argument; reading item 1's
        // disagreement back as 6 shows that list order and that field both survive storage.
        storage.setScores(Arrays.<PartyAgrScores>asList(new PartyAgrScoresImpl(8, 2, "GRP"), new PartyAgrScoresImpl(3, 6, "DKP")));

        KieskompasStorage again = new KieskompasStorageImpl();
        assertFalse(again.isShowKieskompasStartPage() || again.isShowBackgroundQuestions());
        assertTrue(again.isKieskompasStatementsDone());
        assertEquals(KieskompasStorageImpl.SHOW_CERT, again.getKieskompasCompleteType());
        assertEquals("DKP", again.getScores().get(1).getParty());
        assertEquals(6, again.getScores().get(1).getDisagreement());

        // clearAll resets the start page flag, the statements-done flag and the complete type to
        // SHOW_CONGRATS, but keeps both stored scores; only removeScores drops them, and a fresh
        // instance shows that removal persisted.
        again.clearAll();
        assertTrue(again.isShowKieskompasStartPage() && !again.isKieskompasStatementsDone());
        assertEquals(KieskompasStorageImpl.SHOW_CONGRATS, again.getKieskompasCompleteType());
        assertEquals(2, again.getScores().size());
        again.removeScores();
        assertTrue(new KieskompasStorageImpl().getScores().isEmpty());
    }

    @Test
    public void statementAndPollProgress() {
        StatementStorage statements = new StatementStorageImpl();
        statements.putTotal(10);
        // Index 3 of 10 is read back by separate new instances; clear then brings the total back
        // to 0.
        statements.putCurrentIndex(3);
        assertEquals(3, new StatementStorageImpl().getCurrentIndex());
        assertEquals(10, new StatementStorageImpl().getTotal());
        statements.clear();
        assertEquals(0, new StatementStorageImpl().getTotal());

        PollStorage polls = new PollStorageImpl();
        assertTrue(polls.isShowOpinionStartPage());
        // The current index is kept per key given as the second argument: 2 is stored for 7, while
        // key 8, never written, reads as 0.
        polls.putCurrentIndex(2, 7);
        polls.setShowOpinionStartPage(false);
        PollStorage again = new PollStorageImpl();
        assertEquals(2, again.getCurrentIndex(7));
        assertEquals(0, again.getCurrentIndex(8));
        assertFalse(again.isShowOpinionStartPage());
        // clear on a second instance also wipes the index written through the first.
        again.clear();
        assertEquals(0, new PollStorageImpl().getCurrentIndex(7));
    }

    @Test
    public void partyEssencesAreFoundByIdentifier() {
        PartyStorageImpl storage = new PartyStorageImpl();
        // Nothing has been saved yet, so the storage reports itself unavailable; saving one party
        // is enough to make it available.
        assertFalse(storage.isStorageAvailable());
        storage.savePartiesEssences(Collections.<BasicParty>singletonList(new BasicPartyImpl(1, "Groene Partij", "GRP", "l.png", "f.png")));
        PartyStorageImpl again = new PartyStorageImpl();
        assertTrue(again.isStorageAvailable());
        // The party is found by its short identifier, and the fifth constructor argument is what
        // getLeaderImage returns; an identifier that was not saved gives null.
        assertEquals("f.png", again.getPartyEssence("GRP").getLeaderImage());
        assertEquals(null, again.getPartyEssence("DKP"));
    }
}
