/*
 * Extends the basic party fields with answers, the leader's name, a description and the raw JSON
 * array of stands.
 */
package nl.obrorex.polertiek.model.kieskompas.party;

import com.google.gson.JsonArray;

import java.util.List;

import nl.obrorex.polertiek.model.kieskompas.PartyAnswerKK;

public interface Party extends BasicParty {
	public List<PartyAnswerKK> getAnswers();
	public String getLeaderName();
	public String getPartyDescription();
	public JsonArray getPartyStands();
}
