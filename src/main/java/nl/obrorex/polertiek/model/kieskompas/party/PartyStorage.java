/*
 * Local cache contract for party data at three detail levels: essences, mini and full. It offers
 * bulk save and load, lookup by party id, clearing, and a check for whether cached data exists.
 */
package nl.obrorex.polertiek.model.kieskompas.party;

import java.util.List;

public interface PartyStorage {

    void clearAll();

    List<Party> getFullPartiesInfo();

    Party getFullPartyInfo(String pPartyId);

    List<Party> getMiniPartiesInfo();

    Party getMiniPartyInfo(String pPartyId);

    List<BasicParty> getPartiesEssences();

    BasicParty getPartyEssence(String pPartyId);

    boolean isStorageAvailable();

    void saveFullPartiesInfo(List<Party> pParties);

    void saveFullPartiesInfo(Party pParty);

    void saveMiniPartiesInfo(List<Party> pParties);

    void savePartiesEssences(List<BasicParty> pPartiesEssences);
}
