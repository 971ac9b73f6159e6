package nl.obrorex.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import nl.obrorex.services.http.RestClient;

/**
 * Singleton. initialize must run first in the process, because preferences stays null until then
 * and every method using it throws NullPointerException. PushIntentService calls isReceiving, so
 * this holds there too.
 */
public class PushNotificationManager
{
	private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(PushNotificationManager.class); 
	private static PushNotificationManager instance = null;

	private SharedPreferences preferences;
	private String senderId;
	private com.google.android.gms.gcm.GoogleCloudMessaging gcmClient;
	private Context context;
	private boolean registered = false;
	private Collection<String> tags = new ArrayList<String>();
	private final RestClient restClient = new RestClient();
	private RestClient.Credentials credentials = new RestClient.Credentials("", "");
	

	/**
	 * Gets the instance of this singleton.
	 * 
	 * @return An instance of {@link PushNotificationManager}.
	 */
	public static PushNotificationManager getInstance()
	{
		// Created lazily on the first call.
		if (instance == null) 
			instance = new PushNotificationManager();
		
		return instance;
	}

	
	private void saveDeviceId(String deviceId)
	{
		preferences.edit().putString("device_id", deviceId).commit();
	}
	
	
	private void register()
	{
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				StringBuilder msg = new StringBuilder();
				try {
					if (gcmClient == null)
						gcmClient = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(context);
									
					// Runs on the AsyncTask background thread; gcmClient is created there on first
					// use.
					String registrationId = gcmClient.register(senderId);
					msg.append("device registered, registration ID: ").append(registrationId);
					
					// Store the device token in the preferences for later use.
					
					saveDeviceId(registrationId);
															
					// Must follow saveDeviceId: updateRegistration reads the id back from
					// preferences and returns early without it. On IOException neither step runs.
					updateRegistration();
					
				} catch (IOException ex) {
					msg.append("Error :").append(ex.getMessage());
				}
				return msg.toString();
			}

			@Override
			protected void onPostExecute(String msg) {
				LOG.debug(msg);
			}
		}.execute(null, null, null);
	}

	
	private void saveTags()
	{
		// Tags are stored joined by ';', e.g. [news, sports] becomes "news;sports". Valid tags
		// cannot contain ';', so loadTags splits them back unchanged.
		StringBuilder sb = new StringBuilder();
		for (String tag : tags) {
			if (sb.length() > 0)
				sb.append(';');
			
			sb.append(tag);
		}
		String value = sb.toString();
		preferences.edit().putString("tags", value).commit();
	}
	
	
	private void loadTags()
	{
		String value = preferences.getString("tags", null);
		
		// With no stored value the current list is kept.
		if (value != null) {
			String[] values = value.isEmpty() ? new String[0] : value.split(";");
			tags = new ArrayList<String>(values.length);
			
			for (String v : values) {
				tags.add(v);
			}
		}
	}

	
	/**
	 * Initializes push notifications.
	 * 
	 * @param context Your Application context.
	 * @param senderId The sender Id you receive after registering with Google's Google Cloud Messaging service.
	 * @param username The username for the registration server.
	 * @param password The password for the registration server.
	 */
	public void initialize(Context context, String senderId, String username, String password)
	{
		initialize(context, senderId, username, password, null);
	}
	
	
	/**
	 * Initializes push notifications.
	 * 
	 * @param context Your Application context.
	 * @param senderId The sender Id you receive after registering with Google's Google Cloud Messaging service.
	 * @param username The username for the registration server.
	 * @param password The password for the registration server.
	 * @param serverUrl The registration server URL, or <code>null</code> to use the default.
	 */
	public void initialize(Context context, String senderId, String username, String password, URL serverUrl)
	{
		if (serverUrl != null) {
			// A null serverUrl keeps RestClient's default.
			restClient.setServerUrl(serverUrl);
		}
		
		this.context = context;
		credentials = new RestClient.Credentials(username, password);
		preferences = context.getSharedPreferences("PushNotificationManager", Context.MODE_PRIVATE);
		
		this.senderId = senderId;
		// Set here whether or not Play services is available and whether or not registration
		// succeeds.
		registered = true;

		loadTags();
		
		if (isPlayServicesAvailable(context))
			register();
		else
			LOG.error("push notifications are not available: {}", getPlayServicesError(context));
	}
	
	
	/**
	 * Sets whether you could receive push notifications.
	 * 
	 * @param receiving Boolean indicating the receive state.
	 */
	public void setReceiving(boolean receiving)
	{
		// Only stored locally; the server sees the new state on the next updateRegistration.
		preferences.edit().putBoolean("receiving", receiving).commit();
	}
	
	
	/**
	 * Sets the tags that can be used to subscribe to channels.
	 * 
	 * @param newTags The tags with valid names; an invalid tag name will result in a runtime error.
	 */
	public void setTags(String... newTags)
	{
		for (String tag : newTags) {
			// Every tag is checked before any is stored, so one invalid tag leaves the previous
			// tags in place.
			if (!restClient.isValidTag(tag)) {
				throw new IllegalArgumentException("invalid tag: " + tag);
			}
		}
		
		// Arrays.asList is fixed-size, so tags cannot be added to afterwards.
		tags = Arrays.asList(newTags);
		
		saveTags();
	}
	
	/**
	 * Check the device to make sure it has the Google Play Services APK.
	 * 
	 * @param context The application context.
	 * @return Boolean indicating whether Google Play services is available.
	 */
	public boolean isPlayServicesAvailable(Context context) 
	{
		// 0 is the success result code.
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0;
	}
	
	
	/**
	 * Gets the error message when Google Play services is not available.
	 * 
	 * @param context The application context.
	 * @return String value with the Google Play Service error message, or <code>null</code> when available.
	 */
	public String getPlayServicesError(Context context)
	{
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		
		return resultCode != 0 ? GooglePlayServicesUtil.getErrorString(resultCode) : null;
	}
	
	
	/**
	 * Checks whether your Android device is registered.
	 * 
	 * @return Boolean value indicating the registration status.
	 */
	public boolean isRegistered()
	{
		return registered;
	}

	
	/**
	 * Gets the stored device alias.
	 * @return String with a alias, or <code>null</code>.
	 */
	public String getDeviceAlias()
	{
		return preferences.getString("device_alias", null);
	}

	
	/**
	 * Gets a value indicating whether we could receive push notifications.
	 * 
	 * @return Boolean indicating the receive state.
	 */
	public boolean isReceiving()
	{
		return preferences.getBoolean("receiving", true);
	}
	
	
	/**
	 * Gets your device id.
	 * 
	 * @return String with the device token if already retrieved during registration; otherwise <code>null</code>.
	 */
	public String getDeviceId()
	{
		return preferences.getString("device_id", null);
	}
	

	/**
	 * Sends the registration to the server.
	 * Does nothing if the device is not yet registered.
	 */
	public void updateRegistration()
	{
		String deviceId = getDeviceId();
		
		// A missing or empty device id means registration has not completed, and nothing is sent.
		if (deviceId == null || deviceId.length() <= 0) {
			return;
		}
		
		String alias = getDeviceAlias();
		
		if (alias != null) {
			LOG.debug("updating registration: id '{}', alias '{}'", deviceId, alias);
		} else {
			LOG.debug("updating registration: id '{}'", deviceId);
		}
		
		// Tags are sent as currently held in memory, whether loaded or set.
		restClient.registerDevice(
				credentials,
				deviceId, 
				alias,
				isReceiving(), 
				tags
			);
	}
}
