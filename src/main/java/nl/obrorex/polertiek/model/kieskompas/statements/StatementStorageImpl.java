/*
 * Keeps statement progress in a private SharedPreferences file whose name and keys come from
 * string resources. Writes use apply, so they are saved asynchronously.
 */
package nl.obrorex.polertiek.model.kieskompas.statements;

import android.content.Context;
import android.content.SharedPreferences;

import nl.obrorex.polertiek.ApplicationContext;
import nl.obrorex.polertiek.R;

public class StatementStorageImpl implements StatementStorage {

    private final String storageName;

    private final String storageKeyTotal;

    private final SharedPreferences preferences;

    public StatementStorageImpl() {
        final Context context = ApplicationContext.get();
        storageName = context.getString(R.string.current_statement_storage_name);
        storageKeyTotal = context.getString(R.string.key_statements_total_number);
        preferences = context.getSharedPreferences(storageName, android.content.Context.MODE_PRIVATE);
    }

    @Override
    public void clear() {
        // Removes every key in this preferences file, the index and the total alike.
        preferences.edit().clear().apply();
    }

    @Override
    public int getCurrentIndex() {
        // The storage name also serves as the key for the current index. Both getters return 0
        // when nothing is stored or after clear.
        return preferences.getInt(storageName, 0);
    }

    @Override
    public int getTotal() {
        return preferences.getInt(storageKeyTotal, 0);
    }

    @Override
    public void putCurrentIndex(int index) {
        preferences.edit().putInt(storageName, index).apply();
    }

    @Override
    public void putTotal(int total) {
        preferences.edit().putInt(storageKeyTotal, total).apply();
    }

}
