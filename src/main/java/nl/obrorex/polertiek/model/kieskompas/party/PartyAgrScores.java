/*
 * Read-only view of one party's agreement and disagreement counts, labelled by party.
 */
package nl.obrorex.polertiek.model.kieskompas.party;

public interface PartyAgrScores {
    public int getAgreement();
    public int getDisagreement();
    public String getParty();
}
