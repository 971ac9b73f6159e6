package nl.obrorex.polertiek.model.kieskompas.party;

import com.google.a.a.c_2;

/**
 * Partijenbalk. Bevat alle gegeven van Kieskompas getPartiesEssences()
 */
public class BasicPartyImpl implements BasicParty {

    //partij id
    @c_2(a = "id")
    protected int mId;

    //partij naam
    @c_2(a = "name")
    protected String mName;

    //partij identifier
    @c_2(a = "identifier")
    protected String mIdentifier;

    //partij logo
    @c_2(a = "logo")
    protected String mLogo;
    //leider afbeelding
    @c_2(a = "leader")
    protected String mLeaderImage;


    /**
     * Values are stored as given, with no null or empty checks, so any getter may return null.
     * Fields are protected, so subclasses can set them directly.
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
