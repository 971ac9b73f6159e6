/*
 * Wraps org.json lookups and parsing in RxJava Observables, so a JSONException arrives as onError
 * instead of being thrown. Both array lookups fall back to an "errors" array on the same object
 * when the named array is missing. The server's error list then travels the normal emission path,
 * and the observable fails only when both lookups fail, carrying the second exception.
 */
package nl.obrorex.polertiek.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public final class JsonMappers {

	private JsonMappers() {
	}

	public static Observable<JSONArray> getChildJsonArrayObservable(JSONObject pJson, String pName) {
		try {
			return Observable.just(pJson.getJSONArray(pName));
		} catch (JSONException e) {
			try {
				return Observable.just(pJson.getJSONArray("errors"));
			} catch (JSONException e1) {
				// The first exception is dropped; the error reports why "errors" was missing.
				return Observable.error(e1);
			}
		}
	}

	/**
	 * pArrayItem must index a JSON object in pJson. If it is out of range or not an object, both
	 * attempts fail and the error is emitted.
	 */
	public static Observable<JSONArray> getChildJsonArrayObservableFrom(JSONArray pJson, int pArrayItem, String pName) {
		try {
			return Observable.just(pJson.getJSONObject(pArrayItem).getJSONArray(pName));
		} catch (JSONException e) {
			try {
				return Observable.just(pJson.getJSONObject(pArrayItem).getJSONArray("errors"));
			} catch (JSONException e1) {
				return Observable.error(e1);
			}
		}
	}

	public static Observable<JSONObject> getChildJsonObjectObservable(JSONObject pJson, String pName) {
		try {
			return Observable.just(pJson.getJSONObject(pName));
		} catch (JSONException e) {
			return Observable.error(e);
		}
	}

	public static Observable<JSONObject> toJsonObjectObservable(String pJsonString) {
		try {
			return Observable.just(new JSONObject(pJsonString));
		} catch (JSONException e) {
			return Observable.error(e);
		}
	}

	public static List<JSONObject> toJsonObjects(JSONArray pJsonArray) throws JSONException {
		// Throws on the first element that is not a JSON object, so a partial list is never
		// returned.
		final List<JSONObject> jsonObjects = new ArrayList<JSONObject>(pJsonArray.length());
		for (int i = 0; i < pJsonArray.length(); i++) {
			jsonObjects.add(pJsonArray.getJSONObject(i));
		}
		return jsonObjects;
	}

	public static Observable<JSONObject> toJsonObjectsObservable(JSONArray pJsonArray) {
		try {
			// Emits each object in array order and then completes; an empty array completes at
			// once.
			return Observable.from(toJsonObjects(pJsonArray));
		} catch (JSONException e) {
			return Observable.error(e);
		}
	}

}
