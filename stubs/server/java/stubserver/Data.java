package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stub server's fixed content, read from the JSON files in its data folder; every party
 * answers every statement with a value of the answer type.
 * The field names of the classes below that are sent as they are (Statement, Answer, AnswerType,
 * the background Question) are the JSON names the app's Gson models read.
 */
final class Data {

    static final class Config { String authorization, pushUser, pushPassword; }

    /** A background or popup question; answers is one comma-separated string of options. */
    static final class Question {
        int id;
        String name, question, answer_type, answers;

        List<String> options() {
            List<String> out = new ArrayList<>();
            for (String s : answers == null ? new String[0] : answers.split(",")) {
                out.add(s.trim());
            }
            return out;
        }
    }

    static final class Answer { int id; String text_content; int value; boolean is_skip; }

    static final class AnswerType {
        int id;
        String name;
        Answer answer_1, answer_2, answer_3, answer_4, answer_5, answer_6;

        List<Answer> all() {
            return Arrays.asList(answer_1, answer_2, answer_3, answer_4, answer_5, answer_6);
        }
    }

    static final class Statement {
        int id, order;
        String name, statement, axis, explanation, metadata_type, metadata_url;
        boolean inverse, use_in_calculation = true;
    }

    static final class Party {
        int id;
        String identifier, name, logo, leader, leaderName, description;
        List<String> stands;
        /** Statement id to the party's answer value on the answer type's scale. */
        Map<Integer, Integer> answers;
    }

    /** votes: cast before this server started (offline); added to the live votes. */
    static final class PollAnswer { int id, orderNumber, votes; String description; }

    static final class PollQuestion {
        int id, mediaType, orderNumber;
        String question, description, media;
        List<PollAnswer> answers;
    }

    /** closed: closed for voting, so finished for everybody. */
    static final class Poll {
        int id;
        String title, description;
        boolean enabled, closed;
        List<PollQuestion> questions;
    }

    private static final class QuestionsFile { List<Question> background, popup; }

    private static final class StatementsFile { AnswerType answer_type; List<Statement> statements; }

    private static final class PartiesFile { List<Party> parties, miniParties; }

    final Config config;
    final List<Question> background;
    final List<Question> popup;
    final AnswerType answerType;
    final List<Statement> statements;
    final List<Party> parties;
    final List<Party> miniParties;
    final List<Poll> polls;
    final JsonArray collections;

    Data(Path dir) throws IOException {
        Gson gson = new Gson();
        config = read(gson, dir, "config.json", Config.class);
        QuestionsFile q = read(gson, dir, "questions.json", QuestionsFile.class);
        StatementsFile s = read(gson, dir, "statements.json", StatementsFile.class);
        PartiesFile p = read(gson, dir, "parties.json", PartiesFile.class);
        background = q.background;
        popup = q.popup;
        answerType = s.answer_type;
        statements = s.statements;
        parties = p.parties;
        miniParties = p.miniParties;
        polls = Arrays.asList(read(gson, dir, "polls.json", Poll[].class));
        try (Reader r = Files.newBufferedReader(dir.resolve("collections.json"), StandardCharsets.UTF_8)) {
            collections = new JsonParser().parse(r).getAsJsonArray();
        }
    }

    private static <T> T read(Gson gson, Path dir, String name, Class<T> type) throws IOException {
        try (Reader r = Files.newBufferedReader(dir.resolve(name), StandardCharsets.UTF_8)) {
            return gson.fromJson(r, type);
        }
    }

    private static <T> T find(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    Question question(int id) {
        Question q = find(background, x -> x.id == id);
        return q != null ? q : find(popup, x -> x.id == id);
    }

    Statement statement(int id) {
        return find(statements, x -> x.id == id);
    }

    Answer answer(int id) {
        return find(answerType.all(), x -> x.id == id);
    }

    Answer answerByValue(int value) {
        return find(answerType.all(), x -> x.value == value);
    }

    /** A main or mini party by identifier or numeric id. */
    Party party(String key) {
        Predicate<Party> test = x -> key.equals(x.identifier) || key.equals(Integer.toString(x.id));
        Party p = find(parties, test);
        return p != null ? p : find(miniParties, test);
    }

    Poll poll(int id) {
        return find(polls, x -> x.id == id);
    }

    /** The poll a question belongs to. */
    Poll pollOf(int questionId) {
        return find(polls, p -> p.questions.stream().anyMatch(q -> q.id == questionId));
    }
}
