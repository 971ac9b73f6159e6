/*
 * Read-only view of one poll answer and its vote tally.
 */
package nl.obrorex.polertiek.model.poll;

public interface Answer {
    String getDescription();

    int getId();

    int getOrderNumber();

    int getTotal();

    float getTotalPercent();

    boolean isUserVote();
}
