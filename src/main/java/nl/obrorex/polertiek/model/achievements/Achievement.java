/*
 * Lists the events that can grant rewards. Each constant carries the number of sounds that
 * completing it unlocks and whether it may be completed more than once.
 */
package nl.obrorex.polertiek.model.achievements;

public enum Achievement {
    PRELOAD_PARTIES                 (0, false),
    PRELOAD_MINI_PARTIES            (0, false),
    INITIAL_REWARD                  (3, false),
    KIESKOMPAS_COMPLETED            (3, false),
    POLL_COMPLETED                  (1, true),
    BROCCOLI_ENABLED                (0, false),
    AUDIO_ENABLED                   (0, false),
    PUSH_NOTIFICATIONS_ENABLED      (0, false);

    /**
     * Passed to enableNextLockedSounds when the achievement completes, so zero unlocks nothing.
     */
    int mRewardCount;
    boolean mIsRepeatable;
    Achievement(int count, boolean isRepeatable) {
        mRewardCount = count;
        mIsRepeatable = isRepeatable;
    }

    public int getCount() {
        return mRewardCount;
    }

    public boolean isRepeatable() {
        return mIsRepeatable;
    }
}
