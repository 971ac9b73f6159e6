/*
 * Persists kieskompas flags, the completion type and the party score list in one private
 * SharedPreferences file; its name and keys all come from string resources. Each flag getter falls
 * back to a fixed default when its key is absent, and each setter writes one key and commits it
 * with an asynchronous apply. Scores go through PersistanceUtils as an array of
 * PartyAgrScoresImpl, while the flags are plain preference entries.
 */
package nl.obrorex.polertiek.model.kieskompas;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import nl.obrorex.polertiek.ApplicationContext;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScores;
import nl.obrorex.polertiek.model.kieskompas.party.PartyAgrScoresImpl;
import nl.obrorex.polertiek.utils.PersistanceUtils;

/**
 * Preferences class for persisting kieskompas scores and flags
 */
public class KieskompasStorageImpl implements KieskompasStorage {
    /**
     * Values for the complete-type key; SHOW_CONGRATS is also what getKieskompasCompleteType
     * returns when no type has been stored.
     */
    public static int SHOW_CONGRATS = 1;
    public static int SHOW_CERT = 2;
    /**
     * Resources strings
     */
    private final String mKeyBackgroundQuestions;
    private final String mKeyKieskompasStartPage;
    private final String mKeyKieskompasStatementsDone;
    private final String mKeyKieskompasCompleteType;
    private final String mKeyShowSoundsUnlocked;
    private final String mKeyScores;
    private final SharedPreferences mPreferences;

    /**
     * Reads the file name and every key once from resources through the application-wide context,
     * so all accessors reuse the same strings.
     */
    public KieskompasStorageImpl() {
        Context context = ApplicationContext.get();
        String storageName = context.getString(R.string.kieskompas_storage_name);
        mKeyBackgroundQuestions = context.getString(R.string.key_show_background_questions);
        mKeyKieskompasStartPage = context.getString(R.string.key_show_kieskompas_start_page);
        mKeyKieskompasStatementsDone = context.getString(R.string.key_kieskompas_statements_done);
        mKeyKieskompasCompleteType = context.getString(R.string.key_kieskompas_complete_type);
        mKeyShowSoundsUnlocked = context.getString(R.string.key_show_sounds_unlocked);
        mKeyScores = context.getString(R.string.key_kk_scores);
        mPreferences = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
    }

    /**
     * Removes the five flag keys, each with its own apply. The scores key is not touched, so saved
     * scores remain until removeScores is called. Afterwards the getters return their defaults:
     * true for the two show-page flags, false for statements-done and sounds-unlocked, and
     * SHOW_CONGRATS for the type.
     */
    @Override
    public void clearAll() {
        mPreferences.edit().remove(mKeyBackgroundQuestions).apply();
        mPreferences.edit().remove(mKeyKieskompasStartPage).apply();
        mPreferences.edit().remove(mKeyKieskompasStatementsDone).apply();
        mPreferences.edit().remove(mKeyKieskompasCompleteType).apply();
        mPreferences.edit().remove(mKeyShowSoundsUnlocked).apply();
    }

    @Override
    public int getKieskompasCompleteType() {
        return mPreferences.getInt(mKeyKieskompasCompleteType, SHOW_CONGRATS);
    }

    @Override
    public List<PartyAgrScores> getScores() {
        // Reads with the same key and array type that setScores writes with, so the two must be
        // changed together.
        return PersistanceUtils.retrieveRememberedList(mPreferences, mKeyScores, PartyAgrScoresImpl[].class);
    }

    @Override
    public boolean isKieskompasStatementsDone() {
        return mPreferences.getBoolean(mKeyKieskompasStatementsDone, false);
    }

    @Override
    public boolean isShowBackgroundQuestions() {
        // Defaults to true, so background questions are shown until
        // setShowBackgroundQuestions(false) is stored.
        return mPreferences.getBoolean(mKeyBackgroundQuestions, true);
    }

    @Override
    public boolean isShowKieskompasStartPage() {
        // Also defaults to true, so the start page shows until it is switched off.
        return mPreferences.getBoolean(mKeyKieskompasStartPage, true);
    }

    @Override
    public boolean isShowSoundsUnlocked() {
        return mPreferences.getBoolean(mKeyShowSoundsUnlocked, false);
    }

    @Override
    public void removeScores() {
        if (PersistanceUtils.isPersisting(mPreferences, mKeyScores)) {
            PersistanceUtils.removeValue(mPreferences, mKeyScores);
        }
    }

    @Override
    public void setKieskompasCompleteType(int completeType) {
        // apply() writes to disk asynchronously, but the next getInt on these preferences already
        // sees the new value.
        mPreferences.edit().putInt(mKeyKieskompasCompleteType, completeType).apply();
    }

    @Override
    public void setKieskompasStatementsDone(boolean value) {
        mPreferences.edit().putBoolean(mKeyKieskompasStatementsDone, value).apply();
    }

    @Override
    public void setScores(List<PartyAgrScores> scoreList) {
        // Stores the list under the scores key as PartyAgrScoresImpl[] for getScores to read back.
        PersistanceUtils.rememberListBy(mPreferences, mKeyScores, PartyAgrScoresImpl[].class, scoreList);
    }

    @Override
    public void setShowBackgroundQuestions(boolean show) {
        mPreferences.edit().putBoolean(mKeyBackgroundQuestions, show).apply();
    }

    @Override
    public void setShowKieskompasStartPage(boolean show) {
        mPreferences.edit().putBoolean(mKeyKieskompasStartPage, show).apply();
    }

    @Override
    public void setShowSoundsUnlocked(boolean show) {
        mPreferences.edit().putBoolean(mKeyShowSoundsUnlocked, show).apply();
    }

}
