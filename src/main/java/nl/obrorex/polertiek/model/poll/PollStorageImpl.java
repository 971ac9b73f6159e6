/*
 * Keeps poll progress in a private SharedPreferences file whose name comes from a string resource.
 * Each poll's current index is stored under a key made of that file name, a dash and the poll id.
 * The start-page flag uses a second key, also taken from a resource.
 */
package nl.obrorex.polertiek.model.poll;

import android.content.Context;
import android.content.SharedPreferences;

import nl.obrorex.polertiek.ApplicationContext;
import nl.obrorex.polertiek.R;

@SuppressWarnings("unused")
public class PollStorageImpl implements PollStorage {

    private final String mStorageName;
    private final String mKeyOpinionStartPage;
    private final SharedPreferences mPreferences;

    public PollStorageImpl() {
        super();

        // The constructor dereferences this Context, so the application context must already be
        // available when a PollStorageImpl is created.
        final Context context = ApplicationContext.get();

        mStorageName = context.getString(R.string.polls_storage_name);
        mKeyOpinionStartPage = context.getString(R.string.key_show_opinion_start_page);

        mPreferences = context.getSharedPreferences(mStorageName, Context.MODE_PRIVATE);
    }

    @Override
    public void clear() {
        // commit writes synchronously, unlike the apply calls below, so the file is already
        // emptied when clear returns.
        mPreferences.edit().clear().commit();
    }

    @Override
    public int getCurrentIndex(int pollId) {
        // Polls with no stored index start at 0; the key for poll 5 is the file name followed by
        // "-5".
        return mPreferences.getInt(mStorageName + "-" + pollId, 0);
    }

    @Override
    public boolean isShowOpinionStartPage() {
        // The default is true, so the start page shows until it is set to false, and shows again
        // after clear.
        return mPreferences.getBoolean(mKeyOpinionStartPage, true);
    }

    @Override
    public void putCurrentIndex(int index, int pollId) {
        mPreferences.edit().putInt(mStorageName + "-" + pollId, index).apply();
    }

    @Override
    public void setShowOpinionStartPage(boolean showOpinionStartPage) {
        mPreferences.edit().putBoolean(mKeyOpinionStartPage, showOpinionStartPage).apply();
    }
}
