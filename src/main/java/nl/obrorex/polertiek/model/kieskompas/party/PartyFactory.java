/*
 * Converts org.json arrays and objects into this package's party model types by turning them back
 * into text and parsing that text with a fresh Gson instance. Each list builder has an Observable
 * wrapper that wraps the source in Observable.just, moves the parse onto the computation scheduler
 * when subscribed, and emits the result as a single list. The single-party info path works the
 * same way but emits one Party. All the methods are static and share no state, so they can be
 * called in any order.
 */
package nl.obrorex.polertiek.model.kieskompas.party;

import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class PartyFactory {

	/**
	 * Tag for the android.util.Log calls below.
	 */
	private static final String TAG = "PartyFactory";
	/**
	 * The private constructor keeps the class static-only, since nothing here needs an instance.
	 */
	private PartyFactory() { }

	private final Logger logger = LoggerFactory.getLogger(getClass());

	public static List<Party> createMiniPartyList(JSONArray source) {
		// The anonymous TypeToken subclass keeps the generic List<PartyImpl> type at runtime, so
		// Gson builds PartyImpl elements instead of untyped maps.
		Type collectionType = new TypeToken<List<PartyImpl>>() {
		}.getType();

		// Gson reads text here, not org.json objects, hence the toString call. An empty array "[]"
		// gives an empty list, so the log then reports 0 elements.
		List<Party> list = new Gson().fromJson(source.toString(),
				collectionType);

		Log.i(TAG, "createMiniPartyList(ALL): elements #" + list.size());

		return list;
	}

	public static Observable<List<Party>> createMiniPartyListObservable(final JSONArray source) {
		// This log runs when the Observable is built, not when it is subscribed, so a null source
		// throws here at once instead of reaching onError.
		Log.i(TAG, "createMiniPartyListObservable" + source.length()+" | "+source.toString());
		// subscribeOn moves the parse onto a computation thread at subscription time, and flatMap
		// replaces the single emitted array with the parsed list.
		return Observable.just(source).subscribeOn(Schedulers.computation()).flatMap(new Func1<JSONArray, rx.Observable<List<Party>>>() {
			@Override
			public rx.Observable<List<Party>> call(JSONArray partyArray) {
				// Observable.from emits each parsed element and toList gathers them again, so
				// subscribers get one list with the same elements, or an empty list for "[]".
				return  Observable.from(createMiniPartyList(partyArray)).toList();
			}
		});
	}

    /**
     * Parses entries that carry the keys agreement, disagreement and party into PartyAgrScoresImpl
     * objects.
     */
    public static List<PartyAgrScores> createPartyAgreementScoresList(JSONArray source) {
        Type collectionType = new TypeToken<List<PartyAgrScoresImpl>>() {
        }.getType();

        // Logs the whole input at warning level on every call.
        Log.w(TAG, "createPartyAgreementScoresList() -> json is: " + source.toString());

        return new Gson().fromJson(source.toString(),
                collectionType);
    }

    public static Observable<List<PartyAgrScores>> createPartyAgreementScoresListObservable(final JSONArray source) {

        return Observable.just(source).subscribeOn(Schedulers.computation()).flatMap(new Func1<JSONArray, rx.Observable<List<PartyAgrScores>>>() {
            @Override
            public rx.Observable<List<PartyAgrScores>> call(JSONArray partyArray) {
                return  Observable.from(createPartyAgreementScoresList(partyArray)).toList();
            }
        });
    }


	/**
	 * Parses to PartyImpl exactly like createMiniPartyList but logs nothing; each element's
	 * answers stay raw JSON until getAnswers is called on it.
	 */
	public static List<Party> createPartyAnswersList(JSONArray source) {

		Type collectionType = new TypeToken<List<PartyImpl>>() {
		}.getType();

		return new Gson().fromJson(source.toString(),
				collectionType);
	}

	public static Observable<List<Party>> createPartyAnswersListObservable(final JSONArray source) {

		return Observable.just(source).subscribeOn(Schedulers.computation()).flatMap(new Func1<JSONArray, rx.Observable<List<Party>>>() {
			@Override
			public rx.Observable<List<Party>> call(JSONArray partyArray) {
				return Observable.from(createPartyAnswersList(partyArray)).toList();
			}
		});
	}

    /**
     * Parses entries with the keys distance and party into PartyDistanceImpl objects.
     */
    public static List<PartyDistance> createPartyDistancesList(JSONArray source) {
        Type collectionType = new TypeToken<List<PartyDistanceImpl>>() {
        }.getType();

        List<PartyDistance> list = new Gson().fromJson(source.toString(),
                collectionType);

        Log.i(TAG, "createPartyDistancesList(ALL): elements #" + list.size());

        return list;
    }

    public static Observable<List<PartyDistance>> createPartyDistancesListObservable(final JSONArray source) {
        return Observable.just(source).subscribeOn(Schedulers.computation()).flatMap(new Func1<JSONArray, rx.Observable<List<PartyDistance>>>() {
			@Override
			public rx.Observable<List<PartyDistance>> call(JSONArray partyArray) {
				return Observable.from(createPartyDistancesList(partyArray)).toList();
			}
		});
    }


	/**
	 * Builds the lighter BasicPartyImpl objects, which carry only id, name, identifier, logo and
	 * leader.
	 */
	public static List<BasicParty> createPartyEssencesList(JSONArray source) {
		Type collectionType = new TypeToken<List<BasicPartyImpl>>() {
		}.getType();

		List<BasicParty> list = new Gson().fromJson(source.toString(),
				collectionType);

		Log.i(TAG, "createPartyEssencesList(ALL): elements #" + list.size());

		return list;
	}

	public static Observable<List<BasicParty>> createPartyEssencesListObservable(final JSONArray source) {
		return Observable.just(source).subscribeOn(Schedulers.computation()).flatMap(new Func1<JSONArray, rx.Observable<List<BasicParty>>>() {
			@Override
			public rx.Observable<List<BasicParty>> call(JSONArray partyArray) {
				return Observable.from(createPartyEssencesList(partyArray)).toList();
			}
		});
	}

	/**
	 * Private because the Observable wrapper below is its only caller; the whole object is logged
	 * at debug level before it is parsed.
	 */
	private static Party createPartyInfo(JSONObject source) {
		Type partyType = new TypeToken<PartyImpl>() {
		}.getType();
		Log.d(TAG, "createPartyInfo() -> json is: " + source.toString());
		return new Gson().fromJson(source.toString(),
				partyType);
	}


	/**
	 * Create Observable. Returns info about party.
	 */
	public static Observable<Party> createPartyInfoObservable(final JSONObject source) {

		// Parsing is deferred to subscription time on the computation scheduler, as in the list
		// builders.
		return Observable.just(source).subscribeOn(Schedulers.computation()).flatMap(new Func1<JSONObject, Observable<Party>>() {
			@Override
			public Observable<Party> call(JSONObject json) {
				// A parse failure is caught and emitted as an error notification instead of being
				// thrown out of the flatMap function.
				try {
					return Observable.just(createPartyInfo(source));
				} catch (Exception e) {
					return Observable.error(e);
				}

			}
		});
	}


	/**
	 * Parses entries with the keys short_name and positions into PartyPositionImpl; the nested
	 * positions stay raw until getPositions is called.
	 */
	public static List<PartyPosition> createPartyPositionsList(JSONArray source) {
		Type collectionType = new TypeToken<List<PartyPositionImpl>>() {
		}.getType();

		List<PartyPosition> list = new Gson().fromJson(source.toString(),
				collectionType);

		Log.i(TAG, "createPartyPositionsList(ALL): elements #" + list.size());

		return list;
	}

	public static Observable<List<PartyPosition>> createPartyPositionsListObservable(final JSONArray source) {
		return Observable.just(source).subscribeOn(Schedulers.computation()).flatMap(new Func1<JSONArray, rx.Observable<List<PartyPosition>>>() {
			@Override
			public rx.Observable<List<PartyPosition>> call(JSONArray partyArray) {
				return Observable.from(createPartyPositionsList(partyArray)).toList();
			}
		});
	}
}
