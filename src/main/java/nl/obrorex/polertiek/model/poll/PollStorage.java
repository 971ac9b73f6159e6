/*
 * Persists a per-poll current index and a flag for the opinion start page.
 */
package nl.obrorex.polertiek.model.poll;

public interface PollStorage {
    void clear();

    int getCurrentIndex(int pollId);

    boolean isShowOpinionStartPage();

    void putCurrentIndex(int index, int pollId);

    void setShowOpinionStartPage(boolean showOpinionStartPage);
}
