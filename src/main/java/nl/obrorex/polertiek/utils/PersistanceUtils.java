/*
 * Thin helpers over one private SharedPreferences file that store and read ints, strings, booleans
 * and Gson-serialized lists under string keys. Each Context overload opens that file and forwards
 * to the matching SharedPreferences overload, so both forms act on the same data. Writes use
 * commit, which blocks until the value is written. Lists are stored as a JSON array string and
 * parsed back into an array of the given class.
 */
package nl.obrorex.polertiek.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class PersistanceUtils {

	public static final String TAG = "PersistanceUtils";


	/**
	 * The default read for a missing list key, so reading it yields an empty list instead of null.
	 */
	public static final String EMPTY_JSON_ARRAY = "[]";

	public static final String GENERAL_STORAGE_NAME = "sp_storage";

	private PersistanceUtils() {
	}

	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	public static SharedPreferences getRelevantPreferences(Context pContext) {
		return pContext.getSharedPreferences(GENERAL_STORAGE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isPersisting(Context pContext, String pVar) {
		return PersistanceUtils.isPersisting(PersistanceUtils.getRelevantPreferences(pContext), pVar);
	}

	public static boolean isPersisting(SharedPreferences pPreferences, String pVar) {
		// True for a key of any type. After removeValue it is false, because putString with null
		// removes the key.
		return pPreferences.contains(pVar);
	}

	public static <T> List<T> rememberListBy(Context pContext, String pTag, Class<? extends T[]> pClass, List<T> pList) {
		SharedPreferences sp = PersistanceUtils.getRelevantPreferences(pContext);
		return PersistanceUtils.rememberListBy(sp, pTag, pClass, pList);
	}

	/**
	 * The list is written and then read back, so the result is a freshly parsed, fixed-size list
	 * from Arrays.asList. Calling add or remove on it throws UnsupportedOperationException.
	 */
	public static <T> List<T> rememberListBy(SharedPreferences pPreferences, String pTag, Class<? extends T[]> pClass, List<T> pList) {
		Gson gson = new Gson();
		// pClass is an array type such as Question[].class, and it tells Gson how to serialize the
		// Object[] from toArray.
		PersistanceUtils.rememberValueBy(pPreferences, pTag, gson.toJson(pList.toArray(), pClass));
		return PersistanceUtils.retrieveRememberedList(pPreferences, pTag, pClass);
	}

	public static void rememberValueBy(Context pContext, String pTag, int pValue) {
		PersistanceUtils.rememberValueBy(PersistanceUtils.getRelevantPreferences(pContext), pTag, pValue);
	}

	public static void rememberValueBy(Context pContext, String pTag, String pValue) {
		PersistanceUtils.rememberValueBy(PersistanceUtils.getRelevantPreferences(pContext), pTag, pValue);
	}

	public static void rememberValueBy(Context pContext, String pTag, boolean pValue) {
		PersistanceUtils.rememberValueBy(PersistanceUtils.getRelevantPreferences(pContext), pTag, pValue);
	}

	public static void rememberValueBy(SharedPreferences pPreferences, String pTag, int pValue) {
		// commit returns whether the write succeeded, and that result is not returned here.
		pPreferences.edit().putInt(pTag, pValue).commit();
	}

	public static void rememberValueBy(SharedPreferences pPreferences, String pTag, String pValue) {
		pPreferences.edit().putString(pTag, pValue).commit();
	}

	public static void rememberValueBy(SharedPreferences pPreferences, String pTag, boolean pValue) {
		pPreferences.edit().putBoolean(pTag, pValue).commit();
	}

	public static void removeValue(Context pContext, String pTag) {
		// A null argument fits only the String overload, since int and boolean are primitives.
		// putString with null then removes the key.
		PersistanceUtils.rememberValueBy(PersistanceUtils.getRelevantPreferences(pContext), pTag, null);
	}

	public static void removeValue(SharedPreferences pPreferences, String pTag) {
		PersistanceUtils.rememberValueBy(pPreferences, pTag, null);
	}

	public static <T> List<T> retrieveRememberedList(Context pContext, String pTag, Class<? extends T[]> pClass) {
		SharedPreferences sp = PersistanceUtils.getRelevantPreferences(pContext);
		return PersistanceUtils.retrieveRememberedList(sp, pTag, pClass);
	}

	public static <T> List<T> retrieveRememberedList(SharedPreferences pPreferences, String pTag, Class<? extends T[]> pClass) {
		Gson gson = new Gson();
		// A missing key gives "[]", which parses to an empty array and so an empty list. A stored
		// string that is not a JSON array makes Gson throw.
		return Arrays.asList(gson.fromJson(PersistanceUtils.retrieveRememberedValue(pPreferences, pTag, PersistanceUtils.EMPTY_JSON_ARRAY), pClass));
	}

	public static int retrieveRememberedValue(Context pContext, String pTag, int pDefaultValue) {
		return PersistanceUtils.retrieveRememberedValue(PersistanceUtils.getRelevantPreferences(pContext), pTag, pDefaultValue);
	}

	public static int retrieveRememberedValue(SharedPreferences pPreferences, String pTag, int pDefaultValue) {
		// SharedPreferences throws ClassCastException if the key holds a value of another type.
		// The same holds for the string and boolean getters.
		return pPreferences.getInt(pTag, pDefaultValue);
	}

	public static String retrieveRememberedValue(Context pContext, String pTag) {
		// Returns null when the key is absent.
		return retrieveRememberedValue(pContext, pTag, null);
	}

	public static String retrieveRememberedValue(Context pContext, String pTag, String pDefaultValue) {
		return PersistanceUtils.retrieveRememberedValue(PersistanceUtils.getRelevantPreferences(pContext), pTag, pDefaultValue);
	}

	public static String retrieveRememberedValue(SharedPreferences pPreferences, String pTag) {
		return PersistanceUtils.retrieveRememberedValue(pPreferences, pTag, null);
	}

	public static String retrieveRememberedValue(SharedPreferences pPreferences, String pTag, String pDefaultValue) {
		return pPreferences.getString(pTag, pDefaultValue);
	}

	public static boolean retrieveRememberedValue(Context pContext, String pTag, boolean pDefaultValue) {
		return PersistanceUtils.retrieveRememberedValue(PersistanceUtils.getRelevantPreferences(pContext), pTag, pDefaultValue);
	}

	public static boolean retrieveRememberedValue(SharedPreferences pPreferences, String pTag, boolean pDefaultValue) {
		return pPreferences.getBoolean(pTag, pDefaultValue);
	}
}
