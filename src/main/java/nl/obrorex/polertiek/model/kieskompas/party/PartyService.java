/*
 * Declares the asynchronous party lookups, each delivered as an RxJava Observable of a single
 * party or of a list of this package's model types.
 */
package nl.obrorex.polertiek.model.kieskompas.party;

import java.util.List;

import rx.Observable;

public interface PartyService {
	public Observable<List<Party>> getMiniParties();
	public Observable<List<BasicParty>> getPartiesEssences();
	public Observable<Party> getPartyInfo(String party);
	public Observable<List<Party>> getPartyAnswers();
    public Observable<List<PartyAgrScores>> getPartyAgreementScores();
    public Observable<List<PartyPosition>> getPartyPosition();
    public Observable<List<PartyDistance>> getPartyDistances();


}
