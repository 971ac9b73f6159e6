package nl.obrorex.polertiek.model.kieskompas.party;

import android.text.TextUtils;

import com.google.a.a.c_2;
import com.google.a.c.a_2;
import com.google.a.e;
import com.google.a.g;

import java.lang.reflect.Type;
import java.util.List;

import nl.obrorex.polertiek.model.kieskompas.PartyAnswerKK;
import nl.obrorex.polertiek.model.kieskompas.PartyAnswerKKImpl;

/**
 * Partij overzicht.
 */
public class PartyImpl implements Party {

    //partij id
    @c_2(a = "id")
    private int mPartyId;

    //partij title, als partyName niet aanwezig is

    @c_2(a = "title")
    private String mPartyTitle;

    //partij naam
    @c_2(a = "name")
    private String mPartyName;

    //partij identifier
    @c_2(a = "identifier")
    private String mPartyIdentifier;

    //partij logo
    @c_2(a = "logo")
    private String mPartyLogo;

    //leider afbeelding
    @c_2(a = "leader")
    private String mPartyLeaderImg;

    //partijbeschrijvingstekst
    @c_2(a = "description")
    private String mPartyDescription;

    //partijleider naam
    @c_2(a = "leaderName")
    private String mPartyLeaderName;

    //standpunten
    @c_2(a = "stands")
    private g mPartyStands;

    //antwoorden
    @c_2(a = "answers")
    private g mAnswers;

    /**
     * There is no title parameter, so objects built here always have a null title. getName then
     * depends only on name.
     */
    public PartyImpl(int id, String name, String identifier, String logo, String leaderImg, g answers, String desc, String leaderName, g stands) {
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
        // Answers are kept in raw form and converted on every call. Nothing is cached, so repeated
        // calls repeat the work.
        Type collectionType = new a_2<List<PartyAnswerKKImpl>>() {
        }.getType();

        return (List<PartyAnswerKK>) new e().a(mAnswers, collectionType);
    }

    @Override
    public String getLeaderName() {
        return mPartyLeaderName;
    }

    @Override
    public String getPartyDescription() {
        return mPartyDescription;
    }

    /**
     * Returned exactly as stored, with no conversion.
     */
    @Override
    public g getPartyStands() {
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

        // Name wins over title. isEmpty treats null and "" alike, so name "" with title "VVD"
        // returns "VVD".
        if (!TextUtils.isEmpty(mPartyName)) return mPartyName;
        if (!TextUtils.isEmpty(mPartyTitle)) return mPartyTitle;

        // Both are null or empty here. Callers get null, never "".
        return null;
    }
}
