/*
 * Runs the app's user, question, party, statement, poll and collection services against the stub
 * server from AppTestCase, blocking on each Observable for its single result. The Kieskompas test
 * answers every statement as party GRP did, then expects GRP's scores, distance and position to
 * match the user's; the poll test votes and checks the counted result. Tests needing a user start
 * with session(), which gets a token and checks that the app stored it and the server knows it.
 * Two more tests cover the push registration form and the error for a token the server never
 * issued.
 */
package nl.obrorex.polertiek.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.obrorex.polertiek.AppTestCase;
import nl.obrorex.polertiek.PolertiekApplication;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.exceptions.RestException;
import nl.obrorex.polertiek.model.collections.Collection;
import nl.obrorex.polertiek.model.collections.CollectionServiceImpl;
import nl.obrorex.polertiek.model.kieskompas.BgrQuestionAnswer;
import nl.obrorex.polertiek.model.kieskompas.PartyAnswerKK;
import nl.obrorex.polertiek.model.kieskompas.QuestionKK;
import nl.obrorex.polertiek.model.kieskompas.QuestionsServiceImpl;
import nl.obrorex.polertiek.model.kieskompas.party.BasicParty;
import nl.obrorex.polertiek.model.kieskompas.party.Party;
import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScores;
import nl.obrorex.polertiek.model.kieskompas.party.PartyDistance;
import nl.obrorex.polertiek.model.kieskompas.party.PartyPosition;
import nl.obrorex.polertiek.model.kieskompas.party.PartyServiceImpl;
import nl.obrorex.polertiek.model.kieskompas.statements.Statement;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementAnswer;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementAnswerType;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementServiceImpl;
import nl.obrorex.polertiek.model.kieskompas.user.UserPosition;
import nl.obrorex.polertiek.model.kieskompas.user.UserServiceImpl;
import nl.obrorex.polertiek.model.kieskompas.user.UserSessionStorageSecureImpl;
import nl.obrorex.polertiek.model.poll.Answer;
import nl.obrorex.polertiek.model.poll.Poll;
import nl.obrorex.polertiek.model.poll.PollServiceImpl;

import org.junit.Test;

import rx.Observable;

public class StubServerServicesTest extends AppTestCase {

    /**
     * single() waits for exactly one item and fails on none or more than one; an error from the
     * Observable comes out as a RuntimeException, which is why the last test reads the server's
     * error from its cause.
     */
    private static <T> T get(Observable<T> observable) {
        return observable.toBlocking().single();
    }

    /**
     * findFirst().get() throws when nothing matches, so a missing party or answer fails the test
     * at that point.
     */
    private static <T> T first(List<T> list, Predicate<T> condition) {
        return list.stream().filter(condition).findFirst().get();
    }

    /**
     * Collecting into a List of Object lets the result equal an Arrays.asList of Integers or
     * Strings.
     */
    private static <T> List<Object> map(List<T> list, Function<T, Object> f) {
        return Arrays.asList(list.stream().map(f).toArray());
    }

    private static String session() {
        String token = get(new UserServiceImpl().getUserSession()).getToken();
        assertEquals(token, new UserSessionStorageSecureImpl().get());
        assertTrue(server.hasSession(token));
        return token;
    }

