/*
 * Read-only pairing of a party name with a numeric distance value.
 */
package nl.obrorex.polertiek.model.kieskompas.party;

public interface PartyDistance {
    public double getDistance();
    public String getParty();
}
