package stubserver;

import java.util.Map;

/**
 * The Kieskompas arithmetic on a set of answers (statement id to answer value, skips left out).
 *
 * Scale: the answer type's values 1..5 (5 = "Helemaal eens", 3 = neutral); the skip answer
 * (is_skip) never counts. Only statements with use_in_calculation take part.
 */
final class Calc {

    private Calc() {
    }

    /**
     * Agreement scores as counts of statements, the unit the landscape expects (it places parties
     * by agreement minus disagreement, with default bands at -5 and 5): a statement both the user
     * and the party answered (neither skipped) counts as agreement when both give the same answer
     * or are on the same side of neutral (both agree-ish or both disagree-ish), as disagreement
     * when they are on opposite sides, and as neither when exactly one of them is neutral.
     * Returns {agreement, disagreement}.
     */
    static int[] agreement(Data data, Map<Integer, Integer> user, Data.Party party) {
        int agree = 0;
        int disagree = 0;
        for (Data.Statement s : data.statements) {
            Integer u = user.get(s.id);
            Integer p = party.answers.get(s.id);
            if (!s.use_in_calculation || u == null || p == null || data.answerByValue(p).is_skip) {
                continue;
            }
            int cu = u - 3;
            int cp = p - 3;
            if (cu == cp || cu * cp > 0) {
                agree++;
            } else if (cu * cp < 0) {
                disagree++;
            }
        }
        return new int[]{agree, disagree};
    }

    /**
     * A position {x, y}: per axis the mean of the centred answers (value - 3) / 2, so each lies
     * in -1..1, with the sign flipped for statements marked inverse. x grows to the right
     * (economically), y to the progressive side. An axis without counted answers is 0.
     */
    static double[] position(Data data, Map<Integer, Integer> answers) {
        double[] sum = new double[2];
        int[] n = new int[2];
        for (Data.Statement s : data.statements) {
            Integer v = answers.get(s.id);
            if (!s.use_in_calculation || v == null || data.answerByValue(v).is_skip) {
                continue;
            }
            int axis = "x".equals(s.axis) ? 0 : 1;
            sum[axis] += (s.inverse ? -1 : 1) * (v - 3) / 2.0;
            n[axis]++;
        }
        return new double[]{round(n[0] == 0 ? 0 : sum[0] / n[0]), round(n[1] == 0 ? 0 : sum[1] / n[1])};
    }

    /** Euclidean distance between two positions. */
    static double distance(double[] a, double[] b) {
        return round(Math.hypot(a[0] - b[0], a[1] - b[1]));
    }

    static double round(double d) {
        return Math.round(d * 10000) / 10000.0;
    }
}