    /** Kieskompas: session, questions, answers posted, then scores, distances and positions follow them. */
    @Test
    public void kieskompasAnswersDriveTheScores() throws Exception {
        String token = session();
        String name = context().getString(R.string.user_session_storage_name);
        // The string stored raw under the storage's preference name differs from the token that
        // the secure storage returned.
        assertNotEquals(token, context().getSharedPreferences(name, Context.MODE_PRIVATE).getString(name, null));

        QuestionsServiceImpl questions = new QuestionsServiceImpl();
        List<QuestionKK> background = get(questions.getBackgroundQuestions());
        assertEquals(Arrays.asList(195, 196, 198), map(background, QuestionKK::getId));
        assertTrue(background.get(2).getAnswers().contains("Vrouw"));
        assertEquals(Arrays.asList(301, 302), map(get(questions.getPopupQuestions()), QuestionKK::getId));
        // The reply's length is 3, one for each background answer sent.
        assertEquals(3, get(questions.sendBackgroundQuestionAnswer(Arrays.asList(new BgrQuestionAnswer(195, "1990-1999"),
                new BgrQuestionAnswer(196, "HBO"), new BgrQuestionAnswer(198, "Vrouw")))).length());

        PartyServiceImpl parties = new PartyServiceImpl();
        UserPosition start = get(new UserServiceImpl().getUserPosition());
        // Before any statement is answered, x plus y of the user's position is 0.
        assertEquals(0, start.getXPos() + start.getYPos(), 0);
        Party grp = first(get(parties.getPartyAnswers()), p -> p.getIdentifier().equals("GRP"));
        StatementServiceImpl statements = new StatementServiceImpl();
        List<Statement> list = get(statements.getStatements());
        assertEquals(10, list.size());
        assertEquals("image", list.get(0).getMetaDataType());
        assertEquals(10, grp.getAnswers().size());
        // For each statement, GRP's answer value picks the option with that value among the six,
        // and its id is posted; the reply names the same statement. The user thus answers all ten
        // exactly as GRP did.
        for (Statement st : list) {
            int value = first(grp.getAnswers(), a -> a.getStatement() == st.getId()).getAnswer().getValue();
            StatementAnswerType t = st.getStatementAnswerType();
            StatementAnswer answer = first(Arrays.asList(t.getAnswer1(), t.getAnswer2(), t.getAnswer3(), t.getAnswer4(),
                    t.getAnswer5(), t.getAnswer6()), a -> a.getValue() == value);
            assertEquals(st.getId(), get(statements.sendStatementAnswer(st.getId(), answer.getId())).getInt("statement"));
        }

        List<PartyAgrScores> scores = get(parties.getPartyAgreementScores());
        assertEquals(8, scores.size());
        PartyAgrScores grpScore = first(scores, s -> s.getParty().equals("GRP"));
        // Matching GRP on all ten statements gives 9 agreements and no disagreements from the stub
        // server, while DKP has at least one disagreement.
        assertEquals(9, grpScore.getAgreement());
        assertEquals(0, grpScore.getDisagreement());
        assertTrue(first(scores, s -> s.getParty().equals("DKP")).getDisagreement() > 0);
        List<PartyDistance> distances = get(parties.getPartyDistances());
        // Equal answers put GRP at distance 0 and DKP further away.
        assertEquals(0, first(distances, d -> d.getParty().equals("GRP")).getDistance(), 0);
        assertTrue(first(distances, d -> d.getParty().equals("DKP")).getDistance() > 0);
        UserPosition user = get(new UserServiceImpl().getUserPosition());
        PartyPosition grpPosition = first(get(parties.getPartyPosition()), p -> p.getShortName().equals("GRP"));
        // GRP's first position equals the user's, and the user is not at x 0, so the match is not
        // just two points at the origin.
        assertEquals(user.getXPos(), grpPosition.getPositions().get(0).getXPos(), 0);
        assertEquals(user.getYPos(), grpPosition.getPositions().get(0).getYPos(), 0);
        assertNotEquals(0, user.getXPos(), 0);
    }

    /** Polls: listed, one answered, its result then counts the vote as the user's. */
    @Test
    public void pollVoteCountsInTheResult() {
        session();
        PollServiceImpl polls = new PollServiceImpl();
        List<Poll> list = get(polls.getPolls());
        // Poll 2 is finished, poll 3 disabled, and poll 1 is open and not yet answered, so it
        // takes the vote.
        assertEquals(Arrays.asList(1, 2, 3), map(list, Poll::getId));
        assertTrue(list.get(1).isFinished());
        assertFalse(list.get(2).isEnabled());
        Poll open = list.get(0);
        assertFalse(open.isFinished() || open.isParticipated());
        int before = get(polls.getPollResult(1)).getQuestions().get(0).getAnswers().get(0).getTotal();

        get(polls.sendPollAnswer(11, 111));
        List<Answer> answers = get(polls.getPollResult(1)).getQuestions().get(0).getAnswers();
        // The voted answer's total rises by one, and only it is marked as the user's vote.
        assertEquals(before + 1, answers.get(0).getTotal());
        assertTrue(answers.get(0).isUserVote());
        assertFalse(answers.get(1).isUserVote());
        int sum = answers.stream().mapToInt(Answer::getTotal).sum();
        // The percentage is the answer's share of all votes on the question, e.g. 3 of 12 votes
        // gives 3 * 100 / 12 = 25, allowed to differ by 0.1.
        assertEquals(answers.get(0).getTotal() * 100f / sum, answers.get(0).getTotalPercent(), 0.1);
        // Fetching the single poll afterwards shows it as participated.
        assertTrue(get(polls.getPoll(1)).isParticipated());
    }

