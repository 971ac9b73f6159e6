/*
 * Feeds small JSON samples to each model factory and checks that the fields reach the right
 * getters, including renamed keys such as leader becoming the leader image and title becoming the
 * party name. The samples use unquoted keys and single-quoted strings, which the org.json parser
 * accepts. Factories that return an RxJava observable are read with toBlocking().single(), so each
 * must emit exactly one item. The tests run under Robolectric with a plain Application, so the
 * app's own Application class is not created.
 */
package nl.obrorex.polertiek.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import nl.obrorex.polertiek.model.collections.Collection;
import nl.obrorex.polertiek.model.collections.CollectionsFactory;
import nl.obrorex.polertiek.model.kieskompas.PartyAnswerKK;
import nl.obrorex.polertiek.model.kieskompas.QuestionKK;
import nl.obrorex.polertiek.model.kieskompas.party.BasicParty;
import nl.obrorex.polertiek.model.kieskompas.party.Party;
import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScores;
import nl.obrorex.polertiek.model.kieskompas.party.PartyDistance;
import nl.obrorex.polertiek.model.kieskompas.party.PartyFactory;
import nl.obrorex.polertiek.model.kieskompas.party.PartyPosition;
import nl.obrorex.polertiek.model.kieskompas.statements.Statement;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementAnswerType;
import nl.obrorex.polertiek.model.kieskompas.statements.StatementFactory;
import nl.obrorex.polertiek.model.kieskompas.user.UserFactory;
import nl.obrorex.polertiek.model.kieskompas.user.UserPosition;
import nl.obrorex.polertiek.model.poll.Answer;
import nl.obrorex.polertiek.model.poll.Poll;
import nl.obrorex.polertiek.model.poll.PollsFactory;
import nl.obrorex.polertiek.model.poll.Question;
import nl.obrorex.polertiek.model.soundboard.SoundBoardItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The factories map the servers' JSON shapes onto the models.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FactoriesTest {

    /**
     * The answer type carries only answer_1 and answer_6; answer_6 has is_skip true and value 0
     * and is read back through getAnswer6.
     */
    @Test
    public void statementsAndBackgroundQuestions() throws Exception {
        Statement statement = StatementFactory.createStatementList(new JSONArray("[{id:7,name:'Vliegtaks',"
                + "statement:'Vliegen wordt duurder.',axis:'x',inverse:true,order:2,use_in_calculation:true,"
                + "metadata_type:'image',metadata_url:'http://m/s.png',answer_type:{id:1,name:'vijf',"
                + "answer_1:{id:11,text_content:'Eens',value:5,is_skip:false},"
                + "answer_6:{id:16,text_content:'Geen mening',value:0,is_skip:true}}}]")).get(0);
        assertEquals(7, statement.getId());
        assertEquals("Vliegen wordt duurder.", statement.getStatement());
        assertTrue(statement.isInverse() && statement.isUseInCalculation());
        assertEquals(2, statement.getOrder());
        assertEquals("image", statement.getMetaDataType());
        StatementAnswerType type = statement.getStatementAnswerType();
        assertEquals("Eens", type.getAnswer1().getTextContent());
        assertEquals(5, type.getAnswer1().getValue());
        assertEquals(16, type.getAnswer6().getId());
        assertTrue(type.getAnswer6().isSkip());

        // A background question's answers stay one raw comma-separated string rather than a list.
        QuestionKK question = QuestionsFactory.createQuestionsList(new JSONArray(
                "[{id:196,name:'opleiding',question:'Opleiding?',answer_type:'select',answers:'VMBO, HAVO'}]")).get(0);
        assertEquals(196, question.getId());
        assertEquals("VMBO, HAVO", question.getAnswers());
    }

    @Test
    public void partiesWithScoresDistancesAndPositions() throws Exception {
        // The leader key maps to getLeaderImage, here a file name.
        BasicParty essence = PartyFactory.createPartyEssencesList(new JSONArray(
                "[{id:1,name:'Groene Partij',identifier:'GRP',logo:'l.png',leader:'f.png'}]")).get(0);
        assertEquals("GRP", essence.getIdentifier());
        assertEquals("f.png", essence.getLeaderImage());

        // In the mini list the name comes from the title key, and each answer points to a
        // statement by its id, 7 here.
        Party mini = PartyFactory.createMiniPartyList(new JSONArray("[{id:9,title:'Dakduif',identifier:'DD',"
                + "leaderName:'Kees',description:'Klein',stands:['Meer duiven','Minder katten'],"
                + "answers:[{statement:7,answer:{text_content:'Eens',value:4,is_skip:false}}]}]")).get(0);
        assertEquals("Dakduif", mini.getName());
        assertEquals(2, mini.getPartyStands().size());
        PartyAnswerKK answer = mini.getAnswers().get(0);
        assertEquals(7, answer.getStatement());
        assertEquals(4, answer.getAnswer().getValue());

        // A single party object comes back through an observable; each stand element is read with
        // getAsString.
        Party info = PartyFactory.createPartyInfoObservable(new JSONObject(
                "{id:1,name:'Groene Partij',leaderName:'Anne',stands:['Wind']}")).toBlocking().single();
        assertEquals("Anne", info.getLeaderName());
        assertEquals("Wind", info.getPartyStands().get(0).getAsString());

        PartyAgrScores score = PartyFactory.createPartyAgreementScoresList(new JSONArray(
                "[{party:'GRP',agreement:8,disagreement:2}]")).get(0);
        assertEquals("GRP", score.getParty());
        assertEquals(8, score.getAgreement());
        assertEquals(2, score.getDisagreement());

        // A zero delta means the double must come through unchanged.
        PartyDistance distance = PartyFactory.createPartyDistancesList(new JSONArray("[{party:'GRP',distance:1.5}]")).get(0);
        assertEquals(1.5, distance.getDistance(), 0);

        // Positions are keyed by short_name and keep signed coordinates, e.g. -1.25 on y.
        PartyPosition position = PartyFactory.createPartyPositionsList(new JSONArray(
                "[{short_name:'GRP',positions:[{x_pos:0.5,y_pos:-1.25,calculated_on:'nu'}]}]")).get(0);
        assertEquals("GRP", position.getShortName());
        assertEquals(-1.25, position.getPositions().get(0).getYPos(), 0);
    }

    @Test
    public void pollsWithQuestionsAndAnswers() throws Exception {
        // One template serves both calls: %s becomes false for the list and true for the result.
        String poll = "{id:1,enabled:true,title:'Koopzondag',started:true,finished:%s,questions:[{id:11,"
                + "question:'Open?',media:'http://m/p.png',mediaType:1,orderNumber:1,answers:["
                + "{id:111,description:'Ja',orderNumber:1,total:3,totalPercent:75.0,userVote:true},"
                + "{id:112,description:'Nee',orderNumber:2,total:1,totalPercent:25.0,userVote:false}]}]}";
        List<Poll> polls = PollsFactory.createPollsList(new JSONArray("[" + String.format(poll, false) + "]"));
        assertEquals("Koopzondag", polls.get(0).getTitle());
        assertFalse(polls.get(0).isFinished());
        Question question = polls.get(0).getQuestions().get(0);
        assertEquals(11, question.getId());
        assertEquals(1, question.getMediaType());
        Answer yes = question.getAnswers().get(0);
        // totalPercent 75.0 is compared as a float.
        assertEquals(75f, yes.getTotalPercent(), 0);
        assertTrue(yes.isUserVote());
        assertFalse(question.getAnswers().get(1).isUserVote());

        // createPollResult parses a single poll object rather than an array; the second answer's
        // total of 1 shows nested answers keep their order.
        Poll result = PollsFactory.createPollResult(new JSONObject(String.format(poll, true)));
        assertTrue(result.isFinished());
        assertEquals(1, result.getQuestions().get(0).getAnswers().get(1).getTotal());
    }

    @Test
    public void collectionsGiveVideosCertificatesAndLockedSounds() throws Exception {
        // Collections are told apart by their name: videos, certificates and sounds.
        List<Collection> collections = CollectionsFactory.createCollectionsListObservable(new JSONArray("["
                + "{id:1,name:'videos',media:[{id:1,url:'v1.mp4',image:'v1.png'},{id:2,url:'v2.mp4'}]},"
                + "{id:2,name:'certificates',media:[{id:11,name:'Stemheld',image:'c.png'}]},"
                + "{id:3,name:'sounds',media:[{id:21,name:'Applaus',url:'a.wav',image:'a.png'}]}]"))
                .toBlocking().single();
        assertEquals(2, collections.get(0).getVideos().size());
        // For a collection of another kind, certificates come back null while sounds come back as
        // an empty list.
        assertNull(collections.get(0).getCertificates());
        assertTrue(collections.get(0).getSounds().isEmpty());
        assertEquals("c.png", collections.get(1).getCertificates().get(0).getMediaImgUrl());
        // Sounds parsed from a collection start locked.
        SoundBoardItem sound = collections.get(2).getSounds().get(0);
        assertEquals("a.wav", sound.getSoundFileUrl());
        assertEquals("a.png", sound.getIconImageUrl());
        assertEquals("Applaus", sound.getSoundName());
        assertTrue(sound.isLocked());
    }

    @Test
    public void userSessionAndPosition() throws Exception {
        // Only the token is read back from the session object.
        assertEquals("tok123", UserFactory.create(new JSONObject("{token:'tok123',session_start:'2024-03-01'}")).getToken());
        // calculated_on is kept as the raw string.
        UserPosition position = UserFactory.createUserPosition(new JSONObject("{x_pos:0.25,y_pos:0.75,calculated_on:'nu'}"));
        assertEquals(0.25, position.getXPos(), 0);
        assertEquals(0.75, position.getYPos(), 0);
        assertEquals("nu", position.getCalculatedOn());
    }
}
