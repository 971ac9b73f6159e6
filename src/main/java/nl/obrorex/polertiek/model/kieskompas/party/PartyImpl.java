/*
 * Full party record that Gson fills from a party JSON object: plain fields for the id, texts and
 * images, and two raw JsonArray fields for stands and answers. Answers become PartyAnswerKKImpl
 * objects only when getAnswers is called, and the name falls back to the title key when the name
 * is missing or empty. PartyFactory builds both lists and single parties of this type.
 */
package nl.obrorex.polertiek.model.kieskompas.party;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.lang.reflect.Type;
import java.util.List;

import nl.obrorex.polertiek.model.kieskompas.PartyAnswerKK;
import nl.obrorex.polertiek.model.kieskompas.PartyAnswerKKImpl;

/**
 * Partij overzicht.
 */
public class PartyImpl implements Party {

    //partij id
    @SerializedName("id")
    private int mPartyId;

    //partij title, als partyName niet aanwezig is

    @SerializedName("title")
    private String mPartyTitle;

    //partij naam
    @SerializedName("name")
    private String mPartyName;

    //partij identifier
    @SerializedName("identifier")
    private String mPartyIdentifier;

    //partij logo
    @SerializedName("logo")
    private String mPartyLogo;

    //leider afbeelding
    @SerializedName("leader")
    private String mPartyLeaderImg;

    //partijbeschrijvingstekst
    @SerializedName("description")
    private String mPartyDescription;

    //partijleider naam
    @SerializedName("leaderName")
    private String mPartyLeaderName;

    //standpunten
    @SerializedName("stands")
    private JsonArray mPartyStands;

    //antwoorden
    @SerializedName("answers")
    private JsonArray mAnswers;

    /**
     * The constructor takes no title, so an object built here can get its name only from the name
     * argument. Gson skips this constructor and may also set the title field.
     */
    public PartyImpl(int id, String name, String identifier, String logo, String leaderImg, JsonArray answers, String desc, String leaderName, JsonArray stands) {
        this.mPartyId = id;
        this.mPartyName = name;
        this.mPartyIdentifier = identifier;
        this.mPartyLogo = logo;
        this.mPartyLeaderImg = leaderImg;
        this.mPartyDescription = desc;
        this.mPartyLeaderName = leaderName;
        this.mPartyStands = stands;
        this.mAnswers = answers;
    }

    @Override
    public List<PartyAnswerKK> getAnswers() {
        // Parses the stored answers array again on each call, so every call returns a new list.
        // When the answers key was absent, the array is null and Gson returns null.
        Type collectionType = new TypeToken<List<PartyAnswerKKImpl>>() {
        }.getType();

        return new Gson().fromJson(mAnswers, collectionType);
    }

    @Override
    public String getLeaderName() {
        return mPartyLeaderName;
    }

    @Override
    public String getPartyDescription() {
        return mPartyDescription;
    }

    @Override
    public JsonArray getPartyStands() {
        // Returns the stored JsonArray itself, so any change a caller makes to it also shows up in
        // this object.
        return mPartyStands;
    }

    @Override
    public int getId() {
        return mPartyId;
    }

    @Override
    public String getIdentifier() {
        return mPartyIdentifier;
    }

    @Override
    public String getLeaderImage() {
        return mPartyLeaderImg;
    }

    @Override
    public String getLogo() {
        return mPartyLogo;
    }

    @Override
    public String getName() {

        // TextUtils.isEmpty treats both null and "" as empty, so a name of "" with a title of "X"
        // returns "X", and null is returned when both are empty.
        if (!TextUtils.isEmpty(mPartyName)) return mPartyName;
        if (!TextUtils.isEmpty(mPartyTitle)) return mPartyTitle;

        return null;
    }
}