    /** Collections map to videos, certificates and sounds; parties come back as essences, mini parties and one party. */
    @Test
    public void collectionsAndPartiesMapToTheModels() {
        List<Collection> collections = get(new CollectionServiceImpl().getCollections());
        // The collection list keeps the server's order; the videos entry has two videos and null,
        // not an empty list, for certificates.
        assertEquals(Arrays.asList("videos", "certificates", "sounds"), map(collections, Collection::getCollectionName));
        assertEquals(2, collections.get(0).getVideos().size());
        assertNull(collections.get(0).getCertificates());
        assertEquals("Stemheld", collections.get(1).getCertificates().get(0).getMediaName());
        // All eight sounds arrive locked, each with a full URL on the loopback address for its
        // sound file.
        assertEquals(8, collections.get(2).getSounds().size());
        assertTrue(collections.get(2).getSounds().get(0).isLocked());
        assertEquals("http://127.0.0.1/media/geluid_applaus.wav", collections.get(2).getSounds().get(0).getSoundFileUrl());

        PartyServiceImpl parties = new PartyServiceImpl();
        List<BasicParty> essences = get(parties.getPartiesEssences());
        assertEquals(8, essences.size());
        // Logos of party essences also come back as full URLs.
        assertEquals("http://127.0.0.1/media/logo_grp.png", essences.get(0).getLogo());
        assertEquals(Arrays.asList("PDD", "LL", "MLP"), map(get(parties.getMiniParties()), Party::getIdentifier));
        // Party info for GRP includes its leader, two stands, a description and its statement
        // answers; the first answer has value 5.
        Party grp = get(parties.getPartyInfo("GRP"));
        assertEquals("Anne Veenstra", grp.getLeaderName());
        assertEquals(2, grp.getPartyStands().size());
        assertTrue(grp.getPartyDescription().startsWith("Een groene partij"));
        PartyAnswerKK answer = grp.getAnswers().get(0);
        assertEquals(5, answer.getAnswer().getValue());
    }

    /** The device registration reaches the server with its form and credentials, and follows the push switch. */
    @Test
    public void pushRegistrationReachesTheServer() {
        SharedPreferences prefs = context().getSharedPreferences("PushNotificationManager", Context.MODE_PRIVATE);
        // Finds the registration form the server received for a device id, or null when none has
        // arrived.
        Function<String, Map<String, String>> form = id -> server.registrations().stream()
                .filter(f -> f.get("id").equals(id)).findFirst().orElse(null);
        // The test does not wait on registration directly, so it idles until a device id is stored
        // and the server holds a form with that id.
        idleUntil(() -> prefs.getString("device_id", null) != null && form.apply(prefs.getString("device_id", null)) != null);

        ((PolertiekApplication) context()).pushNotificationStateChanged(false);
        String id = prefs.getString("device_id", null);
        idleUntil(() -> "INACTIVE".equals(form.apply(id).get("state")));
        assertEquals("GCM", form.apply(id).get("type"));
        assertEquals("polertiek", form.apply(id).get("tags"));
    }

    /** A session token the server never issued gives a RestException with the server's message. */
    @Test
    public void unknownSessionGivesTheServersMessage() {
        // A token the server never issued is stored as the session, so the next request is
        // refused.
        new UserSessionStorageSecureImpl().put("never-issued");
        try {
            get(new StatementServiceImpl().getStatements());
            // AssertionError is an Error, not a RuntimeException, so it passes the catch below and
            // fails the test when no error came.
            throw new AssertionError("no error");
        } catch (RuntimeException e) {
            // The RestException carries the message text sent by the server.
            assertTrue(e.getCause() instanceof RestException);
            assertEquals("unknown or expired session", e.getCause().getMessage());
        }
    }
}
