/*
 * Sets up the application on startup: it stores itself in ApplicationContext, configures
 * Calligraphy fonts, lets Spork inject mSettingsStorage, and then starts push notifications.
 * initPushNotificationsService registers the device with the PushNotificationManager singleton
 * once, using ids, an API key and a service url from string resources. It then mirrors the stored
 * enabled flag into the manager and forces a registration update. pushNotificationStateChanged
 * saves a new flag and calls registerForPushNotification or unregisterForPushNotification, and
 * each of these acts only while isPushNotificationsServiceAvailable holds.
 */
package nl.obrorex.polertiek;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import io.github.norvitra.Spork;
import io.github.norvitra.annotations.BindComponent;

import nl.obrorex.polertiek.model.settings.SettingsStorage;
import nl.obrorex.polertiek.model.settings.SettingsStorageImpl;
import java.net.MalformedURLException;
import java.net.URL;

import nl.obrorex.services.PushNotificationManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class PolertiekApplication extends Application {

	private static Logger logger = LoggerFactory.getLogger(PolertiekApplication.class);

	protected PushNotificationManager mPushNotificationManager;

	/**
	 * Spork.bind in onCreate fills this field, so it is null until then.
	 */
	@BindComponent(SettingsStorageImpl.class)
	private SettingsStorage mSettingsStorage;

	private boolean isProduction = false;

	public static final String GOOGLE_AD_ID_KEY = "GOOGLE_AD_ID";

	/**
	 * Get push notification tags for this device.
	 * @return list of tags for this device
	 */
	protected String[] getPushNotificationTags() {
		// Subclasses can override this; returning null makes callers skip setTags.
		return new String[]{"polertiek"};
	}

	protected void initPushNotifications() {
		initPushNotificationsService();

		// When the device id is still empty right after setup, it is logged again one second
		// later; new Handler() here uses the main thread's looper, since onCreate runs there.
		if (TextUtils.isEmpty(PushNotificationManager.getInstance().getDeviceId())) {
			new Handler().postDelayed(() -> {
				Log.i(TAG, "The device id for receiving notifications is " + PushNotificationManager.getInstance().getDeviceId());
			}, 1000);
		}
	}

	protected void initPushNotificationsService() {
		mPushNotificationManager = PushNotificationManager.getInstance();
		// The flag is read before the registration branch so that it is applied whether or not
		// this call registers.
		final boolean isPushNotifEnabled = mSettingsStorage.isPushNotifEnabled();

		if (mPushNotificationManager != null) {
			// Initialization and tags happen only on the first registration; later calls only
			// update the receiving state.
			if (!mPushNotificationManager.isRegistered()) {
				// Get our api keys from our Resources
				final String gcmProjectId = getString(R.string.gcm_project_id);
				final String obrorexProjectId = getString(R.string.obrorex_services_project_id);
				final String obrorexApiKey = getString(R.string.obrorex_services_api_key);

				// If we don't have any api keys don't initialize the push notifications.
				if (gcmProjectId.isEmpty() || obrorexProjectId.isEmpty() || obrorexApiKey.isEmpty()) {
					Log.w(TAG, "push notifications not active (invalid credentials)");
					return;
				}

				try {
					mPushNotificationManager.initialize(this, gcmProjectId, obrorexProjectId, obrorexApiKey, new URL(getString(R.string.obrorex_services_url)));
				} catch (MalformedURLException e) {
					// A malformed service url in the resources is a configuration error, rethrown
					// unchecked so that startup fails.
					throw new IllegalStateException(e);
				}

				// Update the tags
				String[] tags = getPushNotificationTags();
				if (tags != null) {
					mPushNotificationManager.setTags(tags);
				}
			}

			// Enable/disable reception of push
			mPushNotificationManager.setReceiving(isPushNotifEnabled);

			// Force update registration of push listening state
			mPushNotificationManager.updateRegistration();
		}
	}

	/**
	 * The service counts as available only when the manager exists, Play services are present and
	 * the device is registered.
	 */
	public boolean isPushNotificationsServiceAvailable() {
		return mPushNotificationManager != null &&
				mPushNotificationManager.isPlayServicesAvailable(this) &&
				mPushNotificationManager.isRegistered();
	}

	public boolean isRegisteredForPushNotifications() {
		return isPushNotificationsServiceAvailable() && mPushNotificationManager.isReceiving();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		logger.debug("Initialize PolertiekApplication");

		// This is set first so that ApplicationContext.get works for everything called later in
		// onCreate.
		ApplicationContext.set(this);

		// Init Calligraphy
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setFontAttrId(R.attr.fontPath)
				.build());

		// Binding with Spork
		Spork.bind(this);

		// This must run after Spork.bind, because initPushNotificationsService reads
		// mSettingsStorage.
		initPushNotifications();
	}

	public void pushNotificationStateChanged(boolean isEnabled) {
		// The flag is saved before the attempt, so the preference changes even when the service is
		// unavailable and is applied by initPushNotificationsService on the next start.
		mSettingsStorage.setPushNotifEnabled(isEnabled);
		if (isEnabled) {
			Log.i(TAG, "Enable Push Notifications have been triggered from the AppSite");
			registerForPushNotification();
		} else {
			Log.i(TAG, "Disable Push Notifications have been triggered from the AppSite");
			unregisterForPushNotification();
		}
	}

	/**
	 * Enable a device for receiving push.
	 * @return {@code true} when success, {@code false} when failure
	 */
	public boolean registerForPushNotification() {
		// The method returns true once the manager calls have been made; it does not wait for the
		// registration result.
		boolean triggered = false;

		if (isPushNotificationsServiceAvailable()) {
			mPushNotificationManager.setReceiving(true);

			// Push tags
			String[] tags = getPushNotificationTags();
			if (tags != null) {
				mPushNotificationManager.setTags(tags);
			}

			Log.i(TAG, "Is PushNotificationManager initialized? " + mPushNotificationManager.isRegistered() + ", receiving? " + mPushNotificationManager.isReceiving());
			Log.w(TAG, "The GCM client ID is: " + mPushNotificationManager.getDeviceId());

			// Force update registration of push listening state
			mPushNotificationManager.updateRegistration();

			triggered = true;
		}

		return triggered;
	}

	/**
	 * Disable a device from receiving push.
	 * @return {@code true} when success, {@code false} when failure
	 */
	public boolean unregisterForPushNotification() {
		// When the service is not available, the method returns false without changing the
		// receiving state.
		if (!isPushNotificationsServiceAvailable()) {
			Log.i(TAG, "Is PushNotificationManager initialized? " + mPushNotificationManager.isRegistered() + ", receiving? " + mPushNotificationManager.isReceiving());
			return false;
		}

		// This follows the same order as registering: set the flag, then force updateRegistration
		// to send it.
		mPushNotificationManager.setReceiving(false);

		// Force update registration of push listening state
		mPushNotificationManager.updateRegistration();

		return true;
	}

	public static final String TAG = "PolertiekApplication";
}
