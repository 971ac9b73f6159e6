package nl.obrorex.polertiek.model.kieskompas;

import java.util.List;

import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScores;

/**
 * Interface for the Kieskompas scores storage
 */
public interface KieskompasStorage {
    /**
     * Resets the stored flags to their defaults. Party scores are dropped separately through
     * removeScores.
     */
    void clearAll();

    /**
     * Returns how completion is presented, using the implementation's SHOW_CONGRATS or SHOW_CERT
     * codes.
     */
    int getKieskompasCompleteType();

    /**
     * Returns the persisted list of party scores
     *
     * @return party scores list
     */
    List<PartyAgrScores> getScores();

    /**
     * Indicates whether kieskompas statements is complete
     *
     * @return true if kieskompas statements is complete
     */
    boolean isKieskompasStatementsDone();

    /**
     * Indicates whether kieskompas background questions should be shown
     *
     * @return true if kieskompas background questions should be shown
     */
    boolean isShowBackgroundQuestions();

    /**
     * Indicates whether kieskompas front page should be shown
     *
     * @return true if kieskompas front page should be shown
     */
    boolean isShowKieskompasStartPage();

    /**
     * Indicates whether sounds unlocked screen should be shown
     *
     * @return {@code true} sounds unlocked screen should be shown
     */
    boolean isShowSoundsUnlocked();

    /**
     * Forget current party scores list
     */
    void removeScores();

    /**
     * Expected to be one of the same codes that getKieskompasCompleteType reads back.
     */
    void setKieskompasCompleteType(int completeType);

    /**
     * Read back by isKieskompasStatementsDone. It stays false until set.
     */
    void setKieskompasStatementsDone(boolean value);

    /**
     * Saves party scores list
     *
     * @param scoreList party list
     */
    void setScores(List<PartyAgrScores> scoreList);

    /**
     * Defines whether kieskompas background questions should be shown
     *
     * @param show true if background questions should be shown
     */
    void setShowBackgroundQuestions(boolean show);

    /**
     * Defines whether kieskompas front page should be shown
     *
     * @param show true if front page should be shown
     */
    void setShowKieskompasStartPage(boolean show);

    /**
     * The method defines whether sounds unlocked screen should be shown
     *
     * @param show true if sounds unlocked screen should be shown
     */
    void setShowSoundsUnlocked(boolean show);
}
