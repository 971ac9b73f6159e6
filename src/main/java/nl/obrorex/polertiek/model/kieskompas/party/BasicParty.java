/*
 * Read-only contract for a party's id, identifier, name, logo and leader image.
 */
package nl.obrorex.polertiek.model.kieskompas.party;

public interface BasicParty {
    public int getId();
    public String getIdentifier();
    public String getLeaderImage();
    public String getLogo();
    public String getName();

}
