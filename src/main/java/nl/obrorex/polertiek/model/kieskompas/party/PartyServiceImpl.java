/*
 * Fetches party data from the backend as RxJava Observables, one method per "parties" resource.
 * Each method builds a GET request for its path and executes it. It then chains flatMap steps that
 * unwrap the JSON and hand the payload to a PartyFactory builder. Three methods go through
 * mApiService, where the response object carries its payload under "data". Four go through
 * mApiServiceKieskompas, where the response is already a JSON array. Both services are injected by
 * Spork when the object is constructed.
 */
package nl.obrorex.polertiek.model.kieskompas.party;

import android.util.Log;

import com.squareup.okhttp.Request;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindComponent;

import java.util.List;

import nl.obrorex.polertiek.services.api.ApiService;
import nl.obrorex.polertiek.services.api.ApiServiceKieskompas;
import nl.obrorex.polertiek.utils.JsonMappers;

import rx.Observable;

public class PartyServiceImpl implements PartyService {
    /* Resource constants */
    private static final String API_ENDPOINT = "parties";

    @BindComponent
    private ApiService mApiService;
    @BindComponent
    private ApiServiceKieskompas mApiServiceKieskompas;

    public PartyServiceImpl() {
        // Fills the two @BindComponent fields; nothing else assigns them, so without this call
        // every request method would dereference null.
        Spork.bind(this);
    }

    @Override
    public Observable<List<Party>> getMiniParties() {
        // The log tag is the request path, so output from this call is grouped under
        // "parties/mini" rather than under the class name.
        Log.i(API_ENDPOINT + "/mini","getMiniParties");
        final Request request = mApiService.generateRequest(API_ENDPOINT + "/mini", null, true, "GET");

        // Unwraps three levels. A response shaped like {"data":[{"miniParties":[...]}]} yields the
        // "data" array, then the "miniParties" child read at index 0 of that array, then a Party
        // list built from it.
        return mApiService.executeForJsonWithAuth(request)
                .flatMap((jsonResult) -> {
                    return JsonMappers.getChildJsonArrayObservable(jsonResult, "data");
                })
                .flatMap((array) -> {
                    // Logs the whole "data" array on every call, so log size grows with the
                    // response.
                    Log.i("PartyServiceImpl", "getMiniParties(): data has " + array.toString());
                    return JsonMappers.getChildJsonArrayObservableFrom(array, 0, "miniParties");
                })
                .flatMap((arrayData) -> {
                    return PartyFactory.createMiniPartyListObservable(arrayData);
                });
    }

    @Override
    public Observable<List<BasicParty>> getPartiesEssences() {
        Log.i(API_ENDPOINT,"getPartiesEssences");
        final Request request = mApiService.generateRequest(API_ENDPOINT, null, true, "GET");

        // Same two-step unwrap as getMiniParties minus the index-0 step: the "data" array itself
        // is the list of party essences.
        return mApiService.executeForJsonWithAuth(request)
                .flatMap((jsonResult) -> {
                    return JsonMappers.getChildJsonArrayObservable(jsonResult, "data");
                })
                .flatMap((arrayData) -> {
                    return PartyFactory.createPartyEssencesListObservable(arrayData);
                });
    }

    @Override
    public Observable<List<PartyAgrScores>> getPartyAgreementScores() {
        // Kieskompas paths end with a slash, unlike the mApiService paths in this class.
        final Request request = mApiServiceKieskompas.generateRequest(API_ENDPOINT + "/agreement_scores/", null, true, "GET");

        // This service returns the array directly, so there is no "data" unwrapping before the
        // factory step.
        return mApiServiceKieskompas.executeForJsonArrayWithAuth(request)
                .flatMap((arrayData) -> {
                    return PartyFactory.createPartyAgreementScoresListObservable(arrayData);
                });
    }

    @Override
    public Observable<List<Party>> getPartyAnswers() {
        final Request request = mApiServiceKieskompas.generateRequest(API_ENDPOINT + "/answers/", null, true, "GET");

        return mApiServiceKieskompas.executeForJsonArrayWithAuth(request)
                .flatMap((responseBody) -> PartyFactory.createPartyAnswersListObservable(responseBody));
    }

    @Override
    public Observable<List<PartyDistance>> getPartyDistances() {
        final Request request = mApiServiceKieskompas.generateRequest(API_ENDPOINT + "/distances/", null, true, "GET");

        return mApiServiceKieskompas.executeForJsonArrayWithAuth(request)
            .flatMap((responseBody) -> PartyFactory.createPartyDistancesListObservable(responseBody));
    }

    @Override
    public Observable<Party> getPartyInfo(String pId) {
        // The id is appended raw: "abc" gives "parties/abc". String.concat throws
        // NullPointerException if pId is null, before any request is built.
        final String url = API_ENDPOINT.concat("/").concat(pId);
        final Request request = mApiService.generateRequest(url, null, true, "GET");

        return mApiService.executeForJsonWithAuth(request)
                .flatMap((jsonResult) -> {
                    // Unlike the list endpoints, "data" is read as an object here, since the
                    // response describes a single party.
                    return JsonMappers.getChildJsonObjectObservable(jsonResult, "data");
                })
                .flatMap((objectData) -> {
                    return PartyFactory.createPartyInfoObservable(objectData);
                });
    }

    @Override
    public Observable<List<PartyPosition>> getPartyPosition() {
        final Request request = mApiServiceKieskompas.generateRequest(API_ENDPOINT + "/positions/", null, true, "GET");

        return mApiServiceKieskompas.executeForJsonArrayWithAuth(request)
                .flatMap((responseBody) -> PartyFactory.createPartyPositionsListObservable(responseBody));
    }
}
