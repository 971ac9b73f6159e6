/*
 * Caches party lists in a private SharedPreferences file whose name comes from a string resource.
 * Each list is stored through PersistanceUtils under its own key as a serialized array of the
 * concrete implementation class. Single-party lookups reload the whole list for that key and scan
 * it for a matching identifier. The essences key doubles as the availability flag.
 */
package nl.obrorex.polertiek.model.kieskompas.party;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;

import nl.obrorex.polertiek.ApplicationContext;
import nl.obrorex.polertiek.R;
import nl.obrorex.polertiek.utils.PersistanceUtils;

public class PartyStorageImpl implements PartyStorage {
    public static final String KEY_BASIC_PARTIES_INFO = "key_parties_essences";
    public static final String KEY_FULL_PARTIES_INFO = "key_parties_full";
    public static final String KEY_MINI_PARTIES_INFO = "key_parties_mini";

    private final SharedPreferences mPreferences;

    public PartyStorageImpl() {
        final Context context = ApplicationContext.get();

        // ApplicationContext.get() must already return a context when this constructor runs; the
        // preferences handle is fixed for the object's lifetime.
        this.mPreferences = context.getSharedPreferences(context.getString(R.string.parties_storage_name), Context.MODE_PRIVATE);
    }

    @Override
    public void clearAll() {
        // With the essences entry removed, isStorageAvailable reports false afterwards.
        PersistanceUtils.removeValue(mPreferences, KEY_BASIC_PARTIES_INFO);
        PersistanceUtils.removeValue(mPreferences, KEY_MINI_PARTIES_INFO);
    }

    @Override
    public List<Party> getFullPartiesInfo() {

        return null;
    }

    @Override
    public Party getFullPartyInfo(String pPartyId) {

        return null;
    }

    @Override
    public List<Party> getMiniPartiesInfo() {

        // Reads with PartyImpl[] so the stored entries come back as the concrete type;
        // saveMiniPartiesInfo writes with the same class, and the two must stay in step.
        return PersistanceUtils.retrieveRememberedList(mPreferences, KEY_MINI_PARTIES_INFO, PartyImpl[].class);
    }

    @Override
    public Party getMiniPartyInfo(String pPartyId) {
        // A null or empty id returns null without touching storage.
        if (!TextUtils.isEmpty(pPartyId)) {
            List<Party> miniParties = getMiniPartiesInfo();

            // Linear scan over the freshly loaded list; the first entry whose identifier equals
            // the id wins, and null is returned if none match.
            for (Party party : miniParties) {
                if (pPartyId.equals(party.getIdentifier())) {
                    return party;
                }
            }
        }

        return null;
    }

    @Override
    public List<BasicParty> getPartiesEssences() {

        return PersistanceUtils.retrieveRememberedList(mPreferences, KEY_BASIC_PARTIES_INFO, BasicPartyImpl[].class);
    }

    @Override
    public BasicParty getPartyEssence(String pPartyId) {
        if (!TextUtils.isEmpty(pPartyId)) {
            List<BasicParty> basicParties = getPartiesEssences();

            for (BasicParty basicParty : basicParties) {
                if (pPartyId.equals(basicParty.getIdentifier())) {
                    return basicParty;
                }
            }
        }

        return null;
    }

    @Override
    public boolean isStorageAvailable() {

        // True only while an essences list is stored; mini-party data alone does not count.
        return PersistanceUtils.isPersisting(mPreferences, KEY_BASIC_PARTIES_INFO);
    }

    @Override
    public void saveFullPartiesInfo(List<Party> pParties) {
        // TODO Implement
    }

    @Override
    public void saveFullPartiesInfo(Party pParty) {
        // TODO Implement
    }

    @Override
    public void saveMiniPartiesInfo(List<Party> pParties) {
        // Replaces whatever list was previously stored under the mini key.
        PersistanceUtils.rememberListBy(mPreferences, KEY_MINI_PARTIES_INFO, PartyImpl[].class, pParties);
    }

    @Override
    public void savePartiesEssences(List<BasicParty> pPartyEssences) {
        PersistanceUtils.rememberListBy(mPreferences, KEY_BASIC_PARTIES_INFO, BasicPartyImpl[].class, pPartyEssences);
    }

}
