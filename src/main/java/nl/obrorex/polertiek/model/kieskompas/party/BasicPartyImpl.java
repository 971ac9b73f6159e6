/*
 * Plain data holder for a party's basic fields, filled by Gson, which maps the JSON keys id, name,
 * identifier, logo and leader onto the protected fields through their annotations. Each getter
 * returns its field unchanged, so a key missing from the JSON shows up as null, or as 0 for the
 * id.
 */
package nl.obrorex.polertiek.model.kieskompas.party;

import com.google.gson.annotations.SerializedName;

/**
 * Partijenbalk. Bevat alle gegeven van Kieskompas getPartiesEssences()
 */
public class BasicPartyImpl implements BasicParty {

    //partij id
    @SerializedName("id")
    protected int mId;

    //partij naam
    @SerializedName("name")
    protected String mName;

    //partij identifier
    @SerializedName("identifier")
    protected String mIdentifier;

    //partij logo
    @SerializedName("logo")
    protected String mLogo;
    //leider afbeelding
    @SerializedName("leader")
    protected String mLeaderImage;


    /**
     * Stores the values exactly as given, with no null or empty checks. Gson does not run this
     * constructor, since the class has no no-argument constructor.
     */
    public BasicPartyImpl(int id, String name, String identifier, String logo, String leaderImage) {
        this.mId = id;
        this.mName = name;
        this.mIdentifier = identifier;
        this.mLogo = logo;
        this.mLeaderImage = leaderImage;
    }


    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getLeaderImage() {
        return mLeaderImage;
    }

    @Override
    public String getLogo() {
        return mLogo;
    }

    @Override
    public String getName() {
        return mName;
    }

}
